/*
 * Shows one free-text field as a wrapping text area inside a UniversalPanel, and hands its
 * contents to registered listeners when Next or Prev is pressed. init must succeed before either
 * button is pressed, because the button handlers read asd and field, which init sets. Each press
 * disables its own button and looks up the action of the matching type in the description's action
 * map. It then calls every listener, and each listener gets its own ActionsCancelListener and a
 * fresh map that holds the text as one InputElement keyed by the field id. Listeners are kept in a
 * HashSet, so a listener added twice is notified once, and the order of notification is
 * unspecified.
 */
package ru.torteza.rma.providers.advanced.screen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.screen.description.UniScreenDescription;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.UniversalPanel;

public class MessageScreen implements AdvancedScreen{
    private UniversalPanel panel;
    private AdvancedScreenDescription asd;
    private Set<AdvancedScreenListener> listeners;
    private JTextArea textArea = new JTextArea();    
    /**
     * The single Letter field taken from the description by init; getData reads its id, title and
     * flags, so init must have succeeded before any button press.
     */
    private TextField field;
    
    public MessageScreen() {
        textArea.setLineWrap(true);
        textArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        panel = new UniversalPanel();
        panel.getContentPanel().setLayout(new BorderLayout());        
        panel.getNextButton().addActionListener(new LocalNextListener());
        panel.getPrevButton().addActionListener(new LocalPrevListener());
        panel.getScrollPane().setViewportBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The text area is the scroll pane's viewport view, so long messages scroll vertically,
        // and the line wrap set above keeps them within the visible width.
        panel.getScrollPane().setViewportView(textArea);
        listeners = new HashSet<AdvancedScreenListener>();
    }
    
    /**
     * Accepts exactly one field, of type Letter. A null or empty field list throws "No fields",
     * two or more fields throw "Too much fields", and any other type throws "Wrong type of field".
     * On success it clears the text, configures both buttons, sets the title and returns true; it
     * never returns false.
     */
    public boolean init(MenuItem menuItem, AdvancedScreenDescription screen, Map<String, Object> data) throws InitException{
        asd = screen;
        // The description must be a UniScreenDescription; any other kind fails here with a
        // ClassCastException before the field checks.
        UniScreenDescription usd = (UniScreenDescription) screen.getDescription();
        if (usd.getSequence() != null && usd.getSequence().getFields() != null && !usd.getSequence().getFields().isEmpty()){
            if (usd.getSequence().getFields().size() > 1){
                throw new InitException("Too much fields");
            }
            if (usd.getSequence().getFields().get(0).getType() != FieldType.Letter){
                throw new InitException("Wrong type of field");
            }
            field = (TextField) usd.getSequence().getFields().get(0);
            textArea.setText("");
            Helper.processActionButton(panel.getNextButton(), screen, "next");
            Helper.processActionButton(panel.getPrevButton(), screen, "prev");
            // LocalNextListener disables Next on every press, so initialising the screen again
            // turns it back on.
            panel.getNextButton().setEnabled(true);
            panel.getTitleLabel().setText(usd.getTitle());
            return true;
        }else{
            throw new InitException("No fields");
        }
    }
    
    public void addListener(AdvancedScreenListener listener) {
        if (listener != null){
            listeners.add(listener);
        }
    }
    
    public JPanel getPanel() {
        return panel;
    }
    
    private Map<String,Object> getData(){
        // The typed text is used both as the element's value and as its value title.
        InputElement ie = new InputElement(field.getId(), field.getTitle(), textArea.getText(), textArea.getText(), field.getFlags());
        Map<String,Object> map = new HashMap<String,Object>();
        map.put(field.getId(), ie);
        return map;
    }
    
    private class LocalPrevListener implements ActionListener{

        public void actionPerformed(ActionEvent e) {
            panel.getPrevButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("prev");
            for(AdvancedScreenListener asl: listeners){
                // The Prev button is passed as both arguments of the ActionsCancelListener, and
                // getData builds a new map for each listener.
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getPrevButton(),panel.getPrevButton()), action, getData());
            }
        
        }
    
    }
    
    private class LocalNextListener implements ActionListener{

        public void actionPerformed(ActionEvent e) {
            panel.getNextButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("next");
            for(AdvancedScreenListener asl: listeners){
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getNextButton(),panel.getNextButton()), action, getData());
            }
        
        }
    }
}
