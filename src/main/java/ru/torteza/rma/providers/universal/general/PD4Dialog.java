/*
 * Builds a dialog that shows a form of masked text fields above print and cancel buttons, and
 * reads back what was typed. A caller sets PD4 and bank records, calls showFields to lay out one
 * label and one text field per TextField in a two-column grid, and later calls getData to collect
 * the values. For six listed field ids, a shared listener and a per-field document listener send
 * focus, typing and key presses to an ACManager that drives a scrolling suggestion popup. Popups
 * are wired only when PD4 records were set before showFields runs. The buttons get no actions
 * here; callers attach them through the getters.
 */
package ru.torteza.rma.providers.universal.general;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.components.JScrollPopupMenu;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.LetterNumberDocument;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.model.add.PD4Record;
import ru.torteza.rma.providers.panels.SumPanel;
import ru.torteza.rma.providers.universal.form.SetField;
import ru.torteza.rma.utils.MessageUtils;

/**
 * Dialog whose contents are rebuilt by each showFields call; controls keeps the built components
 * in the order they were added, so getData returns values in that same order.
 */
public class PD4Dialog extends javax.swing.JDialog {

    /**
     * Logger named "uni"; additivity is switched off in the constructor so its messages are not
     * also sent to the appenders of parent loggers.
     */
    private Logger log;

    private List<JComponent> controls;

    /**
     * Label font taken from the SumPanel resource map, so form labels match the sum labels on that
     * panel.
     */
    private Font defaultLabelFont;

    /**
     * Builds the fixed frame first, then the logger, the empty control list, the label font and
     * the autocomplete manager; showFields uses all of these, so the dialog must be fully
     * constructed before any field is shown.
     */
    public PD4Dialog(java.awt.Frame parent, boolean modal){
        super(parent, modal);
        initComponents();
        log = Logger.getLogger("uni");
        log.setAdditivity(false);
        this.controls = new LinkedList<JComponent>();
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(SumPanel.class);
        defaultLabelFont = resourceMap.getFont("sumIncomeLabel.font");
        acm = new ACManager();
    }

    private void initComponents(){

        contentPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        printButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window also fires formWindowClosing, which clicks Cancel, so whatever the
        // caller attached to Cancel runs before the dialog is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(PD4Dialog.class);
        setTitle(resourceMap.getString("PD4Dialog.title.text", new Object[0])); // NOI18N
        setMinimumSize(new java.awt.Dimension(800, 350));
        setName("Form"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        contentPanel.setName("contentPanel"); // NOI18N

        // Placeholder layout for the empty content panel; showFields replaces it with a
        // TableLayout.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 458, Short.MAX_VALUE)
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 255, Short.MAX_VALUE)
        );

        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 15, 5));

        printButton.setText(resourceMap.getString("action.print", new Object[0])); // NOI18N
        printButton.setName("printButton"); // NOI18N
        buttonPanel.add(printButton);

        cancelButton.setText(resourceMap.getString("action.cancel", new Object[0])); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N
        buttonPanel.add(cancelButton);

        // Stacks the stretchable content panel above the button panel, which keeps its preferred
        // height, with container gaps on both sides.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(contentPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(buttonPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        pack();
    }

    /**
     * Routes the window close box through the Cancel button so closing and cancelling share one
     * code path.
     */
    private void formWindowClosing(WindowEvent evt) {
        cancelButton.doClick();
    }

    public JButton getCancelButton(){
        return cancelButton;
    }

    public JPanel getContentPanel(){
        return contentPanel;
    }

    public JButton getPrintButton(){
        return printButton;
    }

    /**
     * Rebuilds the form from fields and prefills it from values, returning the result of
     * _showFields, which is true in every path shown. values must not be null, because its keys
     * are logged before anything else.
     */
    public boolean showFields(List<IdentityField> fields, Map<Field, Object> values){
        for (Field ff : values.keySet()){
            log.info(ff + "->" + values.get(ff));
        }
        // Hiding the panel around removeAll and clearing controls drops the previous form, so a
        // second call starts from an empty grid and getData sees only the new fields.
        contentPanel.setVisible(false);
        contentPanel.removeAll();
        controls.clear();
        contentPanel.setVisible(true);

        // Columns 1 and 5 hold labels at preferred width, 3 and 7 hold fields that share the
        // leftover width, and 2, 4 and 6 are 6, 10 and 6 pixel gaps; zero-width columns 0 and 8
        // frame the grid. Rows start empty and are added per field.
        TableLayout layout = new TableLayout(new double[]{
                    0, TableLayout.PREFERRED, 6, TableLayout.FILL,
                    10, TableLayout.PREFERRED, 6, TableLayout.FILL,
                    0
                }, new double[]{});
        contentPanel.setLayout(layout);

        return _showFields(fields, values, layout);
    }

    /**
     * Walks fields in order, placing two short fields per row or one wide field across the full
     * width; col is true when the left half of the current row is filled. For example, two short
     * fields then a wide one: the first adds rows 0 (6 px gap) and 1 (22 px) and uses columns 1
     * and 3, the second reuses row 1 in columns 5 and 7, and the third gets rows 2 and 3 with its
     * field spanning columns 3 to 7.
     */
    private boolean _showFields(List<IdentityField> fields, Map<Field, Object> values, TableLayout layout){
        // A null field list leaves the panel empty and still reports success.
        if (fields == null){
            return true;
        }
        boolean col = false;
        boolean focusSet = false;
        // Text fields keyed by field id, handed to the autocomplete manager once every field is
        // built.
        HashMap<String, MultipleMaskTextField> flds = new HashMap<String, MultipleMaskTextField>();
        // One listener instance is shared by all popup-enabled fields of this form.
        LocalPopupComponentListener popListener = new LocalPopupComponentListener();
        for (Field ff : fields){
            if (ff instanceof TextField){
                // A new 6-pixel spacer and 22-pixel row are added only when no left-hand field is
                // waiting for a partner on the current row.
                if (!col){
                    layout.insertRow(layout.getNumRow(), 6);
                    layout.insertRow(layout.getNumRow(), 22);
                }

                TextField field = (TextField)ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                // An example value of 25 or more characters marks a wide field; if a short field
                // sits alone on the current row, a fresh row pair is started so the wide field
                // does not share it.
                if (field.getExampleValue() != null && field.getExampleValue().length() >= 25){
                    if (col){
                        layout.insertRow(layout.getNumRow(), 6);
                        layout.insertRow(layout.getNumRow(), 22);
                        col = false;
                    }
                    contentPanel.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                }
                else {
                    if (col){
                        contentPanel.add(label, "5," + (layout.getNumRow() - 1) + ",r,f");
                    }
                    else {
                        contentPanel.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                    }
                }

                // The keyboard's extra character is passed to the document only when it exists and
                // is not whitespace; otherwise null is passed.
                MultipleMaskTextField formTextField = new MultipleMaskTextField(
                        createDocument(field.getKeyboard().getType(), field.getMaxLength(), field.getPrefix(), field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter()) ? field.getKeyboard().getExtraCharacter() : null),
                        field.getPrefix(), field.getViewFormatter());
                // Popup wiring needs both PD4 records already set and one of the six listed ids;
                // such a field gets the shared mouse, focus and key listener, a scroll popup menu
                // as its component popup, and a document listener that re-evaluates the popup on
                // every edit.
                if (acm.getPd4records() != null && ("corr_bik".equals(field.getId()) || "recipient_acc".equals(field.getId()) || "corr_name".equals(field.getId()) || "corr_oktmo".equals(field.getId()) || "corr_kbk".equals(field.getId()) || "corr_inn".equals(field.getId()))){
                        formTextField.addMouseListener(popListener);
                        formTextField.addFocusListener(popListener);
                        formTextField.addKeyListener(popListener);
                        JScrollPopupMenu menu = new JScrollPopupMenu(formTextField);
                        menu.setPopupListener(popListener);
                        formTextField.add(menu);
                        formTextField.setComponentPopupMenu(menu);
                        formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                } else if ("corr_bik".equals(field.getId()) && ((values.get(field) == null) || values.get(field).toString().isEmpty())){
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                }
                // getData reads the field model back from this client property.
                formTextField.putClientProperty("field", field);
                formTextField.setToolTipText(field.getMessage());
                formTextField.setEditable(!field.isReadOnly());
                // These two ids are always made read-only, whatever the field model says.
                if ("corr_acc".equals(field.getId())  || "corr_bank_name".equals(field.getId())){
                    formTextField.setEditable(false);
                }
                // Copies the dialog's forward traversal keys and adds Enter, so Enter moves to the
                // next field; the popup listener turns traversal keys off while a popup is open so
                // Enter reaches the popup instead.
                Set<java.awt.AWTKeyStroke> forwardKeys = new HashSet<java.awt.AWTKeyStroke>(getFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                forwardKeys.add(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                formTextField.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
                // Read-only fields are skipped by keyboard focus.
                formTextField.setFocusable(formTextField.isEditable());
                flds.put(field.getId(), formTextField);
                controls.add(formTextField);
                // A wide field spans columns 3 to 7 and leaves col false, so the next field starts
                // a new row.
                if (field.getExampleValue() != null && field.getExampleValue().length() >= 25){
                    contentPanel.add(formTextField, "3," + (layout.getNumRow() - 1) + ",7," + (layout.getNumRow() - 1));
                } else {
                    if (col){
                        contentPanel.add(formTextField, "7," + (layout.getNumRow() - 1));
                        col = false;
                    } else {
                        contentPanel.add(formTextField, "3," + (layout.getNumRow() - 1));
                        col = true;
                    }
                }

                // A String value is shown as is and an InputElement shows its value; any other
                // non-null object sets empty text and also keeps the field from taking focus.
                if (values.get(field) != null){
                    String val = "";
                    if (values.get(field) instanceof String){
                        val = (String)values.get(field);
                    }
                    else if (values.get(field) instanceof InputElement){
                        val = ((InputElement)values.get(field)).getValue();
                    }

                    log.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " " + val);
                    formTextField.setText(val);
                }
                else if (!focusSet){
                        log.debug(LocBundle.getMessageLog("rma.univers.setfocus"));
                        formTextField.requestFocus();
                        focusSet = true;
                }
            }
            else if (ff instanceof SetField){
                JLabel lab = new JLabel();
                lab.putClientProperty("field", ff);

                controls.add(lab);
            }
        }
        // Hands the id-to-field map to the autocomplete manager after the whole form exists, so it
        // can reach fields placed later in the loop.
        acm.setFields(flds);

        return true;
    }

    /**
     * Digital keyboards get a digit document that also receives the extra character; every other
     * type gets a letter-and-digit document, which is not given the extra character.
     */
    private Document createDocument(KeyboardType type, int maxLen, String prefix, Character xbutton){
        if (KeyboardType.Digital.equals(type)){
            return new DigitalNumberDocument(maxLen, prefix, xbutton);
        }
        else {
            return new LetterNumberDocument(maxLen, prefix);
        }
    }

    /**
     * Returns one ControlData per collected control, in the order showFields added them, pairing
     * the field model with its current value and component.
     */
    public List<ControlData> getData(){
        List<ControlData> result = new LinkedList<ControlData>();
        for (JComponent control: controls){
            if (control instanceof MultipleMaskTextField){
                MultipleMaskTextField textField = (MultipleMaskTextField)control;
                TextField tif = (TextField)textField.getClientProperty("field");
                String val = textField.getText();
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + tif + "->" + val);
                result.add(new ControlData(tif, val, control));
            }
            else if (control instanceof JComboBox){
                JComboBox comboBox = (JComboBox)control;
                if (comboBox.getClientProperty("field") instanceof SelectorField){
                    SelectorField selector = (SelectorField)comboBox.getClientProperty("field");
                    SelectorItem item = null;
                    if (comboBox.getSelectedItem() != null)
                        item = ((ComboBoxTextItem)comboBox.getSelectedItem()).getItem();
                    log.info(LocBundle.getMessageLog("rma.univers.add") + " " + selector + "->" + item);
                    result.add(new ControlData(selector, item, control));
                }
            }
            else if (control instanceof JLabel){
                SetField sf = (SetField)control.getClientProperty("field");
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + sf);
                result.add(new ControlData(sf, sf.getValue(), control));
            }
        }
        return result;
    }

    /**
     * Autocomplete manager shared by the dialog and its listeners, created in the constructor.
     */
    private ACManager acm;

    /**
     * Must be called before showFields for the popup fields to be wired, since showFields checks
     * whether these records are present.
     */
    public void setPD4Records(PD4Record[] pd4Records){
        acm.setPD4Records(pd4Records);
    }

    /**
     * Passed straight to the autocomplete manager.
     */
    public void setBankRecords(Map<String, BankRecord> bankRecords){
        acm.setBankRecords(bankRecords);
    }

    public void setDestination(String destination){
        this.destination = destination;
    }

    private String destination;

    /**
     * Listener shared by popup-enabled fields. While a popup is shown it turns off the field's
     * focus traversal keys, so Tab and Enter arrive as key events instead of being consumed as
     * focus moves, and it turns them back on whenever the popup is hidden or an item is chosen.
     */
    private class LocalPopupComponentListener extends MouseAdapter implements FocusListener, KeyListener, Runnable {

        /** Invoked when a mouse button has been clicked (pressed
         * and released) on a component.
         */
        @Override
        public void mouseClicked(MouseEvent e){
            // A double click toggles the popup, opening it only if it holds at least one item.
            if (e.getClickCount() >= 2){
                if (e.getSource() instanceof JTextField){
                    JTextField tf = (JTextField)e.getSource();
                    if (tf.getComponentPopupMenu() != null){
                        JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                        if (popup.isVisible()){
                            popup.hide();
                            tf.setFocusTraversalKeysEnabled(true);
                        }
                        else if (((JScrollPopupMenu) tf.getComponentPopupMenu()).getItemsCount() > 0){
                            popup.show();
                            tf.setFocusTraversalKeysEnabled(false);
                        }
                    }
                }
            }
        }

        /**
         * Invoked when a component gains the keyboard focus.
         *
         * @param e
         */
        @Override
        public void focusGained(FocusEvent e) {
            // Entering a field asks the autocomplete manager to update that field's popup.
            if (e.getSource() instanceof JComponent){
                acm.processPopup((JComponent)e.getSource());
            }
        }

        /**
         * Invoked when a component loses the keyboard focus.
         *
         * @param e
         */
        @Override
        public void focusLost(FocusEvent e) {
            // Leaving a field always hides its popup and restores traversal keys, so no field is
            // left with traversal disabled.
            if (e.getSource() instanceof JTextField){
                JTextField tf = (JTextField)e.getSource();
                if (tf.getComponentPopupMenu() != null){
                    tf.getComponentPopupMenu().setVisible(false);
                    tf.setFocusTraversalKeysEnabled(true);
                }
            }
        }

        /** Invoked when a key has been typed.
         * See the class description for {@link java.awt.event.KeyEvent} for a definition of
         * a key typed event.
         */
        @Override
        public void keyTyped(KeyEvent e){

        }

        /** Invoked when a key has been pressed.
         * See the class description for {@link java.awt.event.KeyEvent} for a definition of
         * a key pressed event.
         */
        @Override
        public void keyPressed(KeyEvent e){
            // Only Up, Down, Enter, Space and Escape matter, and only for a field with a popup.
            // Space acts only with Ctrl held, toggling the popup; Escape hides it; Up and Down
            // move the selection and Enter takes the current item, all three only while the popup
            // is visible.
            if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ESCAPE){
                if (e.getSource() instanceof JTextField){
                    JTextField tf = (JTextField)e.getSource();
                    if (tf.getComponentPopupMenu() != null){
                        JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()){
                            if (popup.isVisible()){
                                popup.hide();
                                tf.setFocusTraversalKeysEnabled(true);
                            }
                            else
                                if (((JScrollPopupMenu) tf.getComponentPopupMenu()).getItemsCount() > 0){
                                    popup.show();
                                    tf.setFocusTraversalKeysEnabled(false);
                                }
                        }
                        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
                            if (popup.isVisible()){
                                popup.hide();
                                tf.setFocusTraversalKeysEnabled(true);
                            }
                        } else if (e.getKeyCode() == KeyEvent.VK_UP && popup.isVisible()){
                            popup.prevSelection();
                        } else if (e.getKeyCode() == KeyEvent.VK_DOWN && popup.isVisible()){
                            popup.nextSelection();
                        } else if (e.getKeyCode() == KeyEvent.VK_ENTER && popup.isVisible()){
                            popup.selectCurrent();
                            tf.setFocusTraversalKeysEnabled(true);
                        }
                    }
                }
            }
        }

        /** Invoked when a key has been released.
         * See the class description for {@link java.awt.event.KeyEvent} for a definition of
         * a key released event.
         */
        @Override
        public void keyReleased(KeyEvent e){

        }

        /**
         * Running this listener triggers the autocomplete manager's processAutoComplete.
         */
        @Override
        public void run() {
            acm.processAutoComplete();
        }
    }

    /**
     * Re-evaluates the popup of one text field whenever text is inserted or removed; attribute
     * changes are ignored.
     */
    private class LocalPopupFieldDocumentListener implements DocumentListener {
        private JTextField field;

        public LocalPopupFieldDocumentListener(JTextField field) {
            this.field = field;
        }
        /**
         * Gives notification that there was an insert into the document.  The
         * range given by the DocumentEvent bounds the freshly inserted region.
         *
         * @param e the document event
         */
        @Override
	public void insertUpdate(DocumentEvent e) {
            acm.processPopup(field);
        }

        /**
         * Gives notification that a portion of the document has been
         * removed.  The range is given in terms of what the view last
         * saw (that is, before updating sticky positions).
         *
         * @param e the document event
         */
        @Override
	public void removeUpdate(DocumentEvent e) {
            acm.processPopup(field);
        }

        /**
         * Gives notification that an attribute or set of attributes changed.
         *
         * @param e the document event
         */
        @Override
	public void changedUpdate(DocumentEvent e) {
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton printButton;
    // End of variables declaration//GEN-END:variables



}
