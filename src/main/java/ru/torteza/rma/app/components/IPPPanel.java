/*
 * Builds a printer settings panel with two sections. The first covers an operating-system printer,
 * set by an osDriverComboBox entry, a font from osFontComboBox and an integer font size. The
 * second covers an LPT printer, set by a printerLPTComboBox entry, a printer type and an encoding,
 * beside jPanel1 with three checkboxes, of which printReverse feeds the LPT printer. Listeners on
 * the driver and LPT lists enable each section's test button only while an entry other than the
 * first is selected. Both buttons share the testIppPrinting action, which tells them apart by
 * event source, builds a Printer through IppPrinterFactory and hands it to the static
 * printTestPage, which FilePrinterPanel also calls; printTestPage prints a non-fiscal custom
 * document and reports success or the error text in a dialog.
 */
package ru.torteza.rma.app.components;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;

import rmai18n.LocBundle;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.ipp.IppPrinterFactory;
import ru.torteza.rma.print.ipp.lpt.LPTPrinterModel;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.queue.CustomData;

/**
 * Wraps the titled osPrinterPanel in the BorderLayout center; every other widget lives inside it.
 */
public class IPPPanel extends JPanel {

    /** Creates new form IPPPanel */
    public IPPPanel() {
        // initComponents must run before any getter, listener or action is used, because until
        // then every widget field is null.
        initComponents();
    }

    /**
     * Getters return the live widgets held in the fields, so whatever other code loads into them
     * is exactly what testIppPrinting reads when a test button fires.
     */
    public JTextField getFontSizeTextField() {
        return fontSizeTextField;
    }

    public JComboBox getOsDriverComboBox() {
        return osDriverComboBox;
    }

    public JLabel getOsDriverLabel() {
        return osDriverLabel;
    }

    public JComboBox getOsFontComboBox() {
        return osFontComboBox;
    }

    public JLabel getOsFontNameLabel() {
        return osFontNameLabel;
    }

    public JLabel getOsFontSizeLabel() {
        return osFontSizeLabel;
    }

    public JPanel getOsPrinterPanel() {
        return osPrinterPanel;
    }

    public JButton getTestPrintingButton() {
        return testPrintingButton;
    }

    public JCheckBox getPrintPKOCheckBox() {
        return printPKOCheckBox;
    }

    public JCheckBox getPrintStampCheckBox() {
        return printStampCheckBox;
    }

    public JComboBox getPrinterLPTComboBox() {
        return printerLPTComboBox;
    }

    public JButton getTestLPTPrintingButton() {
        return testLPTPrintingButton;
    }

    public JComboBox getEncodeComboBox() {
        return encodeComboBox;
    }

    public JCheckBox getPrintReverse() {
        return printReverse;
    }

    public JComboBox getPrinterTypeComboBox() {
        return printerTypeComboBox;
    }

    /**
     * Creates all widgets first, then sets texts, listeners and actions, then builds the two
     * GroupLayouts: jPanel1's first, then osPrinterPanel's, which places jPanel1 as one of its
     * components.
     */
    private void initComponents() {

        osPrinterPanel = new javax.swing.JPanel();
        osDriverComboBox = new javax.swing.JComboBox<>();
        osDriverLabel = new javax.swing.JLabel();
        osFontComboBox = new javax.swing.JComboBox<>();
        osFontNameLabel = new javax.swing.JLabel();
        osFontSizeLabel = new javax.swing.JLabel();
        fontSizeTextField = new javax.swing.JTextField();
        testPrintingButton = new javax.swing.JButton();
        printerLPTLabel = new javax.swing.JLabel();
        printerLPTComboBox = new javax.swing.JComboBox<>();
        testLPTPrintingButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        encodeLabel = new javax.swing.JLabel();
        encodeComboBox = new javax.swing.JComboBox<>();
        jPanel1 = new javax.swing.JPanel();
        printStampCheckBox = new javax.swing.JCheckBox();
        printPKOCheckBox = new javax.swing.JCheckBox();
        printReverse = new javax.swing.JCheckBox();
        printerTypeComboBox = new javax.swing.JComboBox<>();
        printerTypeLabel = new javax.swing.JLabel();

        setName("Form"); // NOI18N
        setLayout(new java.awt.BorderLayout());

        // This border title is a literal string, not a resource-map lookup like the other texts,
        // so it stays the same whatever resource bundle is loaded.
        osPrinterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Принтер операционной системы")); // NOI18N
        osPrinterPanel.setName("osPrinterPanel"); // NOI18N

        // Texts come from the framework's resource map for this class; most keys carry the
        // RmaConfigBox. prefix, while printerTypeLabel uses an IPPPanel. key.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(IPPPanel.class);
        osDriverComboBox.setToolTipText(resourceMap.getString("RmaConfigBox.osDriverComboBox.toolTipText")); // NOI18N
        osDriverComboBox.setName("osDriverComboBox"); // NOI18N
        // Each selection change, including one made from code with setSelectedItem, runs
        // osDriverComboBoxActionPerformed and so re-evaluates whether the OS test button is
        // enabled.
        osDriverComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                osDriverComboBoxActionPerformed(evt);
            }
        });

        osDriverLabel.setText(resourceMap.getString("RmaConfigBox.osDriver")); // NOI18N
        osDriverLabel.setName("osDriverLabel"); // NOI18N

        osFontComboBox.setName("osFontComboBox"); // NOI18N

        osFontNameLabel.setText(resourceMap.getString("RmaConfigBox.osFontNameLabel.text")); // NOI18N
        osFontNameLabel.setName("osFontNameLabel"); // NOI18N

        osFontSizeLabel.setName("osFontSizeLabel"); // NOI18N

        fontSizeTextField.setText("jTextField1"); // NOI18N
        fontSizeTextField.setName("fontSizeTextField"); // NOI18N

        // The framework builds this map from this instance's @Action methods, keyed by method
        // name, so the key testIppPrinting must match the method below; both test buttons get this
        // same action.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getActionMap(IPPPanel.class, this);
        testPrintingButton.setAction(actionMap.get("testIppPrinting")); // NOI18N
        // setText comes after setAction because setAction copies the action's name into the button
        // text; in the reverse order the resource text would be lost.
        testPrintingButton.setText(resourceMap.getString("RmaConfigBox.testPrintingButton.text")); // NOI18N
        testPrintingButton.setName("testPrintingButton"); // NOI18N

        printerLPTLabel.setText(resourceMap.getString("RmaConfigBox.ippPrinterLPT.text")); // NOI18N
        printerLPTLabel.setName("printerLPTLabel"); // NOI18N

        printerLPTComboBox.setName("printerLPTComboBox"); // NOI18N
        // The same rule applies to the LPT list: any selection change re-evaluates whether
        // testLPTPrintingButton is enabled.
        printerLPTComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lptPrinterComboBoxActionPerformed(evt);
            }
        });

        // Shares the OS button's action; testIppPrinting takes the LPT branch only when the event
        // source is this exact button.
        testLPTPrintingButton.setAction(actionMap.get("testIppPrinting")); // NOI18N
        testLPTPrintingButton.setText(resourceMap.getString("RmaConfigBox.testPrintingButton.text")); // NOI18N
        testLPTPrintingButton.setName("testLPTPrintingButton"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        encodeLabel.setText(resourceMap.getString("RmaConfigBox.ippPrinterLPTEncodeLabel.text")); // NOI18N
        encodeLabel.setName("encodeLabel"); // NOI18N

        // Only the encoding list is filled in this class; its selection is cast to String for
        // createLPTPrinter, so the model must keep holding Strings.
        encodeComboBox.setModel(new DefaultComboBoxModel<>(
                new String[]{"UTF-8", "cp866", "cp1251"}));
        encodeComboBox.setName("encodeComboBox"); // NOI18N

        // jPanel1 groups the three checkboxes under a titled border whose text comes from the
        // resource map.
        jPanel1.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("RmaConfigBox.lptPrinterDocTypesn.text"))); // NOI18N
        jPanel1.setName("jPanel1");

        printStampCheckBox.setText(resourceMap.getString("RmaConfigBox.ippPrinterLPTUse.text")); // NOI18N
        printStampCheckBox.setName("printStampCheckBox");

        printPKOCheckBox.setText(resourceMap.getString("RmaConfigBox.ippPrinterLPTUsePKO.text")); // NOI18N
        printPKOCheckBox.setName("printPKOCheckBox");

        printReverse.setText(resourceMap.getString("RmaConfigBox.ippPrinterLPTRevert.text")); // NOI18N
        printReverse.setName("printReverse");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The checkboxes stack in one column between container gaps, each preferring 196 and free
        // to grow; printReverse is aligned trailing and never shrinks below its preferred size.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(printStampCheckBox, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .addComponent(printPKOCheckBox, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .addComponent(printReverse, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 196, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the checkboxes follow each other with related gaps, and a bottom gap of at
        // least 57 absorbs extra height so they stay at the top.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(printStampCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printPKOCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printReverse)
                .addContainerGap(57, Short.MAX_VALUE))
        );

        // No model is set here, so any items put into this list must be LPTPrinterModel instances;
        // testIppPrinting casts the selection to that type and would throw ClassCastException
        // otherwise.
        printerTypeComboBox.setName("printerTypeComboBox"); // NOI18N

        printerTypeLabel.setText(resourceMap.getString("IPPPanel.printerTypeLabel.text")); // NOI18N
        printerTypeLabel.setName("printerTypeLabel"); // NOI18N

        GroupLayout osPrinterPanelLayout = new GroupLayout(osPrinterPanel);
        osPrinterPanel.setLayout(osPrinterPanelLayout);
        // Horizontally, a left column of controls preferring 175 (driver, both test buttons, LPT
        // list, type, encoding) sits beside a right column preferring 222 for the font controls
        // and jPanel1. jSeparator1 spans both columns at 409, and every component can stretch.
        osPrinterPanelLayout.setHorizontalGroup(
                osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(osPrinterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                .addGroup(osPrinterPanelLayout.createSequentialGroup()
                .addGroup(osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(testLPTPrintingButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                .addComponent(encodeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                .addComponent(encodeComboBox, GroupLayout.Alignment.LEADING, 0, 175, Short.MAX_VALUE)
                .addComponent(osDriverLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                .addComponent(osDriverComboBox, GroupLayout.Alignment.LEADING, 0, 175, Short.MAX_VALUE)
                .addComponent(testPrintingButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                .addComponent(printerLPTComboBox, GroupLayout.Alignment.LEADING, 0, 175, Short.MAX_VALUE)
                .addComponent(printerLPTLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(printerTypeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                .addComponent(printerTypeComboBox, GroupLayout.Alignment.LEADING, 0, 175, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(fontSizeTextField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                .addComponent(osFontSizeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                .addComponent(osFontComboBox, 0, 222, Short.MAX_VALUE)
                .addComponent(osFontNameLabel, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE))))
                .addContainerGap()));
        // Vertically, the OS rows pair the driver and font labels, then the driver and font lists,
        // on shared baselines, followed by the size label and the size field beside the OS test
        // button. After the 10-high separator, the LPT label, list, type and encoding rows run
        // beside jPanel1 in a non-resizable parallel group, then the LPT test button and a bottom
        // gap of at least 26.
        osPrinterPanelLayout.setVerticalGroup(
                osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(osPrinterPanelLayout.createSequentialGroup()
                .addGroup(osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(osDriverLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addComponent(osFontNameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(osDriverComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(osFontComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(osFontSizeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fontSizeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(testPrintingButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(osPrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(osPrinterPanelLayout.createSequentialGroup()
                .addComponent(printerLPTLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printerLPTComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printerTypeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printerTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(encodeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(encodeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(testLPTPrintingButton)
                .addContainerGap(26, Short.MAX_VALUE))
        );

        // Only osPrinterPanel is added directly; jPanel1 and all other widgets reach the screen
        // through its layout.
        add(osPrinterPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selecting the first driver entry disables the OS test button; selecting any later entry
     * enables it again.
     */
    private void osDriverComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_osDriverComboBoxActionPerformed
        testPrintingButton.setEnabled(osDriverComboBox.getSelectedIndex() != 0);
    }//GEN-LAST:event_osDriverComboBoxActionPerformed

    /**
     * Same rule for the LPT list: the first entry disables testLPTPrintingButton and any later
     * entry enables it.
     */
    private void lptPrinterComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_lptPrinterComboBoxActionPerformed
        testLPTPrintingButton.setEnabled(printerLPTComboBox.getSelectedIndex() != 0);
    }//GEN-LAST:event_lptPrinterComboBoxActionPerformed

    /**
     * Prints a test page on the LPT printer when its button fired, otherwise on the chosen OS
     * printer, each built from the shown values as the main view builds it.
     */
    @Action
    public void testIppPrinting(ActionEvent evt) {
        Printer printer;
        // This is a reference comparison with the LPT button; every other source, including the OS
        // button, takes the OS branch.
        if (evt.getSource() == testLPTPrintingButton) {
            // The selections are cast without checks: the LPT entry and encoding must be Strings
            // and the type an LPTPrinterModel; an empty list yields null from getSelectedItem,
            // which is passed on as null.
            printer = IppPrinterFactory.createLPTPrinter((String) printerLPTComboBox.getSelectedItem(), (String) encodeComboBox.getSelectedItem(),
                    printReverse.isSelected(), (LPTPrinterModel) printerTypeComboBox.getSelectedItem());
        } else {
            try {
                // The font size is trimmed before parsing, so " 12 " gives 12, while an empty
                // field or "12pt" throws NumberFormatException.
                printer = IppPrinterFactory.createPrinter((String) osDriverComboBox.getSelectedItem(),
                        Integer.parseInt(fontSizeTextField.getText().trim()), (String) osFontComboBox.getSelectedItem());
            } catch (NumberFormatException ex) {
                // The parse error text is shown, and the method returns without building a printer
                // or printing anything.
                JOptionPane.showMessageDialog(this, ex.getMessage(), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Both branches use the OS button's text as the title, so the LPT test page carries the
        // same title; a null printer from either factory call is reported inside printTestPage.
        printTestPage(this, testPrintingButton.getText(), printer);
    }

    /**
     * Prints, as a custom non-fiscal document, a page whose service name is the given title, and
     * shows whether the printer took it.
     */
    static void printTestPage(JPanel parent, String title, Printer printer) {
        // Without a printer the user gets the no-device message from LocBundle, and no document is
        // built.
        if (printer == null) {
            JOptionPane.showMessageDialog(parent, LocBundle.getMessage("rma.print.noprntdev"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The title travels as the name of a fresh Service attached to a fresh MenuItem, the only
        // item data this CustomData carries.
        Service service = new Service();
        service.setName(title);
        MenuItem item = new MenuItem();
        item.setService(service);
        // The first constructor argument is null and the second an empty HashMap, so the custom
        // document carries no extra parameters.
        CustomData data = new CustomData(null, new HashMap<String, Object>());
        data.setMenuItem(item);
        String error;
        try {
            // Both failure paths end in one error string: a result flagged by isError gives its
            // message, and any exception thrown while printing gives the exception's message.
            CustomOperationResult result = printer.printCustomNotFiscalMode(data);
            error = result.isError() ? result.getMessage() : null;
        } catch (Exception ex) {
            // The exception is logged to the "print" log4j logger as both message and throwable,
            // so its stack trace is kept before the dialog appears.
            Logger.getLogger("print").error(ex, ex);
            error = ex.getMessage();
        }
        // A null error, from a result not flagged as an error, shows the success message from
        // LocBundle without an error icon.
        if (error == null) {
            JOptionPane.showMessageDialog(parent, LocBundle.getMessage("rma.print.putjobsucc"));
        } else {
            // Otherwise the error text is shown under the rma.print.docex title with an error
            // icon.
            JOptionPane.showMessageDialog(parent, error, LocBundle.getMessage("rma.print.docex"), JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox encodeComboBox;
    private javax.swing.JLabel encodeLabel;
    private javax.swing.JTextField fontSizeTextField;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JComboBox osDriverComboBox;
    private javax.swing.JLabel osDriverLabel;
    private javax.swing.JComboBox osFontComboBox;
    private javax.swing.JLabel osFontNameLabel;
    private javax.swing.JLabel osFontSizeLabel;
    private javax.swing.JPanel osPrinterPanel;
    private javax.swing.JCheckBox printPKOCheckBox;
    private javax.swing.JCheckBox printReverse;
    private javax.swing.JCheckBox printStampCheckBox;
    private javax.swing.JComboBox printerLPTComboBox;
    private javax.swing.JLabel printerLPTLabel;
    private javax.swing.JComboBox printerTypeComboBox;
    private javax.swing.JLabel printerTypeLabel;
    private javax.swing.JButton testLPTPrintingButton;
    private javax.swing.JButton testPrintingButton;
    // End of variables declaration//GEN-END:variables
}
