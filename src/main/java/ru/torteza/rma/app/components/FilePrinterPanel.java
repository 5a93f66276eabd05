/*
 * Builds a settings panel for a printer that writes into files: a read-only folder path with a
 * "..." button, a file name field, an encoding list of three charset names, a fiscal-server
 * checkbox and a test button. The constructor creates and lays out every widget once, and the
 * getters hand those live widgets to other code, which fills and reads them. The test button is
 * bound through the application framework's action map to testIppPrinting. That method reads the
 * current values, gets a file printer from FiscalServerPrinterFactory and passes it to
 * IPPPanel.printTestPage, which shows the outcome in a dialog.
 */
package ru.torteza.rma.app.components;

import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Action;

import ru.torteza.rma.print.ipp.fiscal.FiscalServerPrinterFactory;

/**
 * Wraps a single titled inner panel, placed in the BorderLayout center so that it takes all the
 * space this panel is given.
 */
public class FilePrinterPanel extends javax.swing.JPanel {

    /** Creates new form FilePrinterPanel */
    public FilePrinterPanel() {
        // Every widget field stays null until initComponents runs, so the getters below return
        // usable components only after construction.
        initComponents();
    }

    /**
     * Each getter returns the live component held in its field, not a snapshot, so text or a
     * selection set through it shows directly in this panel and is what testIppPrinting later
     * reads.
     */
    public JTextField getFileNameTextField() {
        return fileNameTextField;
    }

    public JButton getFilesPathButton() {
        return filesPathButton;
    }

    public JTextField getFilesPathTextField() {
        return filesPathTextField;
    }

    public JButton getTestPrintingButton() {
        return testPrintingButton;
    }

    public JCheckBox getUseFiscalServerCheckBox() {
        return useFiscalServerCheckBox;
    }

    public JComboBox getEncodeComboBox() {
        return encodeComboBox;
    }
		
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created before any is configured because the layout code below refers to
        // each of them, and GroupLayout rejects a null component.
        filePrinterPanel = new javax.swing.JPanel();
        filesPathLabel = new javax.swing.JLabel();
        filesNameLabel = new javax.swing.JLabel();
        filesPathTextField = new javax.swing.JTextField();
        testPrintingButton = new javax.swing.JButton();
        fileNameTextField = new javax.swing.JTextField();
        useFiscalServerCheckBox = new javax.swing.JCheckBox();
        filesPathButton = new javax.swing.JButton();
        encodeComboBox = new javax.swing.JComboBox<>();
        encodeLabel = new javax.swing.JLabel();

        setName("Form"); // NOI18N
        setLayout(new java.awt.BorderLayout());

        // Label, border and tooltip texts are looked up in the framework's resource map for this
        // class, under keys prefixed RmaConfigBox.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(FilePrinterPanel.class);
        filePrinterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("RmaConfigBox.filePrinterPanel.border.title"))); // NOI18N
        filePrinterPanel.setName("filePrinterPanel"); // NOI18N

        filesPathLabel.setText(resourceMap.getString("RmaConfigBox.filePrinterPathLabel.text")); // NOI18N
        filesPathLabel.setName("filesPathLabel"); // NOI18N

        filesNameLabel.setText(resourceMap.getString("RmaConfigBox.filePrinterFileNameLabel.text")); // NOI18N
        filesNameLabel.setName("filesNameLabel"); // NOI18N

        // The path field is read-only for the user, so its text changes only through setText, for
        // example on the component returned by getFilesPathTextField.
        filesPathTextField.setEditable(false);
        filesPathTextField.setName("filesPathTextField"); // NOI18N

        // The framework builds this map from this instance's @Action methods, keyed by method
        // name, so the key testIppPrinting must keep matching the method below or the button gets
        // no action.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getActionMap(FilePrinterPanel.class, this);
        testPrintingButton.setAction(actionMap.get("testIppPrinting")); // NOI18N
        // setText comes after setAction because setAction copies the action's name into the button
        // text; in the reverse order the action's name would replace the resource text.
        testPrintingButton.setText(resourceMap.getString("RmaConfigBox.testPrintingButton.text")); // NOI18N
        testPrintingButton.setName("testPrintingButton"); // NOI18N

        fileNameTextField.setName("fileNameTextField"); // NOI18N

        useFiscalServerCheckBox.setText(resourceMap.getString("RmaConfigBox.filePrinterUseFiscalCheckBox.text")); // NOI18N
        useFiscalServerCheckBox.setBorder(null);
        useFiscalServerCheckBox.setName("useFiscalServerCheckBox"); // NOI18N

        filesPathButton.setText("..."); // NOI18N
        filesPathButton.setToolTipText(resourceMap.getString("RmaConfigBox.filePrinterFilesPathButton.toolTipText")); // NOI18N
        filesPathButton.setName("filesPathButton"); // NOI18N

        // Only these three charset names can be picked; testIppPrinting casts the selection to
        // String, so the model must keep holding Strings.
        encodeComboBox.setModel(new DefaultComboBoxModel<>(
                new String[]{"UTF-8", "cp866", "cp1251"}));
        encodeComboBox.setName("encodeComboBox"); // NOI18N

        encodeLabel.setText(resourceMap.getString("RmaConfigBox.filePrinterEncodeLabel.text")); // NOI18N
        encodeLabel.setName("encodeLabel"); // NOI18N

        GroupLayout filePrinterPanelLayout = new GroupLayout(filePrinterPanel);
        filePrinterPanel.setLayout(filePrinterPanelLayout);
        // Horizontally, the two labels and two text fields share one column with a preferred width
        // of 390 that can grow without limit, and the "..." button sits to its right at a fixed
        // 33. The encoding combo box prefers 240 with a minimum of 0, and the checkbox prefers
        // 435, followed by a fixed gap of 12.
        filePrinterPanelLayout.setHorizontalGroup(
                filePrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(filePrinterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filePrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, filePrinterPanelLayout.createSequentialGroup().addGroup(filePrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(fileNameTextField, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).addComponent(filesNameLabel, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).addComponent(filesPathLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).addComponent(filesPathTextField, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(filesPathButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE).addContainerGap()).addGroup(filePrinterPanelLayout.createSequentialGroup().addComponent(encodeLabel).addContainerGap(378, Short.MAX_VALUE)).addGroup(filePrinterPanelLayout.createSequentialGroup().addComponent(encodeComboBox, 0, 240, Short.MAX_VALUE).addContainerGap(207, Short.MAX_VALUE)).addGroup(filePrinterPanelLayout.createSequentialGroup().addComponent(testPrintingButton).addContainerGap(311, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, filePrinterPanelLayout.createSequentialGroup().addComponent(useFiscalServerCheckBox, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE).addGap(12, 12, 12)))));
        // Vertically the rows run: path label; path field beside the button on a shared baseline;
        // file name label and field; encoding label and combo box. Then come the checkbox after a
        // wider unrelated gap and the test button after a fixed gap of 18, while a bottom gap of
        // at least 20 takes any extra height.
        filePrinterPanelLayout.setVerticalGroup(
                filePrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(filePrinterPanelLayout.createSequentialGroup()
                .addComponent(filesPathLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filePrinterPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(filesPathButton).addComponent(filesPathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filesNameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fileNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(encodeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(encodeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(useFiscalServerCheckBox)
                .addGap(18, 18, 18)
                .addComponent(testPrintingButton)
                .addContainerGap(20, Short.MAX_VALUE)));

        // Only the inner panel is added directly; every other widget reaches the screen through
        // the inner panel's layout.
        add(filePrinterPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
		
		
    /**
     * Prints a test page into the file named here, with the file printer built from the shown
     * values as the main view builds it.
     */
    @Action
    public void testIppPrinting() {
        // Path and file name are trimmed first, so "  receipts  " reaches the factory as
        // "receipts". The button's own text becomes the test page title, and if the factory
        // returns null, printTestPage shows an error dialog instead of printing.
        IPPPanel.printTestPage(this, testPrintingButton.getText(), FiscalServerPrinterFactory.createFilePrinter(filesPathTextField.getText().trim(),
                fileNameTextField.getText().trim(), (String) encodeComboBox.getSelectedItem(), useFiscalServerCheckBox.isSelected()));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox encodeComboBox;
    private javax.swing.JLabel encodeLabel;
    private javax.swing.JTextField fileNameTextField;
    private javax.swing.JPanel filePrinterPanel;
    private javax.swing.JLabel filesNameLabel;
    private javax.swing.JButton filesPathButton;
    private javax.swing.JLabel filesPathLabel;
    private javax.swing.JTextField filesPathTextField;
    private javax.swing.JButton testPrintingButton;
    private javax.swing.JCheckBox useFiscalServerCheckBox;
    // End of variables declaration//GEN-END:variables
}
