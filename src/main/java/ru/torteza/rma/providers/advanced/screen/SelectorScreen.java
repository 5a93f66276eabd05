/*
 * Presents a single Selector field in one of two modes. When the screen type has "variant" as its
 * second slash-separated part, the field is shown through a SelectorVariantInputComponent;
 * otherwise it is shown as a single-selection JList of its items. init picks the mode, fills the
 * chosen view and remembers the description in lastScreen. getData later splits that type again to
 * decide whether the variant component or the list selection supplies the result. Next, Prev and
 * Exit presses, and a left double click on the list, disable the pressed button, look up the
 * action of the matching type and notify every registered listener with the collected data.
 */
package ru.torteza.rma.providers.advanced.screen;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.input.model.screen.description.UniScreenDescription;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.ComboBoxItem;
import ru.torteza.rma.providers.advanced.panels.UniversalPanel;
import ru.torteza.rma.providers.advanced.screen.components.SelectorVariantInputComponent;

public class SelectorScreen implements AdvancedScreen{
    private UniversalPanel listPanel;
    private JList list;
    /**
     * Used instead of the list in variant mode; init hands it the field, the incoming data and the
     * Next button.
     */
    private SelectorVariantInputComponent variant;
    /**
     * Wraps listPanel in a BorderLayout panel; this wrapper, not listPanel, is what getPanel
     * returns.
     */
    private JPanel main;
    
    private Set<AdvancedScreenListener> listeners = new HashSet<AdvancedScreenListener>();
    private AdvancedScreenDescription asd;
    private SelectorField field;
    /**
     * Description saved once the field checks pass; while it is null, getData returns an empty
     * map.
     */
    private ScreenDescription lastScreen;
    
    public SelectorScreen() {
        listPanel = new UniversalPanel();
        listPanel.getNextButton().addActionListener(new LocalNextListener());
        listPanel.getPrevButton().addActionListener(new LocalPrevListener());
        listPanel.getExitButton().addActionListener(new LocalExitListener());
        // A single FILL cell, so whichever component is added at "0,0" takes the whole content
        // area.
        listPanel.getContentPanel().setLayout(new TableLayout(new double[]{TableLayout.FILL}, new double[]{TableLayout.FILL}));
        list = new JList();
        list.addListSelectionListener(new LocalListListener());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new LocalMouseListener());
        variant = new SelectorVariantInputComponent();
        main = new JPanel(new BorderLayout());
        main.add(listPanel);
    }

    /**
     * The type is split on "/". For example, "selector/variant" gives ["selector","variant"] and
     * selects variant mode, while plain "selector" gives ["selector"] and selects list mode. Any
     * first part other than "selector" throws. After that, the same one-field rules as the other
     * screens apply, with type Selector. The method returns true or throws.
     */
    public boolean init(MenuItem menuItem, AdvancedScreenDescription screen, Map<String, Object> data) throws InitException {
        String[] type = screen.getDescription().getType().split("/");
        if (!"selector".equals(type[0])){
            throw new InitException("Wrong type of screen: "+screen.getDescription().getType());
        }
        asd = screen;
        UniScreenDescription usd = (UniScreenDescription) asd.getDescription();
        
        if (usd.getSequence() != null && usd.getSequence().getFields() != null && !usd.getSequence().getFields().isEmpty()){
            if (usd.getSequence().getFields().size() > 1){
                throw new InitException("Too much fields");
            }
            
            if (usd.getSequence().getFields().get(0).getType() != FieldType.Selector){
                throw new InitException("Wrong field type");
            }
            // Set only after the type and field checks pass, so a failing init leaves getData
            // working with the previous screen's type.
            lastScreen = asd.getDescription();
            
            Helper.processActionButton(listPanel.getNextButton(), screen, "next");
            Helper.processActionButton(listPanel.getPrevButton(), screen, "prev");
            Helper.processActionButton(listPanel.getExitButton(), screen, "exit");
            field = (SelectorField) usd.getSequence().getFields().get(0);
            // The field is initialised against the incoming data before its items are read below.
            field.init(new ModelEnvironment(data, null, 0.0, null));
            
            // Variant mode hides Next and Prev, so they are made visible again here in case this
            // instance is reused in list mode.
            listPanel.getNextButton().setVisible(true);
            listPanel.getPrevButton().setVisible(true);
            listPanel.getTitleLabel().setText(asd.getDescription().getTitle());
            // Removes the list or variant component left by an earlier init before the new one is
            // added.
            listPanel.getContentPanel().removeAll();
            if (type.length > 1 && "variant".equals(type[1])){
                listPanel.getNextButton().setVisible(false);
                listPanel.getPrevButton().setVisible(false);
                variant.init(field, data, listPanel.getNextButton());
                listPanel.getContentPanel().add(variant.getComponent(),"0,0");
                // Preferred height is the component's height plus 50; for a component 120 pixels
                // tall the content panel asks for 170.
                listPanel.getContentPanel().setPreferredSize(new Dimension(50,(int)variant.getComponent().getPreferredSize().getHeight()+50));
            }else{
                // In list mode Next starts disabled; LocalListListener enables it once a row is
                // selected.
                listPanel.getNextButton().setEnabled(false);
                listPanel.getContentPanel().add(list,"0,0");
                ComboBoxItem[] items = new ComboBoxItem[field.getItems().size()];
                for (int i=0; i<items.length; i++){
                   SelectorItem si = field.getItems().get(i);
                   // Each row keeps its SelectorItem so that getData can read the item's extra
                   // data back from the selection.
                   ComboBoxItem cbi = new ComboBoxItem(si.getValue(), si.getTitle(),si);
                   items[i] = cbi;
                }
                list.setModel(new DefaultComboBoxModel(items));
                // Preselects the value stored under the field id when the incoming data holds an
                // InputElement there.
                if (data.get(field.getId()) != null && data.get(field.getId()) instanceof InputElement){
                    InputElement ie = (InputElement) data.get(field.getId());
                    // JList matches this probe against its entries with equals, and the probe
                    // carries no SelectorItem, so a row is selected only if ComboBoxItem equality
                    // ignores the item. Passing true scrolls to the row, and the selection fires
                    // LocalListListener, which enables Next.
                    list.setSelectedValue(new ComboBoxItem(ie.getValue(), ie.getValueTitle(), null), true);
                }
                // Preferred height is the list's height plus 50; for example, a list 200 pixels
                // tall gives 250.
                listPanel.getContentPanel().setPreferredSize(new Dimension(0,(int)list.getPreferredSize().getHeight()+50));
            }
            return true;
        }else{
            throw new InitException("No Fields");
        }
    }
    
    public void addListener(AdvancedScreenListener listener) {
        if (listener != null){
            listeners.add(listener);
        }
    }
    
    public JPanel getPanel() {
        return main;
    }
    
    /**
     * Builds a new map each call. It stays empty before init or when no row is selected; in
     * variant mode the component fills it.
     */
    private Map<String, Object> getData(){
        Map<String, Object> data = new HashMap<String, Object>();
        if (lastScreen != null){
            String[] type = lastScreen.getType().split("/");
            if (type.length > 1 && "variant".equals(type[1])){
                variant.putData(data);
            }else{
                Object obj = list.getSelectedValue();
                if (obj != null){
                    ComboBoxItem cbi = (ComboBoxItem) obj;
                    SelectorItem si = cbi.getItem();
                    // The field entry is stored first, with the value and title of the selected
                    // row.
                    data.put(field.getId(), new InputElement(field.getId(), field.getTitle(), cbi.getValue(), cbi.getTitle(), field.getFlags()));
                    if (si.getData() != null){
                        Data d = si.getData();
                        // The selected item's own data is added after the field entry: its
                        // elements are merged in, its nested data goes under the nested data's id,
                        // and its sum goes under "#sum".
                        ContextHelper.mergeData(data, d.getElements());
                        if (d.getNestedData() != null){
                            data.put(d.getNestedData().getId(), d.getNestedData().getData());
                        }
                        if (d.getSum() != null){
                            data.put("#sum", d.getSum());
                        }
                    }
                }
            }
        }
        return data;
    }
    
    private class LocalListListener implements ListSelectionListener{

        public void valueChanged(ListSelectionEvent e) {
            // Keeps Next enabled exactly while a row is selected; this also runs when init
            // preselects a row.
            listPanel.getNextButton().setEnabled(list.getSelectedValue() != null);
        }    
    
    }
    
    private class LocalPrevListener implements ActionListener{

        public void actionPerformed(ActionEvent e) {
            listPanel.getPrevButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("prev");
            for(AdvancedScreenListener asl: listeners){
                // The list is passed as the second argument, alongside the pressed Prev button.
                asl.onAction(asd.getDescription(), new ActionsCancelListener(listPanel.getPrevButton(), list), action, getData());
            }
        
        }
    
    }
    
    private class LocalExitListener implements ActionListener{

        public void actionPerformed(ActionEvent e) {
            listPanel.getExitButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("exit");
            for(AdvancedScreenListener asl: listeners){
                asl.onAction(asd.getDescription(), new ActionsCancelListener(listPanel.getExitButton(), list), action, getData());
            }
        
        }
    }
    
    private class LocalNextListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            listPanel.getNextButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("next");
            for(AdvancedScreenListener asl: listeners){
                asl.onAction(asd.getDescription(), new ActionsCancelListener(listPanel.getNextButton(), list), action, getData());
            }
        }
    }
    
private class LocalMouseListener extends MouseAdapter{
        @Override
        public void mouseClicked(MouseEvent event) {
            // A left double click calls Next's action listeners directly with a null event. They
            // must not read the event. Nothing happens while the button is disabled; its visible state is not checked.
            if(event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 2 && listPanel.getNextButton().isEnabled()){
                for(ActionListener listener: listPanel.getNextButton().getActionListeners()){
                    listener.actionPerformed(null);
                }
            }
        }
    }
}
