/*
 * Builds a scrollable Swing form from a list of input-model fields and reads the entered values
 * back. Text fields, selectors and barcode inputs each become a label and control row in a
 * TableLayout. Set fields stay off-screen and only hold a value. `showFields` renders into the
 * main panel, and `showCardFields` renders into the sum panel's card panel. Every rendered control
 * is appended to the shared `controls` list, with its model field stored under the "field" client
 * property. `getData`, `reinitFields`, the barcode listener and `getNextFocusField` all read that
 * list. Selector changes and leaving the recipient_acc field call `reinitFields`, which passes the
 * current values to each registered InterfaceListener through `onChange`. An ACManager holds the
 * text fields by id and drives their popups, and a global focus-owner listener scrolls the form so
 * the focused control stays visible.
 */
package ru.torteza.rma.providers.universal.general;

import info.clearthought.layout.TableLayout;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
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
import ru.torteza.rma.providers.panels.PrintButtonsPanel;
import ru.torteza.rma.providers.panels.SumPanel;
import ru.torteza.rma.providers.panels.SumPanel1;
import ru.torteza.rma.providers.universal.form.BarcodeField;
import ru.torteza.rma.providers.universal.form.SetField;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.MessageUtils;
import ru.torteza.rma.utils.RSParser;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Main panel with the field rows on top and the sum panel below, inside one scroll pane. Each
 * render appends rows to a fresh TableLayout, so render order decides both the on-screen order and
 * the order of `controls`.
 */
public class GeneralPanel1 extends javax.swing.JPanel {

    /**
     * Set by `initPanel`. `getPrefix` reads the point's city from it, and `initPanel` reads the
     * point's cash source type from it.
     */
    private References references;
    private Font defaultLabelFont;
    private Font defaultFieldFont;
    /**
     * Holds the main field rows. `showFields` gives it a new TableLayout with no rows before each
     * render.
     */
    private javax.swing.JPanel panel1;
    private Logger log;
    /**
     * One shared instance, added to every rendered combo box after its initial selection has been
     * set.
     */
    private LocalItemListener itemListener;
    /**
     * Receives `onChange` with the collected values and `setNeedIdentification` after
     * recipient_acc loses focus. `addListener` skips nulls.
     */
    private List<InterfaceListener> listeners;
    /**
     * Input components in render order, each carrying its model field under the "field" client
     * property. Set fields appear here as JLabels that are never added to a panel. Only
     * `showFields` clears this list; `showCardFields` appends to it.
     */
    private List<JComponent> controls;
    private SumPanel1 sumPanel;
    private LocalFocusListener focusListener;
    private RmaAppContext context;
    /**
     * Holds the id-to-text-field map, the PD4 records and the bank records used by the popup and
     * autocomplete handling. Its field map is cleared at the start of every render pass.
     */
    private ACManager acm;
    /**
     * Added to a form only when `PD4Fields` reports PD4 fields in it. It is not focusable, so it
     * never takes a place in the tab order.
     */
    private javax.swing.JButton clearAllButton;
    /**
     * Id of the field that should get focus on the next render. It is set from `getNextFocusField`
     * after recipient_acc loses focus and is compared by id in each render branch.
     */
    private String idCurrFocusField;

    /**
     * `initComponents` must run first, because it creates `contentPanel` and `jScrollPane1`, which
     * the later steps lay out and configure.
     */
    public GeneralPanel1() {
        initComponents();
        panel1 = new javax.swing.JPanel();
        // Column layout: a zero-width margin, a 140-pixel label column, a 6-pixel gap, a
        // stretching control column, a 7-pixel gap and a zero margin. There are no rows yet. Each
        // field adds its own rows, and `showFields` replaces this layout with one whose label
        // column is 170 pixels wide.
        panel1.setLayout(new info.clearthought.layout.TableLayout(new double[]{0, 140, 6, TableLayout.FILL, 7, 0}, new double[]{}));
        sumPanel = new SumPanel1();
        sumPanel.getPrintContentPanel().add(new PrintButtonsPanel(), BorderLayout.SOUTH);
        // Scales the sum panel's fonts to the configured size before its fonts are captured below
        // as the defaults for the form rows.
        FontResizer.process(sumPanel, Configuration.getInstance().getData().getSoftwareFontSize());
        // Replaces the placeholder GroupLayout from `initComponents`. `panel1` sits above
        // `sumPanel`, and both stretch horizontally from a minimum of 0 to any width.
        GroupLayout layout = new GroupLayout(contentPanel);
        contentPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                .addComponent(panel1, 0, 100, Short.MAX_VALUE)
                .addComponent(sumPanel, 0, 100, Short.MAX_VALUE)))
        );
        // Vertically, `panel1` stays at its preferred height, followed by a 10-pixel gap, and
        // `sumPanel` may grow without limit.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(panel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(sumPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
        );
        RmaApp app = Application.getInstance(RmaApp.class);

        app.getContext().
                getResourceMap(SumPanel.class);
        // The form's labels and fields copy the fonts of the sum panel's income label and field.
        // Row heights are derived from this field font's size.
        defaultFieldFont = sumPanel.getSumIncomeField().getFont();
        defaultLabelFont = sumPanel.getSumIncomeLabel().getFont();
        log = Logger.getLogger("uni");
        // Turning additivity off keeps messages on the "uni" logger from also going to the
        // appenders of its parent loggers.
        log.setAdditivity(false);
        itemListener = new LocalItemListener();
        listeners = new LinkedList<InterfaceListener>();
        controls = new LinkedList<JComponent>();
        focusListener = new LocalFocusListener();
        // One scroll-arrow step moves the view 10 pixels.
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(10);
        acm = new ACManager();
        // Starts with an empty map. Each render pass refills it with the text fields it creates,
        // keyed by field id.
        acm.setFields(new HashMap<String, MultipleMaskTextField>());
        clearAllButton = new JButton(LocBundle.getMessage("clear.all"));
        clearAllButton.addActionListener(new LocalClearAllListener());
        clearAllButton.setFocusable(false);
        // Listens to every focus-owner change in the application. `LocalScrollListener` ignores
        // any component that is not inside `contentPanel`.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", new LocalScrollListener());
        // An empty ancestor input map drops the scroll pane's own key bindings, so arrow and
        // paging keys pressed in a field are not taken by the scroll pane to scroll the view.
        jScrollPane1.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
    }

    /**
     * Rebuilds the main form from scratch and returns false when a branching selector has nothing
     * selected. `values` supplies the initial content of each control, keyed by model field.
     */
    public boolean showFields(List<IdentityField> fields, Map<Field, Object> values) {
        for (Field ff : values.keySet()) {
            log.info(ff + "->" + values.get(ff));
        }
        contentPanel.setVisible(false);
        panel1.removeAll();
        // Clearing here keeps `getData` and `reinitFields` from seeing controls from an earlier
        // render. `showCardFields` does not clear it, so card controls must be rendered after this
        // call to be kept.
        controls.clear();
        contentPanel.setVisible(true);
        // Same columns as in the constructor, but with a 170-pixel label column.
        TableLayout layout = new TableLayout(new double[]{0, 170, 6, TableLayout.FILL, 7, 0}, new double[]{});
        panel1.setLayout(layout);
        return _showFields(fields, values, layout);
    }

    /**
     * Appends rows for each field in order and recurses into the fields of a selected branching
     * item, using the same layout and values, so nested fields appear directly below their
     * selector. It returns false as soon as a branching selector has no selected value; the rows
     * added so far stay, and every caller up the recursion also returns false at once. `focusSet`
     * is local, so each recursion level requests focus for its own first empty control.
     */
    private boolean _showFields(List<IdentityField> fields, Map<Field, Object> values, TableLayout layout) {
        boolean focusSet = false;
        if (fields == null) {
            return true;
        }
        LocalPopupComponentListener popListener = new LocalPopupComponentListener();
        // This runs at every recursion level. After a nested call, the map holds only the text
        // fields registered from that call onward.
        acm.getFields().clear();
        if (PD4Fields.isPD4InForm(fields)) {
            // Passing `getNumRow()` as the index appends at the end. The rows are a 6-pixel spacer
            // and a 22-pixel row, and the button fills column 1 of the second one.
            layout.insertRow(layout.getNumRow(), 6);
            layout.insertRow(layout.getNumRow(), 22);
            panel1.add(clearAllButton, "1," + (layout.getNumRow() - 1) + ",f,f");
        }
        for (Field ff : fields) {
            if (ff instanceof TextField) {
                layout.insertRow(layout.getNumRow(), 6);
                // Row height is 1.8 times the field font size. For example, a 12-point font gives
                // a 21.6-pixel row, placed after a 6-pixel spacer.
                layout.insertRow(layout.getNumRow(), defaultFieldFont.getSize() * 1.8);
                TextField field = (TextField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                // The constraint "1,n,r,f" puts the label in column 1 of the row just added,
                // aligned right and filling the row's height.
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                // The keyboard type selects the document class. The extra character is passed only
                // when it is present and not whitespace; otherwise null is passed.
                MultipleMaskTextField formTextField = new MultipleMaskTextField(
                        createDocument(field.getKeyboard().getType(), field.getMaxLength(), field.getPrefix(),
                        field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter()) ? field.getKeyboard().getExtraCharacter() : null),
                        field.getPrefix(),
                        field.getViewFormatter());
                // Popup wiring applies only when PD4 records have been supplied and the id is one
                // of these five. One listener instance per render handles mouse, focus and key
                // events for all such fields. The menu is installed as the component popup, and
                // `LocalPopupComponentListener` reads it back from there.
                if (acm.getPd4records() != null && ("corr_bik".equals(field.getId()) || "recipient_acc".equals(field.getId()) || "corr_name".equals(field.getId())
                        || "corr_oktmo".equals(field.getId()) || "corr_kbk".equals(field.getId()))) {
                    formTextField.addMouseListener(popListener);
                    formTextField.addFocusListener(popListener);
                    formTextField.addKeyListener(popListener);
                    JScrollPopupMenu menu = new JScrollPopupMenu(formTextField);
                    menu.setPopupListener(popListener);
                    formTextField.add(menu);
                    formTextField.setComponentPopupMenu(menu);
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                }else if ("corr_bik".equals(field.getId())) {   
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                }
                // This property is how `getData`, `reinitFields`, the focus listeners and the
                // barcode listener map the control back to its model field.
                formTextField.putClientProperty("field", field);
                formTextField.setToolTipText(field.getMessage());
                formTextField.setEditable(!field.isReadOnly());
                formTextField.addFocusListener(focusListener);
                // These two ids are always read-only, whatever the model says.
                if ("corr_acc".equals(field.getId()) || "corr_bank_name".equals(field.getId())) {
                    formTextField.setEditable(false);
                }
                // Read-only fields are also taken out of focus traversal, which makes `canBeFocus`
                // skip them in `getNextFocusField`.
                formTextField.setFocusable(formTextField.isEditable());
                // Enter moves focus forward like Tab
                Set<java.awt.AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(
                getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)); 
                // The keys are copied into a new set because the set returned by
                // `getFocusTraversalKeys` cannot be modified. The copy starts from this panel's
                // forward keys.
                forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                formTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys); 
                // Keyed by field id, so a later field with the same id replaces the earlier one in
                // the map.
                acm.getFields().put(field.getId(), formTextField);
                controls.add(formTextField);

                panel1.add(formTextField,
                        "3," + (layout.getNumRow() - 1));
                // Supplied value first, then a non-empty default, else the field may take focus.
                // Focus is requested by the first empty field and also by an empty field whose id
                // equals `idCurrFocusField`; a field that receives text never requests focus. The
                // value must be a String, or the cast throws ClassCastException.
                if (values.get(field) != null) {
                    String val = (String) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " " + val);
                    formTextField.setText(val);
                } else if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
                    String val = field.getDefaultValue();
                    log.debug(LocBundle.getMessageLog("rma.univers.setflddefval") + " " + val);
                    formTextField.setText(val);
                } else if ((idCurrFocusField != null && !idCurrFocusField.isEmpty() && idCurrFocusField.equals(field.getId())) || !focusSet) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus"));
                    formTextField.requestFocus();
                    focusSet = true;
                }
                formTextField.setFont(defaultFieldFont);
                
            } else if (ff instanceof SetField) {
                JLabel lab = new JLabel();
                lab.putClientProperty("field", ff);
                controls.add(lab);

            } else if (((Object) ff) instanceof NumericField) {
                log.error(LocBundle.getMessageLog("rma.univers.nonuminp"));
            } else if (ff instanceof SelectorField) {
                log.debug(LocBundle.getMessageLog("rma.univers.dotxtsel"));
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), defaultFieldFont.getSize() * 1.8);
                SelectorField field = (SelectorField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                
                JComboBox comboBox = new JComboBox();
                
                comboBox.addFocusListener(focusListener);
                comboBox.putClientProperty("field", field);

                // True when at least one item carries "#sequence" data whose first screen's
                // sequence has fields. Only screen 0 is examined, and `get(0)` throws if the
                // sequence has no screens.
                boolean hasCases = false;
                ComboBoxTextItem[] items = new ComboBoxTextItem[field.getItems().size()];
                for (int i = 0; i < field.getItems().size(); i++) {
                    SelectorItem tsi = field.getItems().get(i);
                    log.debug(LocBundle.getMessageLog("rma.univers.do") + " " + tsi);
                    items[i] = new ComboBoxTextItem(tsi);
                    if (!hasCases && tsi.getCustomData().get("#sequence") != null
                            && !((SequenceCustomData) tsi.getCustomData().get("#sequence")).getScreenSequence().getScreens().get(0).getSequence().getFields().isEmpty()) {
                        hasCases = true;
                        log.debug(LocBundle.getMessageLog("rma.univers.stflgbch"));
                    }
                }
                comboBox.setModel(new DefaultComboBoxModel(items));
                // A DefaultComboBoxModel built from a non-empty array selects its first element,
                // so the selection is cleared here to start with nothing chosen.
                comboBox.setSelectedItem(null);
                comboBox.setToolTipText(field.getMessage());
                comboBox.addPopupMenuListener(new LocalComboBoxItemsPopupListener());
                comboBox.addKeyListener(new LocalComboBoxKeyListener());
                // Stays null unless `values` holds an item for this selector. A selection made
                // through `getSelectedIndex` therefore leaves it null, and a branching selector in
                // that state makes the method return false.
                SelectorItem tsi = null;
                panel1.add(comboBox, "3,"
                        + (layout.getNumRow() - 1));
                if (values.get(field) != null) {
                    tsi = (SelectorItem) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setval") + " " + tsi);
                    // JComboBox selects the new wrapper only when an element of its model equals
                    // it, so this depends on how ComboBoxTextItem defines equality.
                    comboBox.setSelectedItem(new ComboBoxTextItem(tsi));
                } else if (field.getSelectedIndex() != null) {
                    comboBox.setSelectedIndex(field.getSelectedIndex());
                } else if ((idCurrFocusField != null && !idCurrFocusField.isEmpty() && idCurrFocusField.equals(field.getId())) || !focusSet) {
                    comboBox.requestFocus();
                    focusSet = true;
                }
                controls.add(comboBox);
                // The item listener is attached only after the initial selection, so setting the
                // selection during rendering does not trigger `reinitFields`.
                comboBox.addItemListener(itemListener);
                // a branching selector shows the fields of the selected item's sequence
                if (hasCases) {
                    // The selected item's first-screen fields are rendered right after this
                    // selector. Their result propagates, so a nested unselected branch also stops
                    // this level.
                    if (tsi != null) {
                        log.debug(LocBundle.getMessageLog("rma.univers.seltdsel"));
                        if (!_showFields(((SequenceCustomData) tsi.getCustomData().get("#sequence")).getScreenSequence().getScreens().get(0).getSequence().getFields(), values, layout)) {
                            return false;
                        }
                    } else {
                        log.debug(LocBundle.getMessageLog("rma.univers.ntseltdsel"));
                        // Rendering stops here, and fields later in the list are not shown until a
                        // value is chosen for this selector.
                        return false;
                    }
                }

            } else if (ff instanceof BarcodeField && Configuration.getInstance().getData().isBarcodeScannerPresent()) {
                log.debug(LocBundle.getMessageLog("rma.univers.dobarcodeel"));
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), defaultFieldFont.getSize() * 1.8);
                BarcodeField field = (BarcodeField) ff;
                JLabel label = new JLabel(LocBundle.getMessage("rma.univers.barcode"));
                label.setFont(defaultLabelFont);
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                // Inner panel: the input stretches across the first column, and the status icon
                // takes a fixed 25-pixel column.
                JPanel bp = new JPanel(new TableLayout(new double[]{TableLayout.FILL, 25}, new double[]{TableLayout.PREFERRED}));
                bp.setOpaque(false);
                JTextField tf = new JTextField();
                tf.setFont(defaultFieldFont);
                tf.setToolTipText(LocBundle.getMessage("rma.univers.barcodepopup"));
                JLabel icon = new JLabel();
                bp.add(tf, "0,0");
                bp.add(icon, "1,0");
                panel1.add(bp, "3," + (layout.getNumRow() - 1));
                // The barcode input is not added to `controls`, so `getData` and `reinitFields`
                // never report it. Only its key listener uses it.
                tf.addKeyListener(new LocalBarcodeActionListener(field, icon));
                RmaApp app = Application.getInstance(RmaApp.class);
                ResourceMap resourceMap = app.getContext().getResourceMap();
                // The status icon starts in the success state until a scan fails.
                icon.setIcon(resourceMap.getIcon("RmaView.successBarcode.icon"));
                if ((idCurrFocusField != null && !idCurrFocusField.isEmpty() && idCurrFocusField.equals(field.getId())) || !focusSet) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus"));
                    tf.requestFocus();
                    focusSet = true;
                }
            }
        }
        return true;
    }

    public void addListener(InterfaceListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns one ControlData per control, in `controls` order. Text fields give their text,
     * selectors give the selected SelectorItem or null, and set-field labels give the field's
     * stored value.
     */
    public List<ControlData> getData() {
        List<ControlData> result = new LinkedList<ControlData>();
        for (JComponent control : controls) {
            if (control instanceof MultipleMaskTextField) {
                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");
                String val = textField.getText();
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + tif + "->" + val);
                result.add(new ControlData(tif,val,control));
                continue;
            }
            if (control instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) control;
                // Combo boxes without a SelectorField in their property are left out of the
                // result.
                if (comboBox.getClientProperty("field") instanceof SelectorField) {
                    SelectorField selector = (SelectorField) comboBox.getClientProperty("field");
                    SelectorItem item = null;
                    if (comboBox.getSelectedItem() != null) {
                        item = ((ComboBoxTextItem) comboBox.getSelectedItem()).getItem();
                    }
                    log.info(LocBundle.getMessageLog("rma.univers.add") + " " + selector + "->" + item);
                    result.add(new ControlData(selector, item,control));
                }
                continue;
            }
            if (control instanceof JLabel) {
                // Every JLabel in `controls` is assumed to carry a SetField; anything else there
                // would fail the cast.
                SetField sf = (SetField) control.getClientProperty("field");
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + sf);
                result.add(new ControlData(sf, sf.getValue(),control));
            }
        }
        return result;
    }

    void setContext(RmaAppContext context) {
        this.context = context;
    }

    /**
     * Gathers the non-empty current values by model field and passes the map to each listener's
     * `onChange`. Empty text fields, unselected selectors and set fields are left out of the map.
     */
    public void reinitFields(Object source) {
        Map<Field, Object> result = new HashMap<Field, Object>();
        for (Object control : controls) {
            // This check comes before the plain JTextField one, so it handles these fields first
            // and skips the empty ones.
            if (control instanceof MultipleMaskTextField) {
                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + tif + "->" + textField.getText());
                if (textField.getText() != null && !textField.getText().isEmpty()) {
                    result.put(tif, textField.getText());
                }
                continue;    
            }
            if (control instanceof JTextField) {
                JTextField textField = (JTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");
                log.info(LocBundle.getMessageLog("rma.univers.add") + " " + tif + "->" + textField.getText());
                // Unlike the branch above, this one also puts empty text.
                result.put(tif, textField.getText());
                continue;
            }
            if (control instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) control;
                if (comboBox.getClientProperty("field") instanceof SelectorField) {
                    SelectorField selector = (SelectorField) comboBox.getClientProperty("field");
                    if (comboBox.getSelectedItem() != null) {
                        SelectorItem item = ((ComboBoxTextItem) comboBox.getSelectedItem()).getItem();
                        log.info(LocBundle.getMessageLog("rma.univers.add") + " " + selector + "->" + item);
                        result.put(selector, item);
                    }
                }
            }
        }
        for (InterfaceListener l : listeners) {
            l.onChange(result);
        }
    }

    /**
     * Passed straight to `acm`. Whether the PD4 popups are wired is decided from this value at
     * render time, so it must be set before `showFields` to take effect.
     */
    void setPD4Records(PD4Record[] pD4Record) {
        this.acm.setPD4Records(pD4Record);
    }

    void setBankRecords(Map<String, BankRecord> bankRecords) {
        this.acm.setBankRecords(bankRecords);
    }

    public javax.swing.JButton getClearAllButton() {
        return clearAllButton;
    }

    /**
     * Renders `fields` into the sum panel's card panel instead of `panel1`, with the same rules as
     * `showFields`. Its controls are appended to `controls`, which is not cleared here. The
     * collection is copied into a list first because the renderer takes a List.
     */
    public boolean showCardFields(Collection<IdentityField> fields, Map<Field, Object> values) {
        for (Field ff : values.keySet()) {
            log.info(ff + "->" + values.get(ff));
        }
        contentPanel.setVisible(false);
        sumPanel.getCardPanel().removeAll();
        contentPanel.setVisible(true);
        TableLayout layout = new TableLayout(new double[]{0, 170, 6, TableLayout.FILL, 7, 0}, new double[]{});
        sumPanel.getCardPanel().setLayout(layout);
        List<IdentityField> fields1 = new LinkedList<IdentityField>();
        fields1.addAll(fields);
        return _showCardFields(fields1, values, layout, sumPanel.getCardPanel());
    }

    /**
     * Same row building as `_showFields`, with three differences. It adds a 15-pixel top row and a
     * 20-pixel bottom row. It renders into the given panel, which shadows the `panel1` field. It
     * never applies a selector's `getSelectedIndex`.
     */
    private boolean _showCardFields(List<IdentityField> fields, Map<Field, Object> values, TableLayout layout, javax.swing.JPanel panel1) {
        boolean focusSet = false;
        if (fields == null) {
            return true;
        }
        LocalPopupComponentListener popListener = new LocalPopupComponentListener();
        acm.getFields().clear();
        if (PD4Fields.isPD4InForm(fields)) {
            layout.insertRow(layout.getNumRow(), 6);
            layout.insertRow(layout.getNumRow(), 22);
            panel1.add(clearAllButton, "1," + (layout.getNumRow() - 1) + ",f,f");
        }
        // A 15-pixel spacer separates the card panel's top from the first row, after the optional
        // clear-all row.
        layout.insertRow(layout.getNumRow(), 15);
        for (Field ff : fields) {
            if (ff instanceof TextField) {
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), defaultFieldFont.getSize() * 1.8);
                TextField field = (TextField) ff;
                JLabel label = new JLabel(MessageUtils.process(field));
                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                MultipleMaskTextField formTextField = new MultipleMaskTextField(
                        createDocument(field.getKeyboard().getType(), field.getMaxLength(), field.getPrefix(),
                        field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter()) ? field.getKeyboard().getExtraCharacter() : null),
                        field.getPrefix(),
                        field.getViewFormatter());
                if (acm.getPd4records() != null && ("corr_bik".equals(field.getId()) || "recipient_acc".equals(field.getId()) || "corr_name".equals(field.getId())
                        || "corr_oktmo".equals(field.getId()) || "corr_kbk".equals(field.getId()))) {
                    formTextField.addMouseListener(popListener);
                    formTextField.addFocusListener(popListener);
                    formTextField.addKeyListener(popListener);
                    JScrollPopupMenu menu = new JScrollPopupMenu(formTextField);
                    menu.setPopupListener(popListener);
                    formTextField.add(menu);
                    formTextField.setComponentPopupMenu(menu);
                    formTextField.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(formTextField));
                }else if ("corr_bik".equals(field.getId())) {   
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
                // Enter moves focus forward like Tab
                Set<java.awt.AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(
                getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)); 
                forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                formTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys); 
                acm.getFields().put(field.getId(), formTextField);
                controls.add(formTextField);

                panel1.add(formTextField,
                        "3," + (layout.getNumRow() - 1));
                if (values.get(field) != null) {
                    String val = (String) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " " + val);
                    formTextField.setText(val);
                } else if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
                    String val = field.getDefaultValue();
                    log.debug(LocBundle.getMessageLog("rma.univers.setflddefval") + " " + val);
                    formTextField.setText(val);
                } else if ((idCurrFocusField != null && !idCurrFocusField.isEmpty() && idCurrFocusField.equals(field.getId())) || !focusSet) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus"));
                    formTextField.requestFocus();
                    focusSet = true;
                }
                formTextField.setFont(defaultFieldFont);
            } else if (ff instanceof SetField) {
                JLabel lab = new JLabel();
                lab.putClientProperty("field", ff);
                controls.add(lab);

            } else if (((Object) ff) instanceof NumericField) {
                log.error(LocBundle.getMessageLog("rma.univers.nonuminp"));
            } else if (ff instanceof SelectorField) {
                log.debug(LocBundle.getMessageLog("rma.univers.dotxtsel"));
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), defaultFieldFont.getSize() * 1.8);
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
                    log.debug(LocBundle.getMessageLog("rma.univers.do") + " " + tsi);
                    items[i] = new ComboBoxTextItem(tsi);
                    if (!hasCases && tsi.getCustomData().get("#sequence") != null
                            && !((SequenceCustomData) tsi.getCustomData().get("#sequence")).getScreenSequence().getScreens().get(0).getSequence().getFields().isEmpty()) {
                        hasCases = true;
                        log.debug(LocBundle.getMessageLog("rma.univers.stflgbch"));
                    }
                }
                comboBox.setModel(new DefaultComboBoxModel(items));
                comboBox.setSelectedItem(null);
                comboBox.setToolTipText(field.getMessage());
                comboBox.addPopupMenuListener(new LocalComboBoxItemsPopupListener());
                comboBox.addKeyListener(new LocalComboBoxKeyListener());
                SelectorItem tsi = null;
                panel1.add(comboBox, "3,"
                        + (layout.getNumRow() - 1));
                if (values.get(field) != null) {
                    tsi = (SelectorItem) values.get(field);
                    log.debug(LocBundle.getMessageLog("rma.univers.setval") + " " + tsi);
                    comboBox.setSelectedItem(new ComboBoxTextItem(tsi));
                } else if ((idCurrFocusField != null && !idCurrFocusField.isEmpty() && idCurrFocusField.equals(field.getId())) || !focusSet) {
                    comboBox.requestFocus();
                    focusSet = true;
                }
                controls.add(comboBox);
                comboBox.addItemListener(itemListener);
                if (hasCases) {
                    if (tsi != null) {
                        log.debug(LocBundle.getMessageLog("rma.univers.seltdsel"));
                        // Recurses into the selected item's fields in the same card panel and
                        // layout.
                        if (!_showCardFields(((SequenceCustomData) tsi.getCustomData().get("#sequence")).getScreenSequence().getScreens().get(0).getSequence().getFields(), values, layout, panel1)) {
                            return false;
                        }
                    } else {
                        log.debug(LocBundle.getMessageLog("rma.univers.ntseltdsel"));
                        return false;
                    }
                }

            } else if (ff instanceof BarcodeField && Configuration.getInstance().getData().isBarcodeScannerPresent()) {
                log.debug(LocBundle.getMessageLog("rma.univers.dobarcodeel"));
                layout.insertRow(layout.getNumRow(), 6);
                layout.insertRow(layout.getNumRow(), defaultFieldFont.getSize() * 1.8);
                BarcodeField field = (BarcodeField) ff;
                JLabel label = new JLabel(LocBundle.getMessage("rma.univers.barcode"));
                label.setFont(defaultLabelFont);
                panel1.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");
                JPanel bp = new JPanel(new TableLayout(new double[]{TableLayout.FILL, 25}, new double[]{TableLayout.PREFERRED}));
                bp.setOpaque(false);
                JTextField tf = new JTextField();
                tf.setFont(defaultFieldFont);
                tf.setToolTipText(LocBundle.getMessage("rma.univers.barcodepopup"));
                JLabel icon = new JLabel();
                bp.add(tf, "0,0");
                bp.add(icon, "1,0");
                panel1.add(bp, "3," + (layout.getNumRow() - 1));
                tf.addKeyListener(new LocalBarcodeActionListener(field, icon));
                RmaApp app = Application.getInstance(RmaApp.class);
                ResourceMap resourceMap = app.getContext().getResourceMap();
                icon.setIcon(resourceMap.getIcon("RmaView.successBarcode.icon"));
                if ((idCurrFocusField != null && !idCurrFocusField.isEmpty() && idCurrFocusField.equals(field.getId())) || !focusSet) {
                    log.debug(LocBundle.getMessageLog("rma.univers.setfocus"));
                    tf.requestFocus();
                    focusSet = true;
                }
            }
        }
        // A 20-pixel spacer is added after the last row at every recursion level, including nested
        // ones.
        layout.insertRow(layout.getNumRow(), 20);
        return true;
    }

    /**
     * Handles selections made with the popup closed, such as keyboard changes. Selections made
     * through the popup are ignored here and handled when the popup closes, by
     * `LocalComboBoxItemsPopupListener`.
     */
    private class LocalItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() instanceof JComboBox) {
                JComboBox box = (JComboBox) e.getSource();
                // Only SELECTED events count, so the DESELECTED event of the old item does not
                // trigger a second update.
                if (e.getStateChange() == ItemEvent.SELECTED && !box.isPopupVisible()) {
                    Object src = ((JComboBox) e.getSource()).getClientProperty("field");
                    if (src instanceof SelectorField) {
                        log.debug(LocBundle.getMessageLog("rma.univers.textselch"));
                        SelectorItem tsi = ((ComboBoxTextItem) e.getItem()).getItem();
                        log.debug(LocBundle.getMessageLog("rma.univers.newvaltxtsel") + " " + src + "->" + tsi);
                        log.debug(LocBundle.getMessageLog("rma.univers.ndupdpanel"));
                        // A "#redirect" item opens the service with the given code, passing data
                        // from `controls`, but only when a context has been set. `reinitFields`
                        // then runs either way.
                        if (tsi.getCustomData() != null && tsi.getCustomData().get("#redirect") != null && context != null) {
                            short code = ((RedirectCustomData) tsi.getCustomData().get("#redirect")).getService();
                            context.openService(code, Helper.extractData(controls));
                        }
                        reinitFields(e.getSource());
                    } else {
                        log.debug(LocBundle.getMessageLog("rma.univers.selunknel") + " " + src);
                    }
                }
            }
        }
    }

    /**
     * Digital keyboards get a DigitalNumberDocument with the extra character. Every other type,
     * including null, gets a LetterNumberDocument, which ignores the extra character.
     */
    private Document createDocument(KeyboardType type, int maxLen, String prefix, Character xbutton) {
        if (KeyboardType.Digital.equals(type)) {
            return new DigitalNumberDocument(maxLen, prefix, xbutton);
        }
        return new LetterNumberDocument(maxLen, prefix);
    }

    public SumPanel1 getSumPanel() {
        return sumPanel;
    }

    public javax.swing.JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Stores the references and clears the four sum panel inputs. The card panel is hidden when
     * the point's cash source type is 1. `references` and its point must be non-null here.
     */
    public void initPanel(References references) {
        this.references = references;
        this.sumPanel.getSumIncomeField().setText("");
        this.sumPanel.getSumOutcomeField().setText("");
        this.sumPanel.getSumCommField().setText("");
        this.sumPanel.getCommentField().setText("");
        this.sumPanel.getCardPanel().setVisible(references.getPoint().getTypeCashSourcePoint() != 1);
    }

    /**
     * "$city" and "$city.code" are replaced by the point's city name or city code when references
     * with a point are present. Any other prefix, or a missing point, returns the argument
     * unchanged.
     */
    private String getPrefix(String prefix) {
        if (prefix != null) {
            if ("$city".equals(prefix)) {
                if (references != null && references.getPoint() != null) {
                    return references.getPoint().getCityName();
                }
            } else if ("$city.code".equals(prefix)) {
                if (references != null && references.getPoint() != null) {
                    return references.getPoint().getCityCode();
                }
            }
        }
        return prefix;
    }

    private class LocalFocusListener implements FocusListener {

        /**
         * Only text fields show help; for a combo box the help panel keeps its state until the
         * next focus loss.
         */
        public void focusGained(FocusEvent e) {
            if (e.getComponent() instanceof MultipleMaskTextField) {
                MultipleMaskTextField tf = (MultipleMaskTextField) e.getComponent();
                TextField tif = (TextField) tf.getClientProperty("field");
                if (tif.getHelp() != null && !tif.getHelp().isEmpty()) {
                    // The pattern is greedy and does not cross line breaks. For example,
                    // "a<terminal>x</terminal>b<terminal>y</terminal>c" becomes "ac", and a
                    // section split over two lines is left in place. The "<html>" prefix makes the
                    // label render the remaining markup.
                    String text = tif.getHelp().replaceAll("<terminal>.*</terminal>", "").replaceAll("<keeper>.*</keeper>", "").replaceAll("<rma>", "").replaceAll("</rma>", "");
                    sumPanel.getHelpLabel().setText("<html>" + text);
                    sumPanel.getHelpLabelPanel().setVisible(true);

                } else {
                    sumPanel.getHelpLabelPanel().setVisible(false);
                }
            }else if (e.getComponent() instanceof JComboBox) {
            }
        }

        /**
         * Losing focus from any control hides the help panel, even when the next control shows it
         * again.
         */
        public void focusLost(FocusEvent e) {
            sumPanel.getHelpLabelPanel().setVisible(false);
        }
    }

    private class LocalComboBoxItemsPopupListener implements PopupMenuListener {

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        /**
         * Closing the popup with any item selected runs the update, even when the user dismissed
         * it without changing the choice. It does the same redirect and `reinitFields` steps as
         * `LocalItemListener`.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            if (e.getSource() instanceof JComboBox) {
                JComboBox box = (JComboBox) e.getSource();
                if (box.getSelectedIndex() > -1) {
                    Object src = ((JComboBox) e.getSource()).getClientProperty("field");
                    if (src instanceof SelectorField) {
                        log.debug(LocBundle.getMessageLog("rma.univers.textselch"));
                        SelectorItem tsi = ((ComboBoxTextItem) box.getSelectedItem()).getItem();
                        log.debug(LocBundle.getMessageLog("rma.univers.newvaltxtsel") + " " + src + "->" + tsi);
                        log.debug(LocBundle.getMessageLog("rma.univers.ndupdpanel"));
                        if (tsi.getCustomData() != null && tsi.getCustomData().get("#redirect") != null && context != null) {
                            short code = ((RedirectCustomData) tsi.getCustomData().get("#redirect")).getService();
                            context.openService(code, Helper.extractData(controls));
                        }
                        reinitFields(e.getSource());
                    } else {
                        log.debug(LocBundle.getMessageLog("rma.univers.selunknel") + " " + src);
                    }
                }
            }
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }

    private class LocalComboBoxKeyListener extends KeyAdapter {

        /**
         * With the popup closed, Enter and Down move focus to the next component and Up moves it
         * back, matching the text fields, where Enter is a traversal key. With the popup open, the
         * keys are left to the combo box.
         */
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getSource() instanceof JComboBox) {
                JComboBox box = (JComboBox) e.getSource();
                if (!box.isPopupVisible()) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_DOWN) {
                        FocusManager.getCurrentManager().focusNextComponent(box);
                    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                        FocusManager.getCurrentManager().focusPreviousComponent(box);
                    }
                }
            }
        }
    }

    /**
     * Shared by the PD4 popup text fields of one render. It toggles their popup menus and feeds
     * focus events to `acm`. While a popup is visible, focus traversal keys are turned off on the
     * field, so Tab and Enter arrive as key events instead of moving focus.
     */
    private class LocalPopupComponentListener extends MouseAdapter implements FocusListener, KeyListener, Runnable {

        public void mouseClicked(MouseEvent e) {
            // A double-click toggles the popup. It opens only when the menu has at least one item.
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

        public void focusGained(FocusEvent e) {
            if (e.getSource() instanceof JComponent) {
                acm.processPopup((JComponent) e.getSource());
            }
        }

        /**
         * Losing focus always closes the popup and restores traversal keys. For recipient_acc it
         * also checks the text with RSParser, tells each listener whether identification is
         * needed, picks the next field to focus and calls `reinitFields`.
         */
        public void focusLost(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) (e.getSource());
                if (tf.getComponentPopupMenu() != null) {
                    tf.getComponentPopupMenu().setVisible(false);
                    tf.setFocusTraversalKeysEnabled(true);
                }
                if (tf.getClientProperty("field") instanceof TextField) {
                    TextField tif = (TextField) tf.getClientProperty("field");
                    if ("recipient_acc".equals(tif.getId())) {
                        boolean needIdentification = RSParser.getInstance().checkRS(tf.getText());
                        for (InterfaceListener il : listeners) {
                            il.setNeedIdentification(needIdentification);
                        }
                        // This must be set before `reinitFields`, because a listener that
                        // re-renders the form reads it to choose the focused field.
                        idCurrFocusField = getNextFocusField("recipient_acc");
                        reinitFields(null);
                        // The dialog is deferred with `invokeLater` so it opens after the current
                        // focus event and the re-render have finished.
                        EventQueue.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                if (needIdentification) {
                                    JOptionPane.showMessageDialog(GeneralPanel1.this, LocBundle.getMessage("rma.needidentification"), LocBundle.getMessage("rma.needidentificationtitle"), JOptionPane.INFORMATION_MESSAGE);
                                }
                            }
                        });
                    }
                }
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        /**
         * Ctrl+Space toggles the popup, opening it only when it has items, and Escape closes it.
         * Up and Down move the selection, and Enter picks the current item and re-enables
         * traversal; these three act only while the popup is visible. Space without Ctrl does
         * nothing.
         */
        public void keyPressed(KeyEvent e) {
            if ((e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
                    || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE
                    || e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    && e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getComponentPopupMenu() != null) {
                    JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                    if (e.getKeyCode() == KeyEvent.VK_SPACE
                            && e.isControlDown()) {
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
        }

        public void keyReleased(KeyEvent e) {
        }

        public void run() {
            acm.processAutoComplete();
        }
    }

    // Returns the id of the first focusable field after the named one, or null if none follows
    private String getNextFocusField(String nameField) {
        // Walks `controls` with one iterator. The inner loop continues from just after the named
        // text field and skips labels, read-only fields and anything `canBeFocus` rejects. For
        // example, [recipient_acc, corr_acc (read-only), a selector] gives the selector's id. An
        // empty string comes back when the name is not found among text fields.
        String id = "";
        Iterator iter = controls.iterator();
        while (iter.hasNext()) {
            JComponent jcomp = (JComponent) iter.next();

            if ((jcomp.getClientProperty("field") instanceof TextField)) {
                TextField tif1 = (TextField) jcomp.getClientProperty("field");
                if (nameField.equals(tif1.getId())) {
                    JComponent comp = null;
                    do {
                        try {
                            // The iterator throws at the end of the list, which is how the
                            // "nothing follows" case is detected.
                            comp = (JComponent) iter.next();
                        } catch (NoSuchElementException neex) {
                            return null;
                        }
                    } while (!((comp instanceof MultipleMaskTextField) || (comp instanceof JComboBox)) || !canBeFocus(comp));
                    if (comp != null && comp.getClientProperty("field") instanceof ru.torteza.input.model.field.IdentityField) {
                        ru.torteza.input.model.field.IdentityField iff = (ru.torteza.input.model.field.IdentityField) comp.getClientProperty("field");
                        id = iff.getId();
                    }
                    return id;
                }
            }
        }
        return id;

    }

    /**
     * All four conditions must hold. A component not yet in a displayable hierarchy is rejected
     * even if it is visible and focusable.
     */
    private boolean canBeFocus(Component component) {
        if (component.isEnabled() && component.isDisplayable() && component.isVisible() && component.isFocusable() == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Re-runs popup processing on the field after every text insert or removal. Attribute-only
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

    private class LocalClearAllListener implements ActionListener {

        /**
         * Clearing is wrapped in `disableProcess` and `enableProcess`. Popup processing then runs
         * once, for the focus owner, when it is a JComponent. Only text fields registered in `acm`
         * during the last render are cleared.
         */
        public void actionPerformed(ActionEvent e) {
            acm.disableProcess();
            for (MultipleMaskTextField mf : acm.getFields().values()) {
                mf.setText("");
            }
            acm.enableProcess();
            if (FocusManager.getCurrentManager().getFocusOwner() instanceof JComponent) {
                acm.processPopup((JComponent) FocusManager.getCurrentManager().getFocusOwner());
            }
        }
    }

    /**
     * Turns a scanned code, entered with Enter, into field values. It rejects a null barcode field
     * at construction because every key press depends on its parser.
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
                RmaApp app = Application.getInstance(RmaApp.class);
                ResourceMap resourceMap = app.getContext().getResourceMap();

                JTextField tf = (JTextField) e.getSource();
                String code = tf.getText();
                // The input is cleared before parsing, so a failed scan also leaves it empty,
                // ready for the next code.
                tf.setText("");
                try {
                    BarcodeData bd = bf.getParser().parse(code);
                    if (bd != null && bd.getElements() != null) {
                        // The map is rebuilt from `controls` on every scan and keyed by field id.
                        // A set field created by an earlier scan is therefore found and updated,
                        // not duplicated. Selectors are not in the map, so a barcode cannot change
                        // them.
                        Map<String, JComponent> components = new HashMap<String, JComponent>();
                        for (JComponent control : controls) {
                            if (control instanceof MultipleMaskTextField) {
                                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                                TextField tif = (TextField) textField.getClientProperty("field");
                                components.put(tif.getId(), control);
                                continue;
                            }
                            if (control instanceof JLabel) {
                                SetField sf = (SetField) control.getClientProperty("field");
                                components.put(sf.getId(), control);
                            }
                        }
                        for (InputElement ie : bd.getElements()) {
                            JComponent comp = components.get(ie.getKey());
                            if (comp == null) {
                                // "#sum" with no matching field fills the outcome sum. For "units"
                                // it is parsed as a double, and for "decimal" as an int. Parse or
                                // format failures are ignored, and any other sum type is dropped.
                                if ("#sum".equals(ie.getKey())) {
                                    if ("units".equals(bf.getSumType())) {
                                        try {
                                            sumPanel.getSumOutcomeField().setText(SumFormatter.format(Double.parseDouble(ie.getValue())));
                                        } catch (Exception e1) {
                                        }
                                    } else if ("decimal".equals(bf.getSumType())) {
                                        try {
                                            sumPanel.getSumOutcomeField().setText(SumFormatter.format(Integer.parseInt(ie.getValue())));
                                        } catch (Exception e1) {
                                        }
                                    }
                                } else {
                                    // unknown key: keep it as a hidden field
                                    JLabel lab = new JLabel();
                                    SetField sf = new SetField();
                                    sf.setId(ie.getKey());
                                    sf.setTitle(ie.getKeyTitle());
                                    sf.setValue(ie.getValue());
                                    lab.putClientProperty("field", sf);
                                    // Added only to `controls`, so `getData` reports the value
                                    // while nothing appears on screen.
                                    controls.add(lab);

                                }
                            } else {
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
                    // Success is shown whenever parsing throws no BarcodeException, even if the
                    // result holds no elements. Other exceptions are not caught here.
                    icon.setIcon(resourceMap.getIcon("RmaView.successBarcode.icon"));
                    icon.setToolTipText(LocBundle.getMessage("rma.univers.barcodesucc"));

                } catch (BarcodeException be) {
                    icon.setIcon(resourceMap.getIcon("RmaView.errorBarcode.icon"));
                    icon.setToolTipText(LocBundle.getMessage("rma.univers.barcodeerr"));
                    log.error(be);
                }
            }
        }
    }

    private class LocalScrollListener implements PropertyChangeListener {

        /**
         * Scrolls `contentPanel` so that a newly focused component inside it becomes visible.
         * Components elsewhere and non-JComponent owners are ignored.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (!(evt.getNewValue() instanceof JComponent)) {
                return;
            }
            JComponent focused = (JComponent) evt.getNewValue();
            if (contentPanel.isAncestorOf(focused)) {
                // y offset of the focused component relative to contentPanel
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
                    // The loop ends before adding the direct child's own offset, so it is added
                    // here.
                    y += comp.getBounds().y;
                }
                Rectangle bounds = focused.getBounds();
                bounds.y = y;
                // The rectangle keeps the component's own x, width and height with the computed y.
                // `scrollRectToVisible` passes it up to the scroll pane's viewport.
                contentPanel.scrollRectToVisible(bounds);
            }
        }
    }

    /**
     * Creates the scroll pane and `contentPanel`. The GroupLayout given to `contentPanel` here is
     * a placeholder that the constructor replaces.
     */
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        contentPanel = new javax.swing.JPanel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setPreferredSize(new java.awt.Dimension(311, 394));

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 3));
        // The scroll pane itself never takes focus, so tabbing goes straight to the form controls.
        jScrollPane1.setFocusable(false);

        contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        contentPanel.setMinimumSize(new java.awt.Dimension(23, 25));

        javax.swing.GroupLayout contentPanelLayout = new javax.swing.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 485, Short.MAX_VALUE)
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 379, Short.MAX_VALUE)
        );

        // `contentPanel` is the scrolled view. `LocalScrollListener` scrolls by calling
        // `scrollRectToVisible` on it.
        jScrollPane1.setViewportView(contentPanel);

        // This panel holds only the scroll pane, which fills it in both directions.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );
    }

    /**
     * Created in `initComponents`, then laid out in the constructor with `panel1` and `sumPanel`.
     */
    private javax.swing.JPanel contentPanel;
    private javax.swing.JScrollPane jScrollPane1;
}
