/*
 * Configuration panel showing a titled box with a label, an address text field and a test button.
 * Its texts come from the resource map and the button's behaviour from the action map, both taken
 * from the RmaApp application context. Pressing the button runs testKkm, which builds a NetworkKKM
 * from the field's address and reports the device information, or the failure, in a dialog.
 */
package ru.torteza.rma.app.components;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;
import ru.torteza.rma.Environment;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.network.NetworkKKM;

public class NetworkKKMPanel extends JPanel {

    public NetworkKKMPanel() {
        initComponents();
    }

    //<editor-fold defaultstate="collapsed" desc="Getters">
    public JTextField getClientIPField() {
        // The field whose trimmed text testKkm uses as the device address; owners fill or read it
        // through here.
        return clientIPField;
    }

    public JButton getTestKkmButton() {
        // Exposes the button that is bound to the testKkm action.
        return testKkmButton;
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        mainPanel = new JPanel();
        remoteKKMLabel = new JLabel();
        clientIPField = new JTextField();
        testKkmButton = new JButton();

        setName("Form"); // NOI18N
        setLayout(new BorderLayout());

        // Texts are looked up by key in the resource map kept for this panel class.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).
                getContext().getResourceMap(NetworkKKMPanel.class);
        mainPanel.setBorder(BorderFactory.createTitledBorder(
                resourceMap.getString(
                "RmaConfigBox.nkkmPanel.border.title"))); // NOI18N
        mainPanel.setName("mainPanel"); // NOI18N

        remoteKKMLabel.setText(resourceMap.
                getString("RmaConfigBox.remoteKKMLabel.text")); // NOI18N
        remoteKKMLabel.setName("remoteKKMLabel"); // NOI18N

        clientIPField.setName("clientIPField"); // NOI18N

        RmaApp app = Application.getInstance(RmaApp.class);
        // The action map is built for this instance, so the bound testKkm action calls this
        // object's testKkm method.
        ActionMap actionMap = app.getContext().getActionMap(NetworkKKMPanel.class, this);
        testKkmButton.setAction(actionMap.get("testKkm"));
        // Set after setAction, because setAction replaces the button text with the action's own
        // name.
        testKkmButton.setText(resourceMap.
                getString("RmaConfigBox.testKkmButton.text")); // NOI18N
        testKkmButton.setName("testKkmButton"); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Label and field share one row, the field starting at 321 pixels preferred and taking any
        // spare width; the button sits right-aligned below it at a fixed 151 pixels.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(remoteKKMLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(clientIPField, GroupLayout.DEFAULT_SIZE, 321, Short.MAX_VALUE))
                .addComponent(testKkmButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        // Label and field are baseline-aligned, and the closing gap grows so that extra height
        // stays below the button.
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(clientIPField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(remoteKKMLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(testKkmButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Under BorderLayout the centre box fills the whole panel.
        add(mainPanel, BorderLayout.CENTER);
    }// </editor-fold>                        

    /**
     * Builds the network KKM from the shown address and the print server port, as the main view
     * does, and shows its information.
     */
    @Action
    public void testKkm() {
        // Port comes from the remotekkmm.port setting, 39999 when unset; spaces around the typed
        // address are dropped.
        Kkm kkm = new NetworkKKM(clientIPField.getText().trim(), Environment.getInstance().getIntProperty("remotekkmm.port", 39999));
        try {
            JOptionPane.showMessageDialog(this, kkm.getInfo());
        } catch (IOException ex) {
            // Only IOException is caught here; its message is shown under a localized error title.
            JOptionPane.showMessageDialog(this, ex.getMessage(), LocBundle.getMessage("rma.print.infoex"), JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify                     
    private JTextField clientIPField;
    /**
     * Titled container that holds every control and carries the layout.
     */
    private JPanel mainPanel;
    private JLabel remoteKKMLabel;
    private JButton testKkmButton;
    // End of variables declaration                   
}
