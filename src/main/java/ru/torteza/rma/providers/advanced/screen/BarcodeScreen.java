/*
 * Drives the barcode step of the wizard on a BarcodePanel. The constructor attaches the key and
 * button listeners once. init checks the description, builds the private description and then
 * either skips at once when no scanner is configured or resets the panel for input. Pressing Enter
 * queues the typed text for parsing: success shows the parsed elements and enables Next, and
 * failure shows an error. Next and Skip disable their own button and notify every listener with
 * the matching action and an ActionsCancelListener that re-enables that button.
 */
package ru.torteza.rma.providers.advanced.screen;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.barcode.BarcodeData;
import ru.torteza.input.model.field.barcode.BarcodeException;
import ru.torteza.input.model.field.barcode.BarcodeParser;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.BarcodePanel;
import ru.torteza.rma.providers.universal.form.BarcodeField;
import ru.torteza.rma.utils.GuiUtils;

/**
 * Panel for entering barcode data in Advanced provider.
 */
public class BarcodeScreen implements AdvancedScreen {

    private BarcodePanel panel;
    private Set<AdvancedScreenListener> listeners;
    /**
     * Foreground of the error label when parsing fails; successColor is used when it succeeds.
     */
    private Color errorColor = new Color(0xCC, 0, 0);
    private Color successColor = new Color(0, 0xCC, 0);
    private BarcodeScreenDescription screen;
    /**
     * Result of the last successful parse, which LocalNextListener turns into the result map.
     */
    private BarcodeData data;
    private Logger log;
    /**
     * Source of the success and error texts shown in the error label.
     */
    private ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(BarcodePanel.class);
    private AdvancedScreenDescription asd;

    public BarcodeScreen() {
        panel = new BarcodePanel();
        // Listeners are attached here, once, so calling init again reuses the same panel without
        // adding duplicate listeners.
        panel.getBarcodeTextField().addKeyListener(new KeyListener());
        panel.getSkipButton().addActionListener(new LocalSkipListener());
        panel.getNextButton().addActionListener(new LocalNextListener());
        listeners = new HashSet<AdvancedScreenListener>();
        log = Logger.getLogger("pay");
    }

    @Override
    public boolean init(MenuItem menuItem, AdvancedScreenDescription screen, Map<String, Object> data) throws InitException {
        // The type is checked first, so a description of any other type fails with InitException.
        if (!"barcode".equals(screen.getDescription().getType())) {
            throw new InitException("Wrong screen type");
        }

        // The private description is built from the parsed one: its id and title, and its
        // barcode field (the screen's single field).
        if (screen.getDescription().getSequence().getFields().isEmpty()
                || !(screen.getDescription().getSequence().getFields().get(0) instanceof BarcodeField)) {
            // Thrown when the field list is empty or its first field is not a BarcodeField.
            throw new InitException("No barcode field");
        }
        this.screen = new BarcodeScreenDescription();
        this.screen.setId(screen.getDescription().getId());
        this.screen.setTitle(screen.getDescription().getTitle());
        this.screen.setBarcodeField((BarcodeField) screen.getDescription().getSequence().getFields().get(0));
        // Kept so the Next and Skip listeners can look up their actions in its action map.
        this.asd = screen;

        ConfigurationData conf = Configuration.getInstance().getData();
        if (!conf.isBarcodeScannerPresent()) {
            // With no scanner configured, the skip action is sent at once, with a null event, to
            // the listeners already registered. init then returns false without initializing the
            // field or resetting the panel.
            new LocalSkipListener().actionPerformed(null);
            return false;
        }

        // The barcode field is initialized from the data map passed in before its help text and
        // parser are used.
        ModelEnvironment me = new ModelEnvironment(data, null, 0.0, null);
        this.screen.getBarcodeField().init(me);

        panel.getBarcodeTextField().setText(null);

        panel.getErrorLabel().setVisible(false);
        panel.getDataLabel().setText("");
        // The help panel is shown only when the help text is non-null and non-empty, and is hidden
        // otherwise.
        if (this.screen.getBarcodeField().getHelp() != null && !this.screen.getBarcodeField().getHelp().isEmpty()) {
            panel.getHelpLabelPanel().getHelpLabel().setText(this.screen.getBarcodeField().getHelp());
            panel.getHelpLabelPanel().setVisible(true);
        } else {
            panel.getHelpLabelPanel().setVisible(false);
        }

        // When the title is null or empty, the label keeps whatever text it already has.
        if (this.screen.getTitle() != null && !this.screen.getTitle().isEmpty()) {
            panel.getBarcodeLabel().setText(this.screen.getTitle());
        }

        data = null;

        // Each button is handed to Helper.processActionButton together with this description and
        // its action type.
        Helper.processActionButton(panel.getNextButton(), screen, "next");
        Helper.processActionButton(panel.getSkipButton(), screen, "skip");

        // Next stays disabled until onBarcodeResult parses a barcode successfully.
        this.panel.getNextButton().setEnabled(false);

        GuiUtils.requestFocus(panel.getBarcodeTextField());

        return true;
    }

    @Override
    public void addListener(AdvancedScreenListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    private void onBarcodeResult(String barcode) {
        log.info(LocBundle.getMessageLog("rma.adv.datawasreaded") + " " + barcode);

        BarcodeParser parser = screen.getBarcodeField().getParser();
        try {
            // A BarcodeException from the parser sends control to the failure branch, and data
            // keeps its previous value.
            data = parser.parse(barcode);
            log.info(LocBundle.getMessageLog("rma.adv.barcoderes") + " " + data);

            this.panel.getErrorLabel().setForeground(successColor);
            this.panel.getErrorLabel().setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.success"));
            panel.getNextButton().setEnabled(true);

            StringBuilder sb = new StringBuilder();
            // The parsed elements become an HTML table with one row per element, holding its key
            // title and value title; two elements give two table rows.
            sb.append("<html><table>");
            for (InputElement el : data.getElements()) {
                sb.append("<tr><td>").append(el.getKeyTitle()).append(": ").append("</td><td>").append(el.getValueTitle()).append("</td></tr>");
            }
            sb.append("</table>");

            this.panel.getDataLabel().setText(sb.toString());

            GuiUtils.requestFocus(panel.getNextButton());
        } catch (BarcodeException ex) {
            // After a failure, focus goes back to the text field for a new scan, Next is disabled
            // and the data label is cleared.
            GuiUtils.requestFocus(panel.getBarcodeTextField());

            log.error(LocBundle.getMessageLog("rma.adv.errparsing") + " " + ex.getMessage());

            this.panel.getErrorLabel().setForeground(errorColor);
            this.panel.getErrorLabel().setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.error"));

            panel.getNextButton().setEnabled(false);

            this.panel.getDataLabel().setText("");
        }
        // The label is shown after both outcomes, in green text for success and red text for an
        // error.
        this.panel.getErrorLabel().setVisible(true);
    }

    private class KeyListener extends KeyAdapter {

        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {

                // The text is captured before the field is cleared, so the next scan starts in an
                // empty field.
                final String barcode = panel.getBarcodeTextField().getText();
                panel.getBarcodeTextField().setText("");

                // barcode processing is deferred to a later event on the event queue
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onBarcodeResult(barcode);
                    }
                });

            }
        }
    }

    private class LocalNextListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The button stays disabled until a listener runs the cancel runnable it receives.
            panel.getNextButton().setEnabled(false);

            Action action = asd.getActionMap().getActionByType("next");
            for (AdvancedScreenListener asl : listeners) {
                // Each listener gets its own ActionsCancelListener. data is non-null here, because
                // Next is enabled only after a successful parse.
                asl.onAction(screen, new ActionsCancelListener(panel.getNextButton(), panel.getBarcodeTextField()), action, ContextHelper.createData(data.getElements()));
            }
        }
    }

    private class LocalSkipListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            panel.getSkipButton().setEnabled(false);

            Action action = asd.getActionMap().getActionByType("skip");
            for (AdvancedScreenListener asl : listeners) {
                // Skip sends an empty result map instead of barcode data.
                asl.onAction(screen, new ActionsCancelListener(panel.getSkipButton(), panel.getBarcodeTextField()), action, new HashMap<String, Object>());
            }
        }
    }

    /**
     * Barcode input screen description
     */
    private class BarcodeScreenDescription extends ScreenDescription {

        private BarcodeField barcodeField;

        public BarcodeScreenDescription() {
            // Given the same "barcode" type that init requires of the parsed description.
            setType("barcode");
        }

        public BarcodeField getBarcodeField() {
            return barcodeField;
        }

        public void setBarcodeField(BarcodeField barcodeField) {
            this.barcodeField = barcodeField;
        }

        @Override
        public String toString() {
            return "BarcodeScreen{" + "barcodeField=" + barcodeField + ", actionMap=" + '}';
        }
    }
}
