/*
 * Builds a data-entry form from a list of field descriptions (text, selector, fixed-value and
 * barcode fields), laying out one label and control per row in a TableLayout above a SumPanel
 * inside a scroll pane, and reads the entered values back. showFields and showCardFields render
 * into panel1 or into the SumPanel's card panel, and recurse into the chosen branch of a selector.
 * The shared controls list, where each control carries its model field in the "field" client
 * property, is what getData, reinitFields, barcode scans and focus navigation walk. A selector
 * change calls reinitFields, which collects the current values and passes them to the registered
 * InterfaceListeners. idFocusField carries the field to refocus across re-renders, and ACManager
 * holds the text fields by id and drives their autocomplete popups.
 */
package ru.torteza.rma.providers.universal.general;

import info.clearthought.layout.TableLayout;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.FocusManager;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.barcode.BarcodeData;
import ru.torteza.input.model.field.barcode.BarcodeException;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.custom.RedirectCustomData;
import ru.torteza.input.model.field.selector.custom.SequenceCustomData;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.components.JScrollPopupMenu;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.LetterNumberDocument;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.model.add.PD4Fields;
import ru.torteza.rma.model.add.PD4Record;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.panels.SumPanel;
import ru.torteza.rma.providers.universal.form.BarcodeField;
import ru.torteza.rma.providers.universal.form.SetField;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.MessageUtils;
import ru.torteza.rma.utils.RSParser;
import ru.torteza.rma.utils.SumFormatter;

public class GeneralPanel extends JPanel {

    /**
     * Set by initPanel and read by getPrefix to resolve the "$city" and "$city.code" prefixes; it
     * is null until initPanel runs, and getPrefix then returns the placeholder unchanged.
     */
    private References references;
    
    /**
     * Both fonts are taken from the SumPanel after FontResizer has scaled it, so generated labels
     * and fields match the configured font size; defaultFieldFont also sets every field row's
     * height.
     */
    private Font defaultLabelFont;
    private Font defaultFieldFont;
    /**
     * Holds the rows that showFields generates; its TableLayout is replaced on every showFields
     * call.
     */
    private JPanel panel1;

    private Logger log;
    /**
     * A single instance is shared by every selector combo box; it reacts only to selections made
     * while the popup is closed.
     */
    private LocalItemListener itemListener;
    /**
     * Receive the value map from reinitFields and the identification and budget flags from the
     * recipient_acc change handler.
     */
    private List<InterfaceListener> listeners;
    /**
     * Kept in render order and holding MultipleMaskTextField, JComboBox and hidden JLabel
     * controls; barcode input fields are not added. getNextFocusField depends on this order, and
     * _showFields treats an empty list as the start of a fresh render.
     */
    private List<JComponent> controls;
    private SumPanel sumPanel;
    /**
     * Shows the field's help text while a text field has focus and reports recipient_acc edits
     * when focus leaves.
     */
    private LocalFocusListener focusListener;
    /**
     * Null until setContext; while null, redirect items fall back to reinitFields instead of
     * opening another service.
     */
    private RmaAppContext context;
    /**
     * Owns the id-to-text-field map filled during rendering, the PD4 and bank records, and the
     * popup and autocomplete processing.
     */
    private ACManager acm;
    private JButton clearAllButton;

    /**
     * Id of the field that should receive focus at the next render; null means the first focusable
     * field wins. reinitFields stores the focused control's id here, rendering records the field
     * it focused, and initPanel and the clear-all button reset it.
     */
    private String idFocusField;
    /**
     * Also called directly by LocalFocusListener when focus leaves recipient_acc, so both paths
     * share one handler.
     */
    private ChangePD4FieldsListener localChangeListener;
    private ActionListener closeListener;
 
    public GeneralPanel() {
        // initComponents must run first because the rest of the constructor uses the contentPanel
        // and jScrollPane1 it creates.
        initComponents();

        panel1 = new JPanel();
        // Columns are a 0 margin, a 140 px label column (index 1), a 6 px gap, a fill column for
        // controls (index 3), a 7 px gap and a 0 margin; there are no rows yet because rows are
        // inserted per field.
        panel1.setLayout(new TableLayout(new double[]{0, 140, 6, -1, 7, 0}, new double[] {}));
        
        sumPanel = new SumPanel();

        // The SumPanel is resized before its fonts are copied into the default label and field
        // fonts further down, so the copied fonts already have the configured size.
        FontResizer.process(sumPanel,
                Configuration.getInstance().getData().getSoftwareFontSize());  

        // Replaces the placeholder layout that initComponents gave contentPanel: panel1 sits above
        // the SumPanel with a 10 px gap, panel1 keeps its preferred height, and the SumPanel may
        // stretch vertically.
        GroupLayout layout = new GroupLayout(contentPanel);
        contentPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                .addComponent(panel1, 0, 100, Short.MAX_VALUE)
                .addComponent(sumPanel, 0, 100, Short.MAX_VALUE))));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(panel1, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(sumPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)));
        
        Application.getInstance(RmaApp.class).getContext().getResourceMap(SumPanel.class);
        defaultFieldFont = sumPanel.getSumIncomeField().getFont();
        defaultLabelFont = sumPanel.getSumIncomeLabel().getFont();
        // Additivity is switched off, so messages from the "uni" logger go only to its own
        // appenders and not to the parent loggers' appenders.
        log = Logger.getLogger("uni");
        log.setAdditivity(false);
        itemListener = new LocalItemListener();
        listeners = new LinkedList<InterfaceListener>();
        controls = new LinkedList<JComponent>();
        focusListener = new LocalFocusListener();
        // Mouse-wheel and arrow scrolling move 10 px per unit instead of the scroll bar's default
        // increment.
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(10);
        acm = new ACManager();
        // Starts empty; _showFields puts each rendered text field here under its field id.
        acm.setFields(new HashMap<String, MultipleMaskTextField>());
        localChangeListener = new LocalChangePD4FieldsListener();
        // ACManager reports PD4 field changes through this listener, the same handler the focus
        // listener calls for recipient_acc.
        acm.setChangeListener(localChangeListener);
        
        clearAllButton = new JButton(LocBundle.getMessage("clear.all"));
        clearAllButton.addActionListener(new LocalClearAllListener());
        // Not focusable, so Tab or Enter traversal between fields never stops on the clear-all
        // button.
        clearAllButton.setFocusable(false);

        // Registered on the global focus manager, so it hears focus changes in every window;
        // LocalScrollListener ignores components outside contentPanel.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", 
                new LocalScrollListener());
        // An empty InputMap with no parent removes the scroll pane's key bindings that apply while
        // a descendant has focus, so arrow and page keys stay with the fields and combo boxes
        // instead of scrolling the view.
        jScrollPane1.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
    }
    
    public void setCloseListener(ActionListener closeListener) {
        this.closeListener = closeListener;
    }
    
    /**
     * Starts a fresh render into panel1: clears the old controls, prefills text fields from a
     * scanned barcode value found in values, then delegates to _showFields. The caller's values
     * map is modified by the barcode prefill. Returns false when a branching selector has no
     * chosen item, in which case the fields after it are not shown.
     */
    public boolean showFields(List<IdentityField> fields, Map<Field, Object> values) {
        for (Field ff:values.keySet()) {
            log.info(ff+"->"+values.get(ff));
        }

        
        // Emptying controls here makes _showFields see an empty list and reset the ACManager's
        // field map for the new render.
        contentPanel.setVisible(false);
        panel1.removeAll();
        controls.clear();
        contentPanel.setVisible(true);
        
        // Same column scheme as the constructor's layout, but with a 170 px label column.
        final TableLayout layout = new TableLayout(new double[]{0, 170, 6, -1, 7, 0}, new double[]{});
        this.panel1.setLayout(layout);
        
        
        // If several BarcodeField keys have non-null values, the one met last in the map's
        // iteration order is used.
        String barcode = "";
        BarcodeField bf = null;
        for (Field ff:values.keySet()) {
            if ((ff instanceof BarcodeField) && (values.get(ff) != null)) {
                barcode = (String) values.get(ff);
                bf = (BarcodeField) ff;
            }
        }
        if (bf != null) {
            // A "#sum" element sets the outcome sum: with sum type "units" the value is parsed as
            // a double, with "decimal" as an int (for example "1500" becomes
            // SumFormatter.format(1500)); a parse failure is swallowed and leaves the sum field as
            // it was.
            try { 
                BarcodeData bd = bf.getParser().parse(barcode);
                for (InputElement ie:bd.getElements()) {
                    if ("#sum".equals(ie.getKey())) {
                        if ("units".equals(bf.getSumType())) {
                            try {
                                sumPanel.getSumOutcomeField().setText(
                                        SumFormatter.format(
                                        Double.parseDouble(ie.getValue())));
                            } catch (Exception ex) {}
                        } else if ("decimal".equals(bf.getSumType())) {
                            try {
                                sumPanel.getSumOutcomeField().setText(
                                        SumFormatter.format(
                                        Integer.parseInt(ie.getValue())));
                            } catch (Exception ex) {}
                        }
                    }
                    
                    // Every other element fills the TextField with the same id, using the
                    // element's value title and replacing any value the caller put in the map for
                    // that field.
                    for (Field ff:fields) {
                        if (ff instanceof TextField && ((IdentityField) ff).getId().equals(ie.getKey())) {
                            values.put(ff, ie.getValueTitle());
                        }
                    }
                }
                
            } catch (BarcodeException ex) {
                // A barcode that fails to parse is only logged; rendering continues with the
                // values as given.
                log.error(ex,ex);
            }
        }
        
        return _showFields(fields, values, layout);
    }
    
    /**
     * Appends rows to the given layout, and recursion for a chosen selector branch reuses the same
     * layout and panel, so branch fields appear directly below their selector. Returns true when
     * the whole list was rendered, and false as soon as a branching selector has no chosen item;
     * the caller then stops too, so no later fields are added.
     */
    private boolean _showFields(List<IdentityField> fields, Map<Field, Object> values, TableLayout layout) {
        boolean focusSet = false;
        
        if (fields == null) {
            // A null list renders nothing and counts as success, so a branch without fields does
            // not stop the outer render.
            return true;
        } 
        
        // One listener instance serves all popup-enabled fields of this pass; it works out which
        // field it is handling from each event's source.
        LocalPopupComponentListener popListener = new LocalPopupComponentListener();
        // Cleared only before the first control of a render, so nested passes and card fields
        // keep the text fields added earlier.
        if (controls.isEmpty()) {
            acm.getFields().clear();
        }
        
        // PD4 forms get a 6 px spacer and a 22 px row holding the clear-all button in the label
        // column, filled in both directions ("f,f"), above all field rows.
        if (PD4Fields.isPD4InForm(fields)) {
            layout.insertRow(layout.getNumRow(), 6);
            layout.insertRow(layout.getNumRow(), 22);
            panel1.add(clearAllButton, "1," + (layout.getNumRow() - 1) + ",f,f");
        }
        
        for (Field ff : fields) {
            if (ff instanceof TextField) {
                
                // Each visible field adds a 6 px gap row and a field row 1.8 times the field font
                // size, for example 25.2 px for a 14 pt font; "numRow - 1" then addresses the row
                // just inserted.
                layout.insertRow(layout.getNumRow(), 6);                
                layout.insertRow(layout.getNumRow(), 1.8 * defaultFieldFont.getSize());
                
                TextField field = (TextField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                                
                // The document is digital or letter-based by keyboard type and gets the maximum
                // length and the resolved prefix; the keyboard's extra character is passed only
                // when it is set and is not whitespace, otherwise null.
                MultipleMaskTextField formTextField = new MultipleMaskTextField(
                        createDocument(field.getKeyboard().getType(), field.getMaxLength(), getPrefix(field.getPrefix()), field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter()) ? field.getKeyboard().getExtraCharacter(): null)
                        , getPrefix(field.getPrefix()),
                        field.getViewFormatter());
                
                // The five PD4 ids get a scrolling suggestion popup and the popup listeners only
                // when PD4 records were set before rendering; without records corr_bik still gets
                // the document listener, so its edits still reach acm.processPopup.
                if (acm.getPd4records() != null && (
                        "corr_bik".equals(field.getId()) ||
                        "recipient_acc".equals(field.getId()) ||
                        "corr_name".equals(field.getId()) ||
                        "corr_oktmo".equals(field.getId()) ||
                        "corr_kbk".equals(field.getId())
                        )
                        ) {
                    formTextField.addMouseListener(popListener);
                    formTextField.addFocusListener(popListener);
                    formTextField.addKeyListener(popListener);
                    JScrollPopupMenu menu = new JScrollPopupMenu(formTextField);
                    menu.setPopupListener(popListener);
                    formTextField.add(menu);
                    formTextField.setComponentPopupMenu(menu);  
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                } else if ("corr_bik".equals(field.getId())) {
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                }

                // The "field" client property links the control to its model; getData,
                // reinitFields, the focus and barcode listeners and getNextFocusField all read it
                // back.
                formTextField.putClientProperty("field", field);

                formTextField.setToolTipText(field.getMessage());
                formTextField.setEditable(!field.isReadOnly());
                formTextField.addFocusListener(focusListener);

                // corr_acc and corr_bank_name stay read-only whatever isReadOnly returns.
                if ("corr_acc".equals(field.getId()) || "corr_bank_name".equals(field.getId())) {
                    formTextField.setEditable(false);
                }

                // Non-editable fields leave the focus cycle, so Tab and Enter skip them.
                formTextField.setFocusable(formTextField.isEditable());
                
                // Enter also moves focus to the next field
                Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                // Copies this panel's current forward-traversal keys and adds a plain Enter, so
                // the field keeps its usual forward keys.
                forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                formTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
                
                // Registered by id, so a later field with the same id replaces the earlier one in
                // the ACManager's map.
                acm.getFields().put(field.getId(), formTextField);
                controls.add(formTextField);
                panel1.add(formTextField, "3," + (layout.getNumRow() - 1));
                
                // The first text field with no caller value requests focus here and sets focusSet,
                // which stops the first-field fallback in the check further down for later fields.
                if (values.get(field) != null) {
                    String val = (String) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " "  +val); //NON-NLS
                    formTextField.setText(val);
                } else if (focusSet == false) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus")); //NON-NLS
                    formTextField.requestFocus();
                    focusSet = true;
                }
                
                // The text comes from the caller's value first, otherwise from a non-empty
                // default; a default does not count as a value in the focus step above, so a field
                // showing its default can still take the first focus.
                if (values.get(field) != null) {
                    String val = (String) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " "  +val); //NON-NLS
                    formTextField.setText(val);                    
                } else if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
                    String val = field.getDefaultValue();
                    log.debug(LocBundle.getMessageLog("rma.univers.setflddefval") + " "  +val); //NON-NLS
                    formTextField.setText(val);
                }
                // Because && binds tighter than ||, focus goes here when idFocusField names this
                // field, or when nothing has focus yet and no target id is stored; recording the
                // id lets the next re-render return focus to this field.
                if (idFocusField != null && !idFocusField.isEmpty() && idFocusField.equals(field.getId()) || (focusSet == false && idFocusField == null)) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus") + " " + field.getId()); //NON-NLS
                    formTextField.requestFocus();
                    idFocusField = field.getId();
                    focusSet = true;
                }
                
                formTextField.setFont(defaultFieldFont);                  
                // Every edit of a generated text field notifies the SumPanel's document listener.
                formTextField.getDocument().addDocumentListener(sumPanel.getTextDocumentListener());                
                
            } else if (ff instanceof SetField) {
                JLabel lab = new JLabel();
                lab.putClientProperty("field", ff);
                controls.add(lab);                                        
            } else if ((Object) ff instanceof NumericField) {                    
                // Numeric fields are only logged and get no control, so they contribute nothing to
                // getData.
                log.error(LocBundle.getMessageLog("rma.univers.nonuminp")); //NON-NLS
            } else if (ff instanceof SelectorField) {
                log.debug(LocBundle.getMessageLog("rma.univers.dotxtsel")); //NON-NLS
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), 1.8*defaultFieldFont.getSize());                
                SelectorField field = (SelectorField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                
                JComboBox comboBox = new JComboBox();
                comboBox.addFocusListener(focusListener);
                comboBox.putClientProperty("field", field);
                // hasCases becomes true at the first item whose "#sequence" data gives either
                // fields on its first screen or preset sequence elements (added as SetFields);
                // after that the remaining items are only wrapped, not inspected.
                boolean hasCases = false;
                ComboBoxTextItem[] items = new ComboBoxTextItem[field.getItems().size()];
                List<IdentityField> subFields = null;
                List<InputElement> subElements = null;
                
                for (int i = 0; i < field.getItems().size(); i++) {
                    SelectorItem tsi = field.getItems().get(i);        
                    log.debug(LocBundle.getMessageLog("rma.univers.do") + " " + tsi);
                    items[i] = new ComboBoxTextItem(tsi);
                    if (hasCases == false) {
                        if (tsi.getCustomData().get("#sequence") != null) {
                            SequenceCustomData scd = (SequenceCustomData)tsi.getCustomData().get("#sequence");
                            if (scd.getScreenSequence().getScreens() != null &&
                                    !scd.getScreenSequence().getScreens().isEmpty()) {
                                subFields = scd.getScreenSequence().getScreens().get(0).getSequence().getFields();
                            }
                            subElements = ((SequenceCustomData) tsi.getCustomData().get("#sequence")).getScreenSequence().getFields();
                            if (subElements != null && !subElements.isEmpty()) {
                                if (subFields == null) {
                                    subFields = new LinkedList<IdentityField>();
                                }
                                for (InputElement ie:subElements) {
                                    SetField sf = new SetField();
                                    sf.setId(ie.getKey());
                                    sf.setValue(ie.getValue());
                                    sf.setMessage("");
                                    sf.setTitle(ie.getKeyTitle());
                                    subFields.add(sf);
                                }
                            }
                            if ((subFields != null) && !subFields.isEmpty()) {
                                hasCases = true;
                                log.debug(LocBundle.getMessageLog("rma.univers.stflgbch")); //NON-NLS
                            }
                        }
                    }
                }
                // DefaultComboBoxModel built from an array selects the first element, so the
                // selection is reset to null right after to start with nothing chosen.
                comboBox.setModel(new DefaultComboBoxModel(items));
                comboBox.setSelectedItem(null);
                comboBox.setToolTipText(field.getMessage());
                // Popup and key listeners handle selection from the popup and arrow or Enter
                // navigation between fields.
                comboBox.addPopupMenuListener(new LocalComboBoxItemsPopupListener());
                comboBox.addKeyListener(new LocalComboBoxKeyListener());
                
                SelectorItem tsi = null;
                
                panel1.add(comboBox, "3," + (layout.getNumRow() - 1));
                
                // tsi is set only from a caller value; a selection made from the field's preset
                // index leaves tsi null, so a branching selector with only a preset index still
                // stops rendering below.
                if (values.get(field) != null) {
                    tsi = (SelectorItem)(values.get(field));
                    log.debug(LocBundle.getMessageLog("rma.univers.setval") + " " + tsi);
                    comboBox.setSelectedItem(new ComboBoxTextItem(tsi));
                } else if (field.getSelectedIndex() != null) {
                    comboBox.setSelectedIndex(field.getSelectedIndex());
                }
                
                // Same focus rule as for text fields: the stored target id, or the first control
                // when no target id is stored.
                if (idFocusField != null && !idFocusField.isEmpty() && idFocusField.equals(field.getId()) || (focusSet == false && idFocusField == null)) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus") + " " + field.getId()); //NON-NLS
                    comboBox.requestFocus();
                    idFocusField = field.getId();
                    focusSet = true;
                }
                
                controls.add(comboBox);
                
                // The item listener is attached after the initial selection, so setting the
                // selection programmatically above does not trigger reinitFields.
                comboBox.addItemListener(itemListener);
                
                // For a branching selector, no chosen item ends the render with false. A chosen
                // item clears the focus state so the branch picks its own first field, copies the
                // sequence's preset values into values for fields of this level with matching ids,
                // then renders the first screen's fields into the same layout.
                if (hasCases) {
                    if (tsi == null) {
                        log.debug(LocBundle.getMessageLog("rma.univers.ntseltdsel")); //NON-NLS
                        return false;
                    }
                    log.debug(LocBundle.getMessageLog("rma.univers.seltdsel")); //NON-NLS
                    idFocusField = null;
                    focusSet = false;
                    SequenceCustomData scd = (SequenceCustomData) tsi.getCustomData().get("#sequence");
                    if (scd != null && scd.getScreenSequence().getFields() != null) {
                        values.putAll(matchingChildFields(fields, scd.getScreenSequence().getFields()));
                    }
                    if (scd != null && scd.getScreenSequence().getScreens() != null
                            && !scd.getScreenSequence().getScreens().isEmpty()
                            && _showFields(scd.getScreenSequence().getScreens().get(0).getSequence().getFields(), values, layout) == false) {
                        return false;
                    }
                }    
                
                // Attached only when this selector's rendering finished; the early returns above
                // leave the SumPanel's combo listener off.
                comboBox.addItemListener(sumPanel.getComboBoxChangeListener());
                
            } else if (ff instanceof BarcodeField && Configuration.getInstance().getData().isBarcodeScannerPresent()) {
                log.debug(LocBundle.getMessageLog("rma.univers.dobarcodeel")); //NON-NLS
                
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), 1.8*defaultFieldFont.getSize());
                
                
                final BarcodeField field = (BarcodeField)ff;
                JLabel label = new JLabel(LocBundle.getMessage("rma.univers.barcode")); //NON-NLS
                label.setFont(defaultLabelFont);
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                // Inner panel: the input fills the first column and the status icon takes a fixed
                // 25 px column, in one row of preferred height.
                JPanel bp = new JPanel(new TableLayout(new double[]{-1,25},new double[]{-2}));
                bp.setOpaque(false);
                // This input is not added to controls, so its raw text never reaches getData or
                // reinitFields; scanned data reaches the form only through
                // LocalBarcodeActionListener.
                JTextField tf = new JTextField();
                tf.getDocument().addDocumentListener(sumPanel.getTextDocumentListener());
                tf.setFont(defaultFieldFont);
                tf.setToolTipText(LocBundle.getMessage("rma.univers.barcodepopup")); //NON-NLS
                JLabel icon = new JLabel();
                bp.add(tf,"0,0");
                bp.add(icon, "1,0");
                panel1.add(bp,"3," + (layout.getNumRow() - 1)); 
                
                tf.addKeyListener(new LocalBarcodeActionListener(field, icon));
                
                ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap();
                // The status icon starts as the success icon and is switched on each scan.
                icon.setIcon(resourceMap.getIcon("RmaView.successBarcode.icon"));
                
                    if (idFocusField != null && !idFocusField.isEmpty() && idFocusField.equals(field.getId()) || (focusSet == false && idFocusField == null)) {
                        log.debug(LocBundle.getMessageLog("rma.univers.setfocus") + " " + field.getId()); //NON-NLS
                        tf.requestFocus();
                        idFocusField = field.getId();
                        focusSet = true;
                    }
            }
        }
        // When no field took focus, the outcome sum field gets it.
        if (focusSet == false) {
                        
            log.debug(">>> idF="+idFocusField);
            
            log.debug(LocBundle.getMessageLog("rma.univers.setfocus") + " \u0421\u0443\u043c\u043c\u044b ");
            sumPanel.getSumOutcomeField().requestFocus();
            focusSet = true;
        }
        
        return true;
    }
    
    /**
     * Null listeners are ignored; the same listener added twice is called twice.
     */
    public void addListener(InterfaceListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    /**
     * Produces one ControlData per control in render order: text fields give their raw text
     * (possibly empty), selectors give the chosen SelectorItem or null, and hidden labels give
     * their SetField value. Combo boxes whose field is not a SelectorField are left out.
     */
    public List<ControlData> getData() {
        List<ControlData> result = new LinkedList<ControlData>();
        for (JComponent control:controls) {
            if (control instanceof MultipleMaskTextField) {
                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");
                String val = textField.getText();
                log.info(LocBundle.getMessageLog("rma.univers.add") + " "+tif+"->"+val);
                    result.add(new ControlData(tif, val, control));
            } else if (control instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) control;
                if (comboBox.getClientProperty("field") instanceof SelectorField) {
                    SelectorField selector = (SelectorField) comboBox.getClientProperty("field");
                    SelectorItem item = null;
                    if (comboBox.getSelectedItem() != null) {
                        item = (((ComboBoxTextItem) comboBox.getSelectedItem()).getItem());
                    }
                    log.info(LocBundle.getMessageLog("rma.univers.add") + " "  + selector + "->"+item); //NON-NLS
                        result.add(new ControlData(selector, item, control));
                }  
            } else if (control instanceof JLabel) {
                SetField sf = (SetField) control.getClientProperty("field");
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + sf);
                result.add(new ControlData(sf, sf.getValue(), control));
            }
            
        }
        return result;
    }
    /**
     * Needed before redirect items can open another service; until then they fall back to
     * reinitFields.
     */
    void setContext(RmaAppContext context) {
        this.context = context;
    }
    
    /**
     * Snapshots the form into a map and notifies the listeners: empty text fields and selectors
     * without a selection are left out, and hidden SetField labels are not included. It also
     * stores the focused control's id so a re-render can restore focus.
     */
    public void reinitFields(Object source) {
        Map<Field, Object> result = new HashMap<Field, Object>();
        String id = null;
        for (Object control:controls) {
            id = null;
            if (control instanceof MultipleMaskTextField) {
                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " +tif+"->"+textField.getText()); //NON-NLS
                if ((textField.getText() != null) && !textField.getText().isEmpty()) {
                    result.put(tif, textField.getText());
                }
                id = tif.getId();
            } else if (control instanceof JTextField) {
                JTextField textField = (JTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " +tif+"->"+textField.getText()); //NON-NLS
                result.put(tif, textField.getText());
                id = tif.getId();
            } else if (control instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) control;
                if (comboBox.getClientProperty("field") instanceof SelectorField) {
                    SelectorField selector = (SelectorField) comboBox.getClientProperty("field");
                    if (comboBox.getSelectedItem() != null) {
                        SelectorItem item = ((ComboBoxTextItem) comboBox.getSelectedItem()).getItem();
                        log.info(LocBundle.getMessageLog("rma.univers.add") + " " + selector + "->"+item);
                        result.put(selector, item);
                    }
                    id = selector.getId();
                }  
            }
            // If no control owns focus, idFocusField keeps its previous value.
            if (control instanceof JComponent) {
                JComponent comp = (JComponent)control;
                if (comp.isFocusOwner()) {
                    idFocusField = id;
                }
            }
        }
                
        // The focus id is stored before the listeners run, so any render they trigger can use it.
        for (InterfaceListener l:listeners) {
            l.onChange(result);
        }
    }
    
    /**
     * The records must be set before rendering, because _showFields checks them to decide whether
     * the PD4 fields get popups.
     */
    void setPD4Records(PD4Record[] records) {
        acm.setPD4Records(records);
    }
    
    void setBankRecords(Map<String, BankRecord> bankRecords) {
        acm.setBankRecords(bankRecords);
    }

    public JButton getClearAllButton() {
        return clearAllButton;
    }

    /**
     * Renders fields into the SumPanel's card panel instead of panel1, without the barcode prefill
     * that showFields does. controls is not cleared, so card controls are appended after the main
     * form's controls and show up in getData and reinitFields together with them.
     */
    public boolean showCardFields(Collection<IdentityField> fields, Map<Field, Object> values) {
        for (Field ff : values.keySet()) {
            log.info(ff+"->"+values.get(ff));
        }
        
        contentPanel.setVisible(false);
        sumPanel.getCardPanel().removeAll();
        contentPanel.setVisible(true);
        final TableLayout layout = new TableLayout(new double[]{0, 170, 6, -1, 7, 0}, new double[]{});
        this.sumPanel.getCardPanel().setLayout(layout);
        List<IdentityField> fields1 = new LinkedList<IdentityField>();
        fields1.addAll(fields);
        return _showCardFields(fields1, values, layout, sumPanel.getCardPanel());
    }
    
    /**
     * Mirrors _showFields for the card panel, with these differences: a 15 px top spacer and a 20
     * px bottom row, no SumPanel listeners on text fields, selectors or the barcode input, no
     * conversion of sequence elements into SetFields, and no focus reset or value copy before
     * rendering a branch. The panel1 parameter hides the field of the same name.
     */
    private boolean _showCardFields(List<IdentityField> fields, Map<Field, Object> values, TableLayout layout, JPanel panel1) {
        boolean focusSet = false;
        
        if (fields == null) {
            return true;
        } 
        
        LocalPopupComponentListener popListener = new LocalPopupComponentListener();
        // As in _showFields, the ACManager map is reset only when no control exists yet; after a
        // showFields render it keeps the main form's fields.
        if (controls.isEmpty()) {
            acm.getFields().clear();
        }

        if (PD4Fields.isPD4InForm(fields)) {
            layout.insertRow(layout.getNumRow(), 6);
            layout.insertRow(layout.getNumRow(), 22);
            panel1.add(clearAllButton, "1," + (layout.getNumRow() - 1) + ",f,f");
        }
        
        // A 15 px spacer separates the card fields from whatever sits above them in the card
        // panel.
        layout.insertRow(layout.getNumRow(), 15);
        
        for (Field ff : fields) {
            if (ff instanceof TextField) {
                
                layout.insertRow(layout.getNumRow(), 6);                
                layout.insertRow(layout.getNumRow(), 1.8 * defaultFieldFont.getSize());
                
                TextField field = (TextField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                                
                MultipleMaskTextField formTextField = new MultipleMaskTextField(
                        createDocument(field.getKeyboard().getType(), field.getMaxLength(), getPrefix(field.getPrefix()), field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter()) ? field.getKeyboard().getExtraCharacter(): null)
                        , getPrefix(field.getPrefix()),
                        field.getViewFormatter());
                
                if (acm.getPd4records() != null && (
                        "corr_bik".equals(field.getId()) ||
                        "recipient_acc".equals(field.getId()) ||
                        "corr_name".equals(field.getId()) ||
                        "corr_oktmo".equals(field.getId()) ||
                        "corr_kbk".equals(field.getId())
                        )
                        ) {
                    formTextField.addMouseListener(popListener);
                    formTextField.addFocusListener(popListener);
                    formTextField.addKeyListener(popListener);
                    JScrollPopupMenu menu = new JScrollPopupMenu(formTextField);
                    menu.setPopupListener(popListener);
                    formTextField.add(menu);
                    formTextField.setComponentPopupMenu(menu);  
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                } else if ("corr_bik".equals(field.getId())) {
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                }

                formTextField.putClientProperty("field", field);

                formTextField.setToolTipText(field.getMessage());
                formTextField.setEditable(!field.isReadOnly());
                formTextField.addFocusListener(focusListener);

                if ("corr_acc".equals(field.getId()) || "corr_bank_name".equals(field.getId())) {
                    formTextField.setEditable(false);
                }

                formTextField.setFocusable(formTextField.isEditable());
                
                // Enter also moves focus to the next field
                Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                formTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
                
                acm.getFields().put(field.getId(), formTextField);
                controls.add(formTextField);
                panel1.add(formTextField, "3," + (layout.getNumRow() - 1));
                
                // Unlike _showFields, there is no early focus step for the first empty field;
                // focus follows only the rule below.
                if (values.get(field) != null) {
                    String val = (String) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " "  +val); //NON-NLS
                    formTextField.setText(val);
                } else if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
                    String val = field.getDefaultValue();
                    log.debug(LocBundle.getMessageLog("rma.univers.setflddefval") + " "  +val); //NON-NLS
                    formTextField.setText(val);
                }
                
                if (idFocusField != null && !idFocusField.isEmpty() && idFocusField.equals(field.getId()) || (focusSet == false && idFocusField == null)) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus") + " " + field.getId()); //NON-NLS
                    formTextField.requestFocus();
                    idFocusField = field.getId();
                    focusSet = true;
                }
                
                formTextField.setFont(defaultFieldFont);                  
                
            } else if (ff instanceof SetField) {
                JLabel lab = new JLabel();
                lab.putClientProperty("field", ff);
                controls.add(lab);                                        
            } else if ((Object) ff instanceof NumericField) {                    
                log.error(LocBundle.getMessageLog("rma.univers.nonuminp")); //NON-NLS
            } else if (ff instanceof SelectorField) {
                log.debug(LocBundle.getMessageLog("rma.univers.dotxtsel")); //NON-NLS
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), 1.8*defaultFieldFont.getSize());                
                SelectorField field = (SelectorField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");

                JComboBox comboBox = new JComboBox();
                comboBox.addFocusListener(focusListener);

                comboBox.putClientProperty("field", field);
                boolean hasCases = false;
                ComboBoxTextItem[] items = new ComboBoxTextItem[field.getItems().size()];
                for (int i = 0; i < field.getItems().size(); i++) {
                    SelectorItem tsi = field.getItems().get(i);        
                    log.debug(LocBundle.getMessageLog("rma.univers.do") + " " + tsi); //NON-NLS
                    items[i] = new ComboBoxTextItem(tsi);
                    if (hasCases == false) {
                        // Here a selector branches only if the first item with "#sequence" data
                        // has a first screen with a non-empty field list; preset sequence elements
                        // alone do not count.
                        if (tsi.getCustomData().get("#sequence") != null &&
                                ((SequenceCustomData)tsi.getCustomData().get("#sequence")).getScreenSequence().getScreens() != null &&
                                !((SequenceCustomData)tsi.getCustomData().get("#sequence")).getScreenSequence().getScreens().isEmpty() &&
                                !(((SequenceCustomData)tsi.getCustomData().get("#sequence")).getScreenSequence().getScreens().get(0).getSequence().getFields().isEmpty())) {
                            hasCases = true;
                            log.debug(LocBundle.getMessageLog("rma.univers.stflgbch")); //NON-NLS
                        }
                    }
                }
                comboBox.setModel(new DefaultComboBoxModel(items));
                comboBox.setSelectedItem(null);
                comboBox.setToolTipText(field.getMessage());
                comboBox.addPopupMenuListener(new LocalComboBoxItemsPopupListener());
                comboBox.addKeyListener(new LocalComboBoxKeyListener());
                
                SelectorItem tsi = null;
                
                panel1.add(comboBox, "3," + (layout.getNumRow() - 1));
                
                if (values.get(field) != null) {
                    tsi = (SelectorItem)(values.get(field));
                    log.debug(LocBundle.getMessageLog("rma.univers.setval") + " " + tsi);
                    comboBox.setSelectedItem(new ComboBoxTextItem(tsi));
                } else if (field.getSelectedIndex() != null) {
                    comboBox.setSelectedIndex(field.getSelectedIndex());
                }
 
                if (idFocusField != null && !idFocusField.isEmpty() && idFocusField.equals(field.getId()) || (focusSet == false && idFocusField == null)) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus") + " " + field.getId()); //NON-NLS
                    comboBox.requestFocus();
                    idFocusField = field.getId();
                    focusSet = true;
                }
                
                controls.add(comboBox);
                
                comboBox.addItemListener(itemListener);
                
                if (hasCases) {
                    if (tsi == null) {
                        log.debug(LocBundle.getMessageLog("rma.univers.ntseltdsel")); //NON-NLS
                        return false;
                    }
                    log.debug(LocBundle.getMessageLog("rma.univers.seltdsel")); //NON-NLS
                    // A chosen branch is rendered through _showCardFields into the card panel.
                    SequenceCustomData scd = (SequenceCustomData) tsi.getCustomData().get("#sequence");
                    if (scd != null && scd.getScreenSequence().getScreens() != null
                            && !scd.getScreenSequence().getScreens().isEmpty()
                            && _showCardFields(scd.getScreenSequence().getScreens().get(0).getSequence().getFields(), values, layout, panel1) == false) {
                        return false;
                    }
                }                      
            } else if (ff instanceof BarcodeField && Configuration.getInstance().getData().isBarcodeScannerPresent()) {
                log.debug(LocBundle.getMessageLog("rma.univers.dobarcodeel")); //NON-NLS
                
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), 1.8*defaultFieldFont.getSize());
                
                
                final BarcodeField field = (BarcodeField) ff;
                JLabel label = new JLabel(LocBundle.getMessage("rma.univers.barcode"));
                label.setFont(defaultLabelFont);
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                JPanel bp = new JPanel(new TableLayout(new double[]{-1,25},new double[]{-2}));
                bp.setOpaque(false);
                JTextField tf = new JTextField();
                tf.setFont(defaultFieldFont);
                tf.setToolTipText(LocBundle.getMessage("rma.univers.barcodepopup"));
                JLabel icon = new JLabel();
                bp.add(tf,"0,0");
                bp.add(icon, "1,0");
                panel1.add(bp,"3," + (layout.getNumRow() - 1)); 
                
                tf.addKeyListener(new LocalBarcodeActionListener(field, icon));
                
                ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap();
                icon.setIcon(resourceMap.getIcon("RmaView.successBarcode.icon"));
                
                    if (idFocusField != null && !idFocusField.isEmpty() && idFocusField.equals(field.getId()) || (focusSet == false && idFocusField == null)) {
                        log.debug(LocBundle.getMessageLog("rma.univers.setfocus") + " " + field.getId()); //NON-NLS
                        tf.requestFocus();
                        idFocusField = field.getId();
                        focusSet = true;
                    }
            }
        }
        // A 20 px bottom row leaves space below the last card field.
        layout.insertRow(layout.getNumRow(), 20);
        return true;
}
    
    /**
     * For each child element, every global field with the same id gets the element's value; a
     * later element with the same key overwrites an earlier one. For example, an element
     * "acc"="123" and a global field with id "acc" give {that field: "123"}; elements with no
     * matching id are dropped.
     */
    private Map<IdentityField, Object> matchingChildFields(List<IdentityField> globalFields, List<InputElement> childFields) {
        Map<IdentityField, Object> map = new HashMap<IdentityField, Object>();
        for (InputElement ie:childFields) {
            for (IdentityField glField:globalFields) {
                if (glField.getId().equals(ie.getKey())) {
                    map.put(glField, ie.getValue());
                }
            }
        }
        return map;
    }    

    /**
     * Handles selections made while the popup is closed, such as by keyboard; selections from the
     * popup are handled when it closes by LocalComboBoxItemsPopupListener, so browsing the list
     * does not re-render the form.
     */
    private class LocalItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() instanceof JComboBox) {
                JComboBox box = (JComboBox) e.getSource();
                                
                if ((e.getStateChange() == ItemEvent.SELECTED) && (!box.isPopupVisible())) {
                    Object src = ((JComboBox) e.getSource()).getClientProperty("field"); //NON-NLS
                    if (src instanceof SelectorField) {
                        log.debug(LocBundle.getMessageLog("rma.univers.textselch")); //NON-NLS
                        SelectorItem si = ((ComboBoxTextItem) e.getItem()).getItem();
                        log.debug(LocBundle.getMessageLog("rma.univers.newvaltxtsel") + " " + src + "->" + si); //NON-NLS
                        log.debug(LocBundle.getMessageLog("rma.univers.ndupdpanel")); //NON-NLS
                        // An item with "#redirect" data opens another service with values taken
                        // from controls for the listed parameters, but only when a context is set;
                        // any other item re-reads the form through reinitFields.
                        if (si.getCustomData() != null && si.getCustomData().get("#redirect") != null && context != null) { //NON-NLS
                            short code = ((RedirectCustomData)si.getCustomData().get("#redirect")).getService(); //NON-NLS
                            List<String> params = ((RedirectCustomData)si.getCustomData().get("#redirect")).getParams();        //NON-NLS                        
                            context.openService(code, Helper.extractData(controls,params));
                        } else {
                            reinitFields(e.getSource());
                        }
                    } else {
                        log.debug(LocBundle.getMessageLog("rma.univers.selunknel") + " " + src); //NON-NLS
                    }
                }
                
            }
        }
        
    }
    
    /**
     * Digital keyboards get a DigitalNumberDocument with the extra character; any other type,
     * including null, gets a LetterNumberDocument, which ignores the extra character.
     */
    private Document createDocument(KeyboardType type, int maxLen, String prefix, Character xbutton) {
        if (KeyboardType.Digital.equals(type)) {
            return new DigitalNumberDocument(maxLen, prefix, xbutton);
        } else {
            return new LetterNumberDocument(maxLen, prefix);
        }
    }    

    public SumPanel getSumPanel() {
        return sumPanel;
    }
    
    public JPanel getContentPanel() {
        return this.contentPanel;
    }

    /**
     * Resets the sum, commission and comment fields and the focus target before a new form. The
     * card panel is hidden when the point's cash source type is 1 and shown for any other value.
     */
    public void initPanel(References references) {
        this.references = references;
        sumPanel.getSumIncomeField().setText("");
        sumPanel.getSumOutcomeField().setText("");
        sumPanel.getSumCommField().setText("");
        sumPanel.getCommentField().setText("");
        
        idFocusField = null;
        
        sumPanel.getCardPanel().setVisible(references.getPoint().getTypeCashSourcePoint() != 1);
    }
    
    /**
     * Resolves "$city" to the point's city name and "$city.code" to its city code. Any other
     * prefix, null, or a placeholder met before initPanel sets the references is returned
     * unchanged, so "$city" without references stays the literal "$city".
     */
    private String getPrefix(String prefix) {
        if (prefix != null) {
            if ("$city".equals(prefix)) {
                if (references != null && references.getPoint() != null) {
                    return references.getPoint().getCityName();
                }
            } else {
                if ("$city.code".equals(prefix)) {
                    if (references != null && references.getPoint() != null) {
                        return references.getPoint().getCityCode();
                    }                    
                }
            }
        }
        return prefix;
    }
    
    /**
     * Shows the focused text field's help in the SumPanel and hides the help panel when focus
     * leaves.
     */
    private class LocalFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            if (e.getComponent() instanceof MultipleMaskTextField) {
                MultipleMaskTextField tf = (MultipleMaskTextField) e.getComponent();
                TextField tif = (TextField) tf.getClientProperty("field");
                if (tif.getHelp() != null && !tif.getHelp().isEmpty()) {
                    // Removes terminal and keeper sections and the rma tags before showing the
                    // help as HTML; for example "a<terminal>x</terminal>b<rma>c</rma>" becomes
                    // "abc". The greedy ".*" removes everything from the first opening tag to the
                    // last closing tag on one line.
                    String text = tif.getHelp().replaceAll("<terminal>.*</terminal>","").
                            replaceAll("<keeper>.*</keeper>", "").
                            replaceAll("<rma>","").
                            replaceAll("</rma>", "");
                    sumPanel.getHelpLabel().setText("<html>"+text);
                    sumPanel.getHelpLabelPanel().setVisible(true);
                } else {
                    sumPanel.getHelpLabelPanel().setVisible(false);
                }

            } else if (e.getComponent() instanceof JComboBox) {
                
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            sumPanel.getHelpLabelPanel().setVisible(false);
            // Leaving recipient_acc sends its text to the PD4 change handler, which may change the
            // form; other fields only hide the help.
            if (e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getClientProperty("field") instanceof TextField) {
                    TextField tif = (TextField) tf.getClientProperty("field");
                    if ("recipient_acc".equals(tif.getId())) {
                        localChangeListener.onChange("recipient_acc", tf.getText());
                    }
                }
            }
        }
    }
    
    /**
     * When the selector popup closes with an item selected, it applies the same redirect-or-reinit
     * handling as LocalItemListener; this runs even if the selection did not change.
     */
    private class LocalComboBoxItemsPopupListener implements PopupMenuListener {

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            if (e.getSource() instanceof JComboBox) {
                final JComboBox box = (JComboBox) e.getSource();
                if (box.getSelectedIndex() > -1) {
                    Object src = ((JComboBox) e.getSource()).getClientProperty("field"); //NON-NLS
                    if (src instanceof SelectorField) {
                        log.debug(LocBundle.getMessageLog("rma.univers.textselch")); //NON-NLS
                        SelectorItem si = ((ComboBoxTextItem) box.getSelectedItem()).getItem();
                        log.debug(LocBundle.getMessageLog("rma.univers.newvaltxtsel") + " " + src + "->" + si); //NON-NLS
                        log.debug(LocBundle.getMessageLog("rma.univers.ndupdpanel")); //NON-NLS
                        if (si.getCustomData() != null && si.getCustomData().get("#redirect") != null && context != null) { //NON-NLS
                            short code = ((RedirectCustomData)si.getCustomData().get("#redirect")).getService(); //NON-NLS
                            List<String> params = ((RedirectCustomData)si.getCustomData().get("#redirect")).getParams();        //NON-NLS                        
                            context.openService(code, Helper.extractData(controls,params));
                        } else {
                            reinitFields(e.getSource());
                        }
                    } else {
                        log.debug(LocBundle.getMessageLog("rma.univers.selunknel") + " " + src); //NON-NLS
                    }
                }
            }
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
        
    }
    
    /**
     * With the popup closed, Enter and Down move focus to the next component and Up to the
     * previous one, so arrow keys move between form fields.
     */
    private class LocalComboBoxKeyListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getSource() instanceof JComboBox) {
                JComboBox box = (JComboBox) e.getSource();
                if (!box.isPopupVisible()) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_DOWN) {
                        FocusManager.getCurrentManager().focusNextComponent(box);
                    } else {
                        if (e.getKeyCode() == KeyEvent.VK_UP) FocusManager.getCurrentManager().focusPreviousComponent(box);
                    }
                }
            }
        }
        
    }

    /**
     * Drives the suggestion popup of the PD4 text fields. While the popup is shown, the field's
     * focus traversal keys are disabled, so Tab and Enter arrive as key events and Enter can pick
     * a suggestion instead of moving focus; every path that hides the popup enables them again.
     */
    private class LocalPopupComponentListener extends MouseAdapter implements FocusListener, KeyListener, Runnable {

        @Override
        public void mouseClicked(MouseEvent e) {
           // A double click toggles the popup, and it opens only when it has at least one item.
           if (e.getClickCount() >= 2 && e.getSource() instanceof JTextField) {
               JTextField tf = (JTextField) e.getSource();
               if (tf.getComponentPopupMenu() != null) {
                   JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                   if (popup.isVisible()) {
                       popup.hide();
                       tf.setFocusTraversalKeysEnabled(true);
                   } else {
                       if (((JScrollPopupMenu) tf.getComponentPopupMenu()).getItemsCount() > 0) {
                            popup.show();
                            tf.setFocusTraversalKeysEnabled(false);
                       }
                   }
               }
           }
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Gaining focus asks the ACManager to refresh the popup for this field.
            if (e.getSource() instanceof JComponent) {
                acm.processPopup((JComponent) e.getSource());
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getComponentPopupMenu() != null) {
                    tf.getComponentPopupMenu().setVisible(false);
                    tf.setFocusTraversalKeysEnabled(true);
                }
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Ctrl+Space toggles the popup, Escape hides it, and Up, Down and Enter move through
            // or pick a suggestion only while it is visible; plain Space does nothing here.
            if (e.getKeyCode() == KeyEvent.VK_UP || //NON-NLS
                    e.getKeyCode() == KeyEvent.VK_DOWN ||
                    e.getKeyCode() == KeyEvent.VK_ENTER ||
                    e.getKeyCode() == KeyEvent.VK_SPACE ||
                    e.getKeyCode() == KeyEvent.VK_ESCAPE
                    ) {
                if (e.getSource() instanceof JTextField) {
                    JTextField tf = (JTextField) e.getSource();
                    if (tf.getComponentPopupMenu() != null) {
                        JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
                            if (popup.isVisible()) {
                                popup.hide();
                                tf.setFocusTraversalKeysEnabled(true);
                            } else {
                                if (((JScrollPopupMenu) tf.getComponentPopupMenu()).getItemsCount() > 0) {
                                     popup.show();
                                     tf.setFocusTraversalKeysEnabled(false);
                                }
                            }
                        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                            if (popup.isVisible()) {
                                popup.hide();
                                tf.setFocusTraversalKeysEnabled(true);
                            }
                        } else if (e.getKeyCode() == KeyEvent.VK_UP && popup.isVisible()) {
                            popup.prevSelection();
                        } else if (e.getKeyCode() == KeyEvent.VK_DOWN && popup.isVisible()) {
                            popup.nextSelection();
                        } else if (e.getKeyCode() == KeyEvent.VK_ENTER && popup.isVisible()) {
                            popup.selectCurrent();
                            tf.setFocusTraversalKeysEnabled(true);
                        } 
                    }
                }         
            } else if (e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getText().length() > 2) {
                    if (tf.getComponentPopupMenu() != null) {
                        JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                        if (tf.getText().isEmpty()) {
                            popup.hide();
                            tf.setFocusTraversalKeysEnabled(true);
                        } else {
                            if (((JScrollPopupMenu) tf.getComponentPopupMenu()).getItemsCount() > 0) {
                                popup.show();
                                tf.setFocusTraversalKeysEnabled(false);
                            } else {
                                popup.hide();
                                tf.setFocusTraversalKeysEnabled(true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void run() {
            acm.processAutoComplete();
        }
    }
    
    /**
     * Finds the control for nameField in controls, then advances the same iterator to the next
     * MultipleMaskTextField or JComboBox that canBeFocus accepts. For example, with controls
     * [recipient_acc, corr_acc (not focusable), corr_kbk] it returns "corr_kbk". It returns null
     * when the end of the list is reached, and "" when nameField is not found or the next control
     * has no IdentityField.
     */
    private String getNextFocusField(String nameField) {
        String id = "";
        Iterator iter = controls.iterator();
        while (iter.hasNext()) {
            JComponent jcomp = (JComponent)iter.next();
            if (jcomp.getClientProperty("field") instanceof TextField) {
                TextField tif1 = (TextField)jcomp.getClientProperty("field");
                if (nameField.equals(tif1.getId())) {
                    JComponent comp = null;
                    do {
                        try {
                            comp = (JComponent) iter.next();
                        } catch (NoSuchElementException neex) {
                            comp = null;
                            id = null;   
                            break;
                        }
                    } while (!((comp instanceof MultipleMaskTextField || //NON-NLS
                            comp instanceof JComboBox) &&
                            canBeFocus(comp))
                    );
                    if (comp != null && comp.getClientProperty("field") instanceof IdentityField) {
                        IdentityField iff = (IdentityField)comp.getClientProperty("field");
                        id = iff.getId();
                    } 
                    return id;
                }
            } 
        }
        return id;
    }
    
    /**
     * All four conditions must hold: enabled, displayable, visible and focusable.
     */
    private boolean canBeFocus(Component component) {
        if (component.isEnabled() && component.isDisplayable() && component.isVisible() && component.isFocusable()) {
            return true;
        }
        return false;
    }
    
    /**
     * Any insertion or removal in the field, typed or set in code, makes the ACManager re-evaluate
     * the popup; attribute changes are ignored.
     */
    private class LocalPopupFieldDocumentListener implements DocumentListener {
        private JTextField field;
        
        public LocalPopupFieldDocumentListener(JTextField field) {
            this.field = field;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            acm.processPopup(field);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            acm.processPopup(field);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }
        
    }
    
    private class LocalClearAllListener implements ActionListener {

        /**
         * Clears every text field registered with the ACManager while its processing is disabled,
         * then re-enables it and refreshes the popup once for the current focus owner; selectors
         * and SetField values are left unchanged.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            acm.disableProcess();
            for (MultipleMaskTextField mf:acm.getFields().values()) {
                mf.setText("");
            }
            idFocusField = null;
            acm.enableProcess();
            if (FocusManager.getCurrentManager().getFocusOwner() instanceof JComponent) {
                acm.processPopup((JComponent) FocusManager.getCurrentManager().getFocusOwner());
            }
        }
        
    }
    
    /**
     * Scanner input: on Enter the typed code is taken and the input cleared, then the parsed
     * elements are written into the form by id. The constructor rejects a null field with a
     * NullPointerException.
     */
    private class LocalBarcodeActionListener extends KeyAdapter {

        private BarcodeField bf;
        private JLabel icon;
        
        public LocalBarcodeActionListener(BarcodeField bf, JLabel icon) {
            if (bf == null) {
                throw new NullPointerException();
            }
            this.bf = bf;
            this.icon = icon;
        }
        
           @Override
        public void keyPressed(KeyEvent e) {
            
            if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof JTextField) {
                ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap();
                JTextField tf = (JTextField) e.getSource();
                String code = tf.getText();
                tf.setText("");
                try {
                    BarcodeData bd = bf.getParser().parse(code);
                    if ((bd != null) && (bd.getElements() != null)) {
                        // Id index of the current text fields and hidden SetField labels;
                        // selectors are not included, so barcode keys never change a combo box.
                        Map<String, JComponent> components = new HashMap<String, JComponent>();
                        for (JComponent control:controls) {
                            if (control instanceof MultipleMaskTextField) {
                                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                                TextField tif = (TextField) textField.getClientProperty("field");
                                components.put(tif.getId(), control);                                
                            } else if (control instanceof JLabel) {
                                SetField sf = (SetField) (control.getClientProperty("field"));
                                components.put(sf.getId(), control);
                            }
                        }
                        for (InputElement ie:bd.getElements()) {
                            JComponent comp = components.get(ie.getKey());
                            // A key with no control sets the outcome sum when it is "#sum" (same
                            // units and decimal parsing as showFields), or otherwise becomes a new
                            // hidden SetField label appended to controls so getData reports it.
                            if (comp == null) {
                                if ("#sum".equals(ie.getKey())) { //NON-NLS
                                    if ("units".equals(bf.getSumType())) {
                                        try {
                                            sumPanel.getSumOutcomeField().setText(SumFormatter.format(Double.parseDouble(ie.getValue())));
                                        } catch (Exception ex) {}
                                    } else if ("decimal".equals(bf.getSumType())) {
                                        try {
                                            sumPanel.getSumOutcomeField().setText(SumFormatter.format(Integer.parseInt(ie.getValue())));
                                        } catch (Exception ex) {}
                                    }
                                } else {
                                    JLabel lab = new JLabel();
                                    SetField sf = new SetField();
                                    sf.setId(ie.getKey());
                                    sf.setTitle(ie.getKeyTitle());
                                    sf.setValue(ie.getValue());
                                    lab.putClientProperty("field", sf);
                                    controls.add(lab);
                                }
                            } else {
                                // A text field gets the element's raw value, whereas the
                                // showFields prefill uses the value title; a hidden label has its
                                // SetField value replaced.
                                if (comp instanceof MultipleMaskTextField) {
                                    MultipleMaskTextField textField = (MultipleMaskTextField) comp;
                                    textField.setText(ie.getValue());
                                } else if (comp instanceof JLabel) {
                                    SetField sf = (SetField) comp.getClientProperty("field");
                                    sf.setValue(ie.getValue());
                                }
                                
                            }                         
                        }
                    }
                    // The success icon is also set when parsing returns no data; only a
                    // BarcodeException switches to the error icon.
                    icon.setIcon(resourceMap.getIcon("RmaView.successBarcode.icon"));
                    icon.setToolTipText(LocBundle.getMessage("rma.univers.barcodesucc")); //NON-NLS
                } catch (BarcodeException be) {
                    icon.setIcon(resourceMap.getIcon("RmaView.errorBarcode.icon"));
                    icon.setToolTipText(LocBundle.getMessage("rma.univers.barcodeerr")); //NON-NLS
                    log.error(be);
                }
            }
        }
        
    }
    
    /**
     * Keeps the focused control visible by scrolling contentPanel to it.
     */
    private class LocalScrollListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (!(evt.getNewValue() instanceof JComponent)) {
                return;
            }
            JComponent focused = (JComponent) evt.getNewValue();
            
            if (contentPanel.isAncestorOf(focused)) {
                // Adds the y offsets of the focused component and its ancestors up to the direct
                // child of contentPanel. For example, an input at y=4 in a panel at y=60 in panel1
                // at y=0 gives y=64; the x, width and height come from the focused component's own
                // bounds.
                int y = 0;
                JComponent comp = focused;
                while (comp != null && comp.getParent() != null && comp.getParent() != contentPanel) {
                    y += comp.getBounds().y;
                    if (comp.getParent() instanceof JComponent) {
                        comp = (JComponent) comp.getParent();
                    } else {
                        comp = null;
                    }
                }
                if (comp != null) {
                    y += comp.getBounds().y;
                }
                
                Rectangle bounds = focused.getBounds();
                bounds.y = y;
                contentPanel.scrollRectToVisible(bounds);
            }
        }
        
    }
    
    /**
     * Reacts to a recipient_acc value: RSParser decides whether identification and budget fields
     * are needed, and the flags go to every listener before reinitFields(null) passes them the
     * current values.
     */
    private class LocalChangePD4FieldsListener implements ChangePD4FieldsListener {

        @Override
        public void onChange(String idPD4Field, String value) {
            if ("recipient_acc".equals(idPD4Field)) {
                final boolean needIdentification = RSParser.getInstance().checkRS(value);
                final boolean needBudgetFields = RSParser.getInstance().checkBudgetRS(value);
                log.info(">>> [GeneralPanel.LocalChangePD4FieldsListener] needBudgetFields="+needBudgetFields);
                for (InterfaceListener il:listeners) {
                    il.setNeedIdentification(needIdentification);
                    il.setNeedBudgetFields(needBudgetFields);
                }
                reinitFields(null);
                
                // Set after reinitFields, so it replaces the id reinitFields stored from the focus
                // owner with the next focusable field after recipient_acc.
                idFocusField = getNextFocusField("recipient_acc");
                
                // invokeLater shows the identification notice after the current event has been
                // handled, rather than while the focus or key event is still being handled.
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (needIdentification) {
                            JOptionPane.showMessageDialog(GeneralPanel.this, 
                                    LocBundle.getMessage("rma.needidentification"), LocBundle.getMessage("rma.needidentificationtitle"), 
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                    
                });
            }
        }
        
    }
    
    private JScrollPane jScrollPane1;
    private  JPanel contentPanel;
    
    /**
     * Puts contentPanel into the scroll pane and the scroll pane into this panel, with small empty
     * borders and a 311 by 394 preferred size; the constructor later replaces contentPanel's
     * placeholder layout, whose gaps only give it a default size.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        contentPanel = new JPanel();

        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setPreferredSize(new Dimension(311, 394));

        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        jScrollPane1.setFocusable(false);

        contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        contentPanel.setMinimumSize(new java.awt.Dimension(23, 25));

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 485, Short.MAX_VALUE)
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 379, Short.MAX_VALUE)
        );

        jScrollPane1.setViewportView(contentPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );
    }
}
