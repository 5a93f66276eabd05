/*
 * Builds a Swing input form from a universal screen description and reports the user's navigation
 * choices to registered listeners. `init` turns each qualifying field into a numeric, text or
 * selector input component, lays the components out one per table row, optionally appends a
 * barcode panel, and then focuses a control. If no control results, `init` fires a skip or next
 * action at once. The Next, Prev and Exit handlers and the barcode handler all work on the
 * `controls` list and the description stored by `init`, so `init` must run before any button is
 * used. Listeners must be registered before `init` for the immediate skip to reach them.
 */
package ru.torteza.rma.providers.advanced.screen;

import info.clearthought.layout.TableLayout;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.barcode.BarcodeData;
import ru.torteza.input.model.field.barcode.BarcodeException;
import ru.torteza.input.model.field.barcode.BarcodeParser;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.screen.description.UniScreenDescription;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.BarcodePanelMini;
import ru.torteza.rma.providers.advanced.panels.UniversalPanel;
import ru.torteza.rma.providers.advanced.screen.components.InputComponent;
import ru.torteza.rma.providers.advanced.screen.components.NumericInputComponent;
import ru.torteza.rma.providers.advanced.screen.components.SelectorInputComponent;
import ru.torteza.rma.providers.advanced.screen.components.TextInputComponent;
import ru.torteza.rma.providers.universal.form.BarcodeField;
import ru.torteza.rma.providers.universal.general.ACManager;
import ru.torteza.rma.providers.universal.general.InterfaceListener;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.RSParser;


/**
 * Универсальный экран, реализованный на основе библиотеки расширенного ввода
 *
 * @see AdvancedScreen
 */
public class UniversalScreen implements AdvancedScreen {

    /**
     * Holds the title, content, help and navigation buttons; built once in the constructor and
     * reused by every `init` call.
     */
    private UniversalPanel panel;
    private AdvancedScreenDescription asd;
    private Set<AdvancedScreenListener> listeners;

    /**
     * Input components of the current screen in layout order; rebuilt by each `init` and read by
     * the button and barcode handlers.
     */
    private List<InputComponent> controls;
    /**
     * Focus traversal keys given to every field: the panel's own forward keys plus Enter.
     */
    private Set<AWTKeyStroke> forwardKeys;
    private Logger log;
    private Color errorColor = new Color(204, 0, 0);
    private Color successColor = new Color(0, 204, 0);
    /**
     * Barcode success and error texts are looked up in the resources of `BarcodePanelMini`, not of
     * this class.
     */
    private ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(BarcodePanelMini.class);
    private LocalFocusListener focusListener;

    private Font defaultLabelFont;
    private Font defaultFieldFont;
    /**
     * Maps field ids to the text fields that the popup and bank-record logic work on.
     */
    private ACManager acm;

    /**
     * Receives the identification flag computed when the recipient account field loses focus.
     */
    private List<InterfaceListener> iListeners;

    public UniversalScreen() {
        panel = new UniversalPanel();

        // Scales the prebuilt panel's fonts by the configured size.
        FontResizer.process(panel, Configuration.getInstance().getData().getSoftwareFontSize());

        defaultLabelFont = new Font("Tahoma", Font.BOLD, 12);
        if (Configuration.getInstance().getData().getSoftwareFontSize() != null) {
            // The configured size is a percentage of the 12-point base; for example, 125 gives 12
            // * 125 / 100 = 15 points.
            defaultLabelFont = defaultLabelFont.deriveFont(defaultLabelFont.getSize() * Configuration.getInstance().getData().getSoftwareFontSize() * 1f / 100f);
        }
        // Field components reuse the title label's font, which has already been resized above.
        defaultFieldFont = panel.getTitleLabel().getFont();


        forwardKeys = new HashSet<AWTKeyStroke>(panel.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        // Adding Enter lets the user move to the next field by pressing it, as well as with the
        // usual traversal keys.
        forwardKeys.add(KeyStroke.getKeyStroke("ENTER"));
        panel.getNextButton().addActionListener(new LocalNextListener());
        panel.getPrevButton().addActionListener(new LocalPrevListener());
        panel.getExitButton().addActionListener(new LocalExitListener());

        focusListener = new LocalFocusListener();

        acm = new ACManager();
        acm.setFields(new HashMap<>());
        listeners = new HashSet<AdvancedScreenListener>();
        iListeners = new LinkedList<InterfaceListener>();

        log = Logger.getLogger("pay");
    }

    /**
     * Returns true when at least one control was built and focused. Returns false when the screen
     * had no controls and a skip or next action was dispatched instead. Throws `InitException` if
     * the sequence declares no fields.
     */
    public boolean init(MenuItem menuItem, AdvancedScreenDescription asd, Map<String, Object> data) throws InitException {
        this.asd = asd;
        UniScreenDescription screen = (UniScreenDescription) asd.getDescription();
        if (screen.getSequence().getFields().isEmpty()) {
            throw new InitException("No fields");
        }
        Helper.processActionButton(panel.getNextButton(), asd, "next");
        Helper.processActionButton(panel.getPrevButton(), asd, "prev");
        Helper.processActionButton(panel.getExitButton(), asd, "exit");

        panel.getTitleLabel().setText(screen.getTitle());
        JPanel content = panel.getContentPanel();
        // The content panel stays hidden while it is being rebuilt and is shown again once all
        // rows are in place.
        content.setVisible(false);
        content.removeAll();

        controls = new LinkedList<InputComponent>();

        // Columns are a zero margin, a label column sized to its widest label (index 1), a 6-pixel
        // gap, a field column that takes the remaining width (index 3), and a 7-pixel gap. Rows
        // start empty and are inserted one per control.
        TableLayout layout = new TableLayout(new double[]{0, TableLayout.PREFERRED, 6, TableLayout.FILL, 7, 0}, new double[0]);
        content.setLayout(layout);
        int heigth = 0;
        InputComponent focused = null;

        // Clears the popup manager's field map so that fields from an earlier screen do not
        // survive a second `init`.
        acm.getFields().clear();

        ModelEnvironment me = new ModelEnvironment(data, null, 0.0, null);

        for (Field field : screen.getSequence().initFields(me)) {

            // A field gets a control when `isExist()` is false, or when the incoming data already
            // holds a value under the field's id.
            if (!field.isExist() || data.containsKey(field.getId()))  {

                String title = null;
                InputComponent component = null;
                int addHeigth = 0;
                if (field.getType() == FieldType.Numeric) {
                    NumericField nf = (NumericField)field;
                    title = nf.getTitle();
                    component = new NumericInputComponent(nf);
                    component.getComponent().putClientProperty("field", nf);
                } else if (field.getType() == FieldType.Letter) {
                    TextField tf = (TextField)field;
                    title = tf.getTitle();
                    component = new TextInputComponent(tf);
                    component.getComponent().putClientProperty("field", tf);

                    // Only `MultipleMaskTextField` instances get the id-specific behaviour below
                    // and are registered with the popup manager.
                    if (component.getComponent() instanceof MultipleMaskTextField) {
                        MultipleMaskTextField mmtf = (MultipleMaskTextField)component.getComponent();

                        if ("corr_bik".equals(field.getId())) {
                            // Each insertion into or removal from the `corr_bik` text triggers the
                            // popup manager for that field.
                            mmtf.getDocument().addDocumentListener(new LocalPopupFieldDocumentListener(mmtf));
                        }
                        if ("corr_acc".equals(field.getId()) || "corr_bank_name".equals(field.getId())) {
                            // These two fields are read-only in the form.
                            mmtf.setEditable(false);
                        }
                        if ("recipient_acc".equals(field.getId())) {
                            // The recipient account is checked when it loses focus; see
                            // `LocalRSFocusListener`.
                            mmtf.addFocusListener(new LocalRSFocusListener());
                        }
                        mmtf.putClientProperty("field", field);
                        acm.getFields().put(field.getId(), mmtf);
                    }
                } else if (field.getType() == FieldType.Selector) {
                    SelectorField sf = (SelectorField)field;
                    title = sf.getTitle();
                    component = new SelectorInputComponent(sf, data);
                }
                component.getComponent().setFont(defaultFieldFont);
                if (!(component instanceof BarcodePanelMini)) {
                    component.getComponent().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
                    component.getComponent().addFocusListener(focusListener);
                }

                // The description may name a field to receive initial focus; otherwise the first
                // control gets it.
                if (field.getId().equals(screen.getFocusedField())) {
                    focused = component;
                }

                // Row height is 1.8 times the field font size; with a 12-point font this gives
                // 21.6.
                layout.insertRow(layout.getNumRow(), (Double.valueOf((defaultFieldFont.getSize()*1.8+addHeigth)))) ;
                if (title != null) {
                    JLabel label = new JLabel(title+":");
                    label.setFont(defaultLabelFont);
                    // The new row's index is the row count minus one; the label goes in column 1
                    // and the control in column 3.
                    content.add(label, "1,"+(layout.getNumRow()-1));
                    content.add(component.getComponent(), "3,"+(layout.getNumRow()-1));
                } else {
                    // A field with no title spans columns 0 to 3 of its row.
                    content.add(component.getComponent(), "0,"+(layout.getNumRow()-1)+",3,"+(layout.getNumRow()-1));
                }            

                controls.add(component);
                heigth += 44;
            }
        }

        // The barcode panel is added only when the screen defines a scanner and the configuration
        // reports one as present.
        if (screen.getBarcodeScanner() != null && Configuration.getInstance().getData().isBarcodeScannerPresent()) {
            BarcodeField bf = new BarcodeField("#barcode", screen.getBarcodeScanner().getParser(), "");
            BarcodePanelMini bpm = new BarcodePanelMini();
            bpm.getBarcodeTextField().setText(bf.getValue());
            bpm.getErrorLabel().setVisible(false);
            // The barcode field and its panel are stored on the text field, so the key handler can
            // recover both from the event source alone.
            bpm.getBarcodeTextField().putClientProperty("barcode_field", bf);
            bpm.getBarcodeTextField().putClientProperty("barcode_panel", bpm);
            bpm.getBarcodeTextField().addKeyListener(new BarcodeKeyListener());

            screen.getBarcodeScanner();
            // A FILL row gives the barcode panel all the height left after the field rows.
            layout.insertRow(layout.getNumRow(), (Double.valueOf(TableLayout.FILL)));
            content.add(bpm.getComponent(), "0,"+(layout.getNumRow()-1)+",3,"+(layout.getNumRow()-1));
            controls.add(bpm);
        }

        if (!controls.isEmpty()) {
            // Forward traversal out of the last control moves focus straight to Next. Focus lost
            // for any other cause is ignored.
            controls.get(controls.size()-1).getComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e) {
                    if (e.getCause() == FocusEvent.Cause.TRAVERSAL_FORWARD) {
                        GuiUtils.requestFocus(panel.getNextButton());
                    }
                }
            });
        } else {
            // With no controls to fill in, a skip action is preferred and next is the fallback. If
            // neither exists, nothing is fired.
            Action action = asd.getActionMap().getActionByType("skip");
            if (action == null) action = asd.getActionMap().getActionByType("next");

            if (action != null) {
                for (AdvancedScreenListener listener : listeners) {
                    // The cancel listener gets no component to refocus, because there are no
                    // controls.
                    listener.onAction(screen, new ActionsCancelListener(panel.getNextButton(), null),
                            action, new HashMap<String, Object>());
                }
            }
        }
        content.setVisible(true);
        if (!controls.isEmpty()) {
            if (focused != null)
                GuiUtils.requestFocus(focused.getComponent());
            else
                GuiUtils.requestFocus(controls.get(0).getComponent());
            return true;
        } else return false;
    }


    public void addListener(AdvancedScreenListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void setBankRecords(Map<String, BankRecord> bankRecords) {
        this.acm.setBankRecords(bankRecords);
    }

    /**
     * Disables Prev before notifying, so a repeated click cannot fire again while listeners handle
     * the action. It passes whatever the controls currently hold, without validating it.
     */
    private class LocalPrevListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            panel.getPrevButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("prev");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getPrevButton(),
                        controls.isEmpty() ? null : controls.get(0).getComponent()),
                        action, Helper.extractData(controls));
            }
        }
    }

    /**
     * When `checkData` accepts the input, next fires with the extracted data. Otherwise, if
     * `checkFailData` holds, next still fires, but with an extra `#invalid` element set to "true".
     * When neither check passes, nothing happens and the button stays enabled.
     */
    private class LocalNextListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (Helper.checkData(controls)) {
                panel.getNextButton().setEnabled(false);
                Action action = asd.getActionMap().getActionByType("next");
                for (AdvancedScreenListener asl : listeners) {
                    asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getNextButton(),
                            controls.isEmpty() ? null : controls.get(0).getComponent()),
                            action, Helper.extractData(controls));
                }
            } else if (Helper.checkFailData(controls)) {
                panel.getNextButton().setEnabled(false);
                Action action = asd.getActionMap().getActionByType("next");
                Map<String, Object> data = Helper.extractData(controls);
                data.put("#invalid", new InputElement("#invalid", "#invalid", "true"));
                for (AdvancedScreenListener asl : listeners) {
                    asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getNextButton(),
                            controls.isEmpty() ? null : controls.get(0).getComponent()),
                            action, data);
                }

            }
        }
    }

    /**
     * Disables Exit and sends the exit action with the current control data to every listener.
     */
    private class LocalExitListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            panel.getExitButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("exit");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getExitButton(),
                        controls.isEmpty() ? null : controls.get(0).getComponent()),
                        action, Helper.extractData(controls));
            }
        }
    }

    public JPanel getPanel() {
        return panel;
    }

    public void addListener(InterfaceListener listener) {
        if (listener != null) iListeners.add(listener);
    }


    private class BarcodeKeyListener extends KeyAdapter {

        /**
         * Reacts to the release of Enter in a barcode text field. Processing is posted to the
         * event queue so that it runs after the current key event has been dispatched.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                if (evt.getSource() instanceof JTextField) {
                    final JTextField tfield = (JTextField) evt.getSource();

                    EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            onBarcodeResult(tfield);
                        }
                    });
                }
            }
        }
    }

    /**
     * Parses the scanned text with the parser of the barcode field stored on the text field. On
     * success it copies each parsed element into every text-field control whose key matches, shows
     * the elements as an HTML table, and moves focus to Next. On a parse error it returns focus to
     * the barcode field and shows the error text in red.
     */
    private void onBarcodeResult(JTextField fld) {
        BarcodeField bf = (BarcodeField) fld.getClientProperty("barcode_field");
        BarcodePanelMini bpm = (BarcodePanelMini) fld.getClientProperty("barcode_panel");

        String barcode = fld.getText();
        // The input is cleared before parsing, so the next scan starts in an empty field whether
        // or not this one parses.
        fld.setText("");

        log.info(LocBundle.getMessageLog("rma.adv.datawasreaded") + " "+barcode);

        BarcodeParser parser = bf.getParser();
        try {
            BarcodeData data = parser.parse(barcode);
            log.info(LocBundle.getMessageLog("rma.adv.barcoderes") + " "+data);
            bpm.setData(data);
            bpm.getErrorLabel().setForeground(successColor);
            bpm.getErrorLabel().setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.success"));

            for (InputElement el : data.getElements()) {
                for (InputComponent ic : controls) {
                    // A parsed element with no matching control, or one whose control is not a
                    // `JTextField`, is skipped.
                    if (ic.getComponentKey().equals(el.getKey()) && ic.getComponent() instanceof JTextField) {
                        JTextField tf = (JTextField)ic.getComponent();
                        tf.setText(el.getValue());
                    }
                }
            }

            StringBuilder sb = new StringBuilder("<html><table>");
            for (InputElement el : data.getElements()) {
                sb.append("<tr><td>").append(el.getKeyTitle()).append(": ")
                  .append("</td><td>").append(el.getValueTitle()).append("</td></tr>");
            }
            sb.append("</table>");
            bpm.getDataLabel().setText(sb.toString());

            GuiUtils.requestFocus(panel.getNextButton());
        } catch (BarcodeException ex) {
            GuiUtils.requestFocus(bpm.getBarcodeTextField());
            log.error(LocBundle.getMessageLog("rma.adv.errparsing") + " "+ex.getMessage());
            bpm.getErrorLabel().setForeground(errorColor);
            bpm.getErrorLabel().setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.error"));
        }
        // The status label is made visible after either outcome; it was hidden when the panel was
        // created.
        bpm.getErrorLabel().setVisible(true);
    }

    /**
     * Shows the help text of the focused field's `IdentityField` in the help panel and hides the
     * panel when focus leaves. A blank or missing help text hides the panel instead of showing an
     * empty one.
     */
    private class LocalFocusListener implements FocusListener {

        public void focusGained(FocusEvent e) {
            if (e.getComponent() instanceof JComponent) {
                JComponent comp = (JComponent)e.getSource();
                if (comp.getClientProperty("field") instanceof IdentityField) {
                    IdentityField field = (IdentityField)comp.getClientProperty("field");
                    if (field.getHelp() != null && !field.getHelp().trim().isEmpty()) {
                        panel.getHelpPanel().getHelpLabel().setText(field.getHelp());
                        panel.getHelpPanel().setVisible(true);
                    } else {
                        panel.getHelpPanel().setVisible(false);
                    }
                }
            }

        }

        public void focusLost(FocusEvent e) {
            panel.getHelpPanel().setVisible(false);
        }
    }

    /**
     * Triggers the popup manager on every insertion into or removal from the watched field's text.
     * Attribute-only changes are ignored.
     */
    private class LocalPopupFieldDocumentListener implements DocumentListener {

        private JTextField field;

        public LocalPopupFieldDocumentListener(JTextField field) {
            this.field = field;
        }

        public void insertUpdate(DocumentEvent e) {
            acm.processPopup(this.field);
        }

        public void removeUpdate(DocumentEvent e) {
            acm.processPopup(this.field);
        }

        public void changedUpdate(DocumentEvent e) {
        }
    }

    /**
     * When the recipient account field loses focus, its text is checked with `RSParser`. The
     * result is pushed to every interface listener. If identification is needed, an information
     * dialog is posted to the event queue, so it opens after the focus change has finished.
     */
    private class LocalRSFocusListener implements FocusListener {

        public void focusGained(FocusEvent e) {

        }

        public void focusLost(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField)e.getSource();
                if (tf.getClientProperty("field") instanceof Field) {
                    Field field = (Field)tf.getClientProperty("field");
                    if ("recipient_acc".equals(field.getId())) {
                        boolean needIdentification = RSParser.getInstance().checkRS(tf.getText());
                        for (InterfaceListener il : iListeners) {
                            il.setNeedIdentification(needIdentification);
                        }
                        if (needIdentification) {
                            EventQueue.invokeLater(new Runnable() {

                                public void run() {
                                    JOptionPane.showMessageDialog(panel,
                                            LocBundle.getMessage("rma.needidentification"),
                                            LocBundle.getMessage("rma.needidentificationtitle"),
                                            JOptionPane.INFORMATION_MESSAGE);
                                }
                            });

                        }
                    }
                }
            }
        }
    }
}
