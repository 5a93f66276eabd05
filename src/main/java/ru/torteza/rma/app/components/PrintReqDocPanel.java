/*
 * Configuration panel for print options: two check boxes for what to print, a security heading
 * above a third check box, and a labelled combo box choosing how print content is offered. All
 * texts except the combo items come from the resource map for this class, by explicit key. Nothing
 * here reacts to the controls; owners read and set the three check boxes through the getters.
 */
package ru.torteza.rma.app.components;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

public class PrintReqDocPanel extends JPanel {

    public PrintReqDocPanel() {
        initComponents();
    }

    //<editor-fold defaultstate="collapsed" desc="Getters">
    public JCheckBox getPrintDocCheckBox() {
        // Owners use this to read or set the print-document option.
        return printDocCheckBox;
    }

    public JCheckBox getPrintRequestCheckBox() {
        // Owners use this to read or set the print-request option.
        return printRequestCheckBox;
    }

    public JCheckBox getPrintForbidChangeCheckBox() {
        // Owners use this to read or set the option placed under the security heading.
        return printForbidChangeCheckBox;
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        mainPanel = new JPanel();
        printRequestCheckBox = new JCheckBox();
        printDocCheckBox = new JCheckBox();
        printForbidChangeCheckBox = new JCheckBox();
        securityLabel = new JLabel();
        printContentFormLabel = new JLabel();
        // Holds the two content-form choices filled in below.
        printContentFormComboBox = new JComboBox<>();

        setName("Form"); // NOI18N
        setLayout(new BorderLayout());

        mainPanel.setName("mainPanel"); // NOI18N
        // Preferred size asks for 400 by 135 pixels; under BorderLayout centre the box still
        // stretches to the panel.
        mainPanel.setPreferredSize(new Dimension(400, 135));

        // Texts are looked up in the resource map for this class; most keys carry the RmaConfigBox
        // prefix, and the content-form label uses its own class prefix.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).
                getContext().getResourceMap(PrintReqDocPanel.class);
        printRequestCheckBox.setText(resourceMap.
                getString("RmaConfigBox.printRequestCheckBox.text")); // NOI18N
        printRequestCheckBox.setName("printRequestCheckBox"); // NOI18N

        printDocCheckBox.setText(resourceMap.
                getString("RmaConfigBox.printDocCheckBox.text")); // NOI18N
        printDocCheckBox.setName("printDocCheckBox"); // NOI18N

        printForbidChangeCheckBox.setText(resourceMap.
                getString("RmaConfigBox.printForbidChangeCheckBox.text")); // NOI18N
        printForbidChangeCheckBox.setName("printForbidChangeCheckBox"); // NOI18N

        securityLabel.setText(resourceMap.
                getString("RmaConfigBox.securityLabel.text")); // NOI18N
        securityLabel.setName("securityLabel"); // NOI18N

        printContentFormLabel.setText(resourceMap.
                getString("PrintReqDocPanel.printContentFormLabel.text")); // NOI18N
        printContentFormLabel.setName("printContentFormLabel"); // NOI18N

        // Items are fixed Russian strings rather than resource keys, meaning as buttons and as
        // check boxes; the model selects the first one at start.
        printContentFormComboBox.setModel(
                new DefaultComboBoxModel<>(
                new String[]{"В виде кнопок", "В виде флажков"}));
        printContentFormComboBox.setName("printContentFormComboBox"); // NOI18N

        // GroupLayout is set on the box, so every control below is added through the layout groups
        // rather than by add.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Both upper check boxes prefer 410 pixels and may grow, with a 24-pixel gap after them;
        // the security label is followed by a 391-pixel gap; the third check box is right-aligned
        // at 434 preferred; the combo box keeps a fixed 151 pixels.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(printRequestCheckBox, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                .addComponent(printDocCheckBox, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE))
                .addGap(24, 24, 24))
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(securityLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 391, GroupLayout.PREFERRED_SIZE))
                .addComponent(printForbidChangeCheckBox, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE))
                .addContainerGap())
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(printContentFormLabel)
                .addContainerGap(194, Short.MAX_VALUE))
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(printContentFormComboBox, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())))
                );
        // Controls stack in three groups (print options, security, content form) split by 18-pixel
        // gaps, and the closing gap grows so extra height stays below the combo box.
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(printRequestCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printDocCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(securityLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printForbidChangeCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(printContentFormLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printContentFormComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Under BorderLayout the box fills the whole panel.
        add(mainPanel, BorderLayout.CENTER);
    }// </editor-fold>                        

    // Variables declaration - do not modify                     
    private JPanel mainPanel;
    private JCheckBox printDocCheckBox;
    private JCheckBox printForbidChangeCheckBox;
    private JCheckBox printRequestCheckBox;
    private JLabel securityLabel;
    private JLabel printContentFormLabel;
    /**
     * Raw-typed field for the combo box, which has no getter.
     */
    private JComboBox printContentFormComboBox;
    // End of variables declaration                   
}
