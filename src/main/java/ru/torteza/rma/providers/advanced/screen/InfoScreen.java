/*
 * Shows an information screen whose HTML text comes either from an InputElement in the data map or
 * from the description's fixed info text. A mini barcode panel is shown only when the description
 * defines a scanner and the configuration reports one present. Pressing Enter in the barcode field
 * queues parsing on the event thread. The parse result is stored in the mini panel and listed as a
 * table. The next button passes the panel's data, filled by putData, to every listener; prev
 * passes an empty map.
 */
package ru.torteza.rma.providers.advanced.screen;

import java.awt.BorderLayout;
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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.barcode.BarcodeData;
import ru.torteza.input.model.field.barcode.BarcodeException;
import ru.torteza.input.model.field.barcode.BarcodeParser;
import ru.torteza.input.model.screen.description.InfoScreenDescription;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.BarcodePanelMini;
import ru.torteza.rma.providers.advanced.panels.UniversalPanel;
import ru.torteza.rma.providers.universal.form.BarcodeField;
import ru.torteza.rma.utils.GuiUtils;

public class InfoScreen implements AdvancedScreen {

    private UniversalPanel panel;
    private JLabel infoLabel;
    private AdvancedScreenDescription asd;
    private Set<AdvancedScreenListener> listeners;
    private Logger log;
    /**
     * Status label colours: red after a failed parse, green after a successful one.
     */
    private Color errorColor = new Color(204, 0, 0);
    private Color successColor = new Color(0, 204, 0);
    /**
     * Looked up when the screen is constructed, so the RmaApp application context must already
     * exist at that point.
     */
    private ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(BarcodePanelMini.class);
    private BarcodePanelMini bpm;

    public InfoScreen() {
        panel = new UniversalPanel();
        panel.getContentPanel().setLayout(new BorderLayout());
        // init listeners
        panel.getNextButton().addActionListener(new LocalNextListener());
        panel.getPrevButton().addActionListener(new LocalPrevListener());

        infoLabel = new JLabel();
        infoLabel.setVerticalAlignment(JLabel.TOP);
        panel.getContentPanel().add(infoLabel, BorderLayout.NORTH);

        //mini panel
        bpm = new BarcodePanelMini();
        // Registered once here. Each init only swaps the BarcodeField stored on the text field.
        bpm.getBarcodeTextField().addKeyListener(new BarcodeKeyListener());
        panel.getContentPanel().add(bpm.getComponent(), BorderLayout.SOUTH);

        listeners = new HashSet<AdvancedScreenListener>();
        log = Logger.getLogger("pay");
    }

    @Override
    public boolean init(final MenuItem menuItem, final AdvancedScreenDescription screen, final Map<String, Object> data) throws InitException {
        // No type check is made here. A description that is not an InfoScreenDescription fails the
        // cast with ClassCastException.
        asd = screen;

        InfoScreenDescription isd = (InfoScreenDescription) screen.getDescription();
        // A value in the data map takes precedence: if present, it must be an InputElement. Only
        // when it is absent is the fixed info used, and if that is null too, InitException is
        // raised.
        Object obj = data.get(isd.getKey());
        String text = "";
        if (obj != null) {
            if (obj instanceof InputElement == false) {
                throw new InitException("wrong type of varible " + isd.getKey());
            }
            text = ((InputElement) obj).getValue();
        } else {
            if (isd.getInfo() == null) {
                throw new InitException("Varible with name " + isd.getKey() + " is not found");
            }
            text = isd.getInfo();
        }
        // JLabel renders its text as HTML only when it starts with "<html>", so plain text gets
        // the prefix. For example, "Paid" becomes "<html>Paid".
        if (text.startsWith("<html>")) {
            infoLabel.setText(text);
        } else {
            infoLabel.setText("<html>" + text);
        }
        if (isd.getBarcodeScanner() != null && Configuration.getInstance().getData().isBarcodeScannerPresent()) {
            // A fresh BarcodeField holding the description's parser is stored as the
            // "barcode_field" client property, which onBarcodeResult reads back. Results from a
            // previous scan are hidden.
            BarcodeField bf = new BarcodeField("#barcode", isd.getBarcodeScanner().getParser(), "");
            bpm.getBarcodeTextField().setText(bf.getValue());
            bpm.getErrorLabel().setVisible(false);
            bpm.getDataLabel().setVisible(false);
            bpm.getBarcodeTextField().putClientProperty("barcode_field", bf);
            bpm.setVisible(true);
        } else {
            bpm.setVisible(false);
        }
        Helper.processActionButton(panel.getNextButton(), screen, "next");
        Helper.processActionButton(panel.getPrevButton(), screen, "prev");
        // Re-enabled on every init because the next listener disables the button when it is
        // clicked.
        panel.getNextButton().setEnabled(true);
        panel.getTitleLabel().setText(isd.getTitle());

        return true;
    }

    private class LocalPrevListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            panel.getPrevButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("prev");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getPrevButton(), panel.getPrevButton()), action, new HashMap<String, Object>());
            }
        }
    }

    private class LocalNextListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The next action carries whatever formElements collects from the barcode panel,
            // possibly nothing if no scan succeeded.
            panel.getNextButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("next");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getNextButton(), panel.getNextButton()), action, formElements());
            }
        }
    }

    @Override
    public void addListener(final AdvancedScreenListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Returns a fresh map filled by the barcode panel's putData.
     */
    private Map<String, Object> formElements() {
        Map<String, Object> elements = new HashMap<String, Object>();
        bpm.putData(elements);
        return elements;
    }

    private class BarcodeKeyListener extends KeyAdapter {

        @Override
        public void keyReleased(final KeyEvent evt) {
            // Only Enter released in a text field triggers parsing. Deferring the work with
            // invokeLater lets the current key event finish first.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER && evt.getSource() instanceof JTextField) {
                final JTextField tfield = (JTextField) evt.getSource();
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        onBarcodeResult(tfield);
                    }
                });
            }
        }
    }

    /**
     * Depends on the client property set in init's scanner branch. The field is cleared before
     * parsing, so the next scan starts empty whatever the outcome.
     */
    private void onBarcodeResult(final JTextField fld) {
        BarcodeField bf = (BarcodeField) fld.getClientProperty("barcode_field");
        String barcode = fld.getText();
        fld.setText("");
        log.info(LocBundle.getMessageLog("rma.adv.datawasreaded") + " " + barcode);
        BarcodeParser parser = bf.getParser();
        try {
            BarcodeData data = parser.parse(barcode);
            log.info(LocBundle.getMessageLog("rma.adv.barcoderes") + " " + data);
            // On success the parsed data is kept in the panel for the next action, and focus moves
            // on to the next button.
            bpm.setData(data);
            bpm.getErrorLabel().setForeground(successColor);
            bpm.getErrorLabel().setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.success"));
            StringBuilder sb = new StringBuilder();
            sb.append("<html><table>");
            // One table row per parsed element. For example, "Account" with value "123" gives
            // <tr><td>Account: </td><td>123</td></tr>.
            for (InputElement el : data.getElements()) {
                sb.append("<tr><td>").append(el.getKeyTitle()).append(": ").append("</td><td>").append(el.getValueTitle()).append("</td></tr>");
            }
            sb.append("</table>");
            bpm.getDataLabel().setText(sb.toString());
            bpm.getDataLabel().setVisible(true);
            GuiUtils.requestFocus(panel.getNextButton());
        } catch (BarcodeException ex) {
            // On failure any earlier data is dropped and focus returns to the field so the
            // operator can scan again.
            GuiUtils.requestFocus(bpm.getBarcodeTextField());
            bpm.setData(null);
            bpm.getDataLabel().setVisible(false);
            log.error(LocBundle.getMessageLog("rma.adv.errparsing") + " " + ex.getMessage());
            bpm.getErrorLabel().setForeground(errorColor);
            bpm.getErrorLabel().setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.error"));
        }
        // The status label becomes visible on both paths, showing either the success or the error
        // text.
        bpm.getErrorLabel().setVisible(true);
    }
}
