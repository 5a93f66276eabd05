/*
 * Builds a Swing dialog that lays out one labelled input per text field of an identification form
 * and later reads the entered values back. showFields must run first: it rebuilds contentPanel as
 * a TableLayout with two label/field pairs per row, fills the controls list in field order, and
 * hands a map of field id to text box to the ACManager. getData then walks controls in that same
 * order to produce ControlData. For a fixed set of bank and recipient ids the dialog attaches a
 * scroll popup menu and listeners that route focus, key and document events to the ACManager,
 * which holds the suggestion logic.
 */
package ru.torteza.rma.providers.universal.general;

import info.clearthought.layout.TableLayout;

import java.awt.AWTKeyStroke;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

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
import ru.torteza.rma.utils.RSParser;

public class IdentificationDialog extends JDialog {

    private Logger log;

    /**
     * Every input created by the last showFields call, in field order. getData reads values from
     * this list, so it must be cleared whenever the panel is rebuilt.
     */
    private List<JComponent> controls;

    private Font defaultLabelFont;

    private String destination;

    /**
     * Shared by all popup listeners. It receives the id-to-text-box map at the end of each
     * _showFields run and the bank records from setBankRecords.
     */
    private ACManager acm;

    /**
     * Creates new form IdentificationDialog
     */
    public IdentificationDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Non-additive, so messages go only to appenders on the "uni" logger and are not repeated
        // by parent loggers.
        log = Logger.getLogger("uni");
        log.setAdditivity(false);
        controls = new LinkedList<JComponent>();
        // Labels reuse the font defined for SumPanel's income label.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(SumPanel.class);
        defaultLabelFont = resourceMap.getFont("sumIncomeLabel.font");
        acm = new ACManager();
    }

    /**
     * The dialog attaches no actions to its buttons, so callers fetch them here to wire up OK and
     * Cancel.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public JButton getOkButton() {
        return okButton;
    }

    /**
     * Sets up the fixed frame: an empty contentPanel sized by a 565x311 placeholder gap, above a
     * row holding the OK and Cancel buttons, whose texts come from this class's resource map. The
     * placeholder layout only affects the initial pack, because showFields replaces it.
     */
    private void initComponents() {

        contentPanel = new JPanel();
        buttonsPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setName("Form");

        contentPanel.setName("contentPanel");

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 565, Short.MAX_VALUE)
        );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 311, Short.MAX_VALUE)
        );

        buttonsPanel.setName("buttonsPanel");

        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(IdentificationDialog.class);
        okButton.setText(resourceMap.getString("okButton.text"));
        okButton.setName("okButton");
        buttonsPanel.add(okButton);

        cancelButton.setText(resourceMap.getString("cancelButton.text"));
        cancelButton.setName("cancelButton");
        buttonsPanel.add(cancelButton);

        // contentPanel and buttonsPanel share the width between the container gaps and stack
        // vertically at their preferred heights, with any extra height left below them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(contentPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(buttonsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(buttonsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private JPanel contentPanel;
    private JPanel buttonsPanel;
    private JButton okButton;
    private JButton cancelButton;


    /**
     * Rebuilds the form for the given fields and pre-fills those that appear in values. Text-field
     * values must be Strings because they are cast. Always returns true.
     */
    public boolean showFields(List<IdentityField> fields, Map<IdentityField, Object> values) {
        for (IdentityField ff : values.keySet()) {
            log.info(ff + "->" + values.get(ff));
        }
        contentPanel.setVisible(false);
        contentPanel.removeAll();
        // controls is cleared together with the panel so that getData never reports widgets from a
        // previous form.
        controls.clear();
        contentPanel.setVisible(true);

        // Columns in TableLayout units (-1 fill, -2 preferred): zero margin, label, 6px gap,
        // field, 10px gap, label, 6px gap, field, zero margin. Each row therefore holds two
        // label/field pairs, in columns 1/3 and 5/7. There are no rows at first; they are added as
        // fields are placed.
        TableLayout layout = new TableLayout(new double[]{0, -2, 6, -1, 10, -2, 6, -1, 0}, new double[0]);
        contentPanel.setLayout(layout);
        return _showFields(fields, values, layout);
    }

    /**
     * firstCell is true when the current row's left pair is filled and its right pair is still
     * free. Example: short field A starts rows 0 (6px spacer) and 1 (22px), goes to columns 1/3
     * and sets firstCell. Short field B lands in 5/7 of row 1 and clears it. Wide field C (example
     * value of 25 or more chars) adds rows 2 and 3 and spans columns 3 to 7. A wide field that
     * follows a lone short one also starts new rows, which leaves that right pair empty.
     */
    private boolean _showFields(List<IdentityField> fields, Map<IdentityField, Object> values, TableLayout layout) {
        boolean focusSet = false;
        // A null list leaves the panel empty and still reports success.
        if (fields == null) {
            return true;
        }
        boolean firstCell = false;
        // Collected by field id for the ACManager. If an id repeats, only the last text box is
        // kept.
        HashMap<String, MultipleMaskTextField> flds = new HashMap<String, MultipleMaskTextField>();
        // A single listener instance is shared by every popup-enabled field.
        LocalPopupComponentListener popListener = new LocalPopupComponentListener();
        for (IdentityField ff : fields) {
            if (ff instanceof TextField) {
                // Starts a new spacer-plus-content row unless the previous short field left the
                // right pair free.
                if (!firstCell) {
                    layout.insertRow(layout.getNumRow(), 6);
                    layout.insertRow(layout.getNumRow(), 22);
                }
                TextField field = (TextField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                if (field.getExampleValue() != null && field.getExampleValue().length() >= 25) {
                    if (firstCell) {
                        layout.insertRow(layout.getNumRow(), 6);
                        layout.insertRow(layout.getNumRow(), 22);
                    }
                    // Each placement targets the last row (numRow - 1). "r,f" right-aligns the
                    // label and fills the cell vertically.
                    contentPanel.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                } else if (firstCell) {
                    contentPanel.add(label, "5," + (layout.getNumRow() - 1) + ",r,f");
                } else {
                    contentPanel.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                }
                // The document enforces length, prefix and allowed characters. The keyboard's
                // extra character is passed only when it is present and not whitespace; otherwise
                // null is passed.
                MultipleMaskTextField formTextField = new MultipleMaskTextField(
                        createDocument(field.getKeyboard().getType(), field.getMaxLength(), field.getPrefix(), field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter()) ? field.getKeyboard().getExtraCharacter() : null),
                        field.getPrefix(),
                        field.getViewFormatter()
                );
                // Suggestion popups are wired only when the ACManager holds PD4 records, and only
                // for these ids. Such a field gets mouse, focus and key handling from the shared
                // listener, plus a document listener that reruns the popup logic on every edit.
                if (acm.getPd4records() != null && ("corr_bik".equals(field.getId())
                        || "recipient_acc".equals(field.getId()) || "corr_name".equals(field.getId())
                        || "corr_oktmo".equals(field.getId()) || "corr_kbk".equals(field.getId())
                        || "corr_inn".equals(field.getId()))) {
                    formTextField.addMouseListener(popListener);
                    formTextField.addFocusListener(popListener);
                    formTextField.addKeyListener(popListener);
                    JScrollPopupMenu menu = new JScrollPopupMenu(formTextField);
                    menu.setPopupListener(popListener);
                    formTextField.add(menu);
                    formTextField.setComponentPopupMenu(menu);
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                } else {
                    // Without PD4 records, an empty corr_bik still reruns the ACManager popup
                    // logic on each edit, but it gets no menu and no key handling.
                    if ("corr_bik".equals(field.getId()) && (values.get(field) == null || values.get(field).toString().isEmpty()))
                        formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                }
                formTextField.putClientProperty("field", field);
                formTextField.setToolTipText(field.getMessage());
                formTextField.setEditable(!field.isReadOnly());
                // These two ids are read-only whatever the field model says.
                if ("corr_acc".equals(field.getId()) || "corr_bank_name".equals(field.getId())) {
                    formTextField.setEditable(false);
                }
                // Copies the dialog's forward traversal keys and adds Enter, so Enter moves focus
                // to the next field. A non-editable field is made unfocusable, so traversal skips
                // it.
                Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                formTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
                formTextField.setFocusable(formTextField.isEditable());
                flds.put(field.getId(), formTextField);
                controls.add(formTextField);
                // A wide field clears firstCell. A short field alternates it: the left
                // pair sets it and the right pair clears it.
                if (field.getExampleValue() != null && field.getExampleValue().length() >= 25) {
                    contentPanel.add(formTextField, "3," + (layout.getNumRow() - 1) + ",7," + (layout.getNumRow() - 1));
                    firstCell = false;
                } else if (firstCell) {
                    contentPanel.add(formTextField, "7," + (layout.getNumRow() - 1));
                    firstCell = false;
                } else {
                    contentPanel.add(formTextField, "3," + (layout.getNumRow() - 1));
                    firstCell = true;
                }
                // A preset value is shown as it is. The first field without a value takes the
                // initial focus, at most once per rebuild.
                if (values.get(field) != null) {
                    String val = (String) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " " + val);
                    formTextField.setText(val);
                } else {
                    if (!focusSet) {
                        log.debug(LocBundle.getMessageLog("rma.univers.setfocus"));
                        formTextField.requestFocus();
                        focusSet = true;
                    }
                }
            } else if (ff instanceof SetField) {
                JLabel lab = new JLabel();
                lab.putClientProperty("field", ff);
                controls.add(lab);
            }
        }
        // Handed over after the loop, so the ACManager receives every text box of this form at
        // once.
        acm.setFields(flds);
        return true;
    }

    /**
     * Digital keyboards get a document that honours the extra character. Any other type gets a
     * letter-and-number document, which ignores it.
     */
    private Document createDocument(KeyboardType type, int maxLen, String prefix, Character xbutton) {
        if (KeyboardType.Digital.equals(type)) {
            return new DigitalNumberDocument(maxLen, prefix, xbutton);
        } else {
            return new LetterNumberDocument(maxLen, prefix);
        }
    }

    /**
     * Walks controls in form order and pairs each field with its current value. Text boxes give
     * their text. Combo boxes whose field is a SelectorField give the chosen SelectorItem, or null
     * if nothing is selected; other combo boxes are skipped. Labels give the SetField's own value.
     */
    public List<ControlData> getData() {
        List<ControlData> result = new LinkedList<ControlData>();
        for (JComponent control : controls) {
            if (control instanceof MultipleMaskTextField) {
                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");
                String val = textField.getText();
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + tif + "->" + val);
                result.add(new ControlData(tif, val, control));
            } else if (control instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) control;
                if (comboBox.getClientProperty("field") instanceof SelectorField) {
                    SelectorField selector = (SelectorField) comboBox.getClientProperty("field");
                    SelectorItem item = null;
                    if (comboBox.getSelectedItem() != null)
                        item = ((ComboBoxTextItem) comboBox.getSelectedItem()).getItem();
                    log.info(LocBundle.getMessageLog("rma.univers.add") + " " + selector + "->" + item);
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

    public void setPD4Records(PD4Record[] pd4Records) {
    }

    public void setBankRecords(Map<String, BankRecord> bankRecords) {
        // Passed straight to the ACManager for its lookups.
        acm.setBankRecords(bankRecords);
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Drives the popup menu of a suggestion field. While the popup is shown, focus traversal keys
     * are disabled on the field, so Enter reaches keyPressed instead of moving focus. Each path
     * that hides the popup or picks an item turns them back on.
     */
    private class LocalPopupComponentListener extends MouseAdapter implements FocusListener, KeyListener, Runnable {

        public LocalPopupComponentListener() {
        }

        public void mouseClicked(MouseEvent e) {
            // A double click toggles the popup. It opens only if it has items.
            if (e.getClickCount() >= 2 && e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getComponentPopupMenu() != null) {
                    JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                    if (popup.isVisible()) {
                        popup.hide();
                        tf.setFocusTraversalKeysEnabled(true);
                    } else if (((JScrollPopupMenu) tf.getComponentPopupMenu()).getItemsCount() > 0) {
                        popup.show();
                        tf.setFocusTraversalKeysEnabled(false);
                    }
                }
            }
        }

        /**
         * Entering a field lets the ACManager refresh its suggestions.
         */
        public void focusGained(FocusEvent e) {
            if (e.getSource() instanceof JComponent) {
                acm.processPopup((JComponent) e.getSource());
            }
        }

        /**
         * Leaving a field closes its popup. For recipient_acc, if RSParser reports that the
         * account needs identification, the notice is queued on the event thread so it shows after
         * the focus change has been handled.
         */
        public void focusLost(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getComponentPopupMenu() != null) {
                    tf.getComponentPopupMenu().setVisible(false);
                    tf.setFocusTraversalKeysEnabled(true);
                }
                if (tf.getClientProperty("field") instanceof TextField) {
                    TextField tif = (TextField) tf.getClientProperty("field");
                    if ("recipient_acc".equals(tif.getId())) {
                        boolean needIdentification = RSParser.getInstance().checkRS(tf.getText());
                        if (needIdentification) {
                            EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(IdentificationDialog.this,
                                            LocBundle.getMessage("rma.needidentification"),
                                            LocBundle.getMessage("rma.needidentificationtitle"),
                                            JOptionPane.INFORMATION_MESSAGE
                                    );
                                }
                            });

                            EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                }
                            });
                        }
                    }
                }
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            // Only these keys matter, and only on fields that have a popup. Ctrl+Space toggles it
            // and Escape hides it. Up and Down move the selection, and Enter picks it, but only
            // while the popup is visible; otherwise Enter keeps its traversal role. A plain Space
            // does nothing here.
            if ((e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ESCAPE) && e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getComponentPopupMenu() != null) {
                    JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                    if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
                        if (popup.isVisible()) {
                            popup.hide();
                            tf.setFocusTraversalKeysEnabled(true);
                        } else if (((JScrollPopupMenu) tf.getComponentPopupMenu()).getItemsCount() > 0) {
                            popup.show();
                            tf.setFocusTraversalKeysEnabled(false);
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
        }

        public void keyReleased(KeyEvent e) {
        }

        /**
         * Runnable entry point that asks the ACManager to run auto-completion.
         */
        public void run() {
            acm.processAutoComplete();
        }
    }

    /**
     * Reruns the ACManager popup logic for one field on every insert or removal. Attribute-only
     * changes are ignored.
     */
    private class LocalPopupFieldDocumentListener implements DocumentListener {

        private JTextField field;

        public LocalPopupFieldDocumentListener(JTextField field) {
            this.field = field;
        }

        public void insertUpdate(DocumentEvent e) {
            acm.processPopup(field);
        }

        public void removeUpdate(DocumentEvent e) {
            acm.processPopup(field);
        }

        public void changedUpdate(DocumentEvent e) {
        }

    }

}
