package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Service chooser of the hot-key settings: the hot-keys panel puts the menu tree into the service
 * panel and listens to the OK button; Cancel only hides the dialog.
 */
public class RmaHotKeyServices extends JDialog {

    public RmaHotKeyServices(JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JPanel getServPanel() {
        return servPanel;
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaHotKeyServices.class);
        servPanel = new JPanel(new BorderLayout());
        servPanel.setPreferredSize(new Dimension(400, 400));
        okButton = new JButton(resourceMap.getString("action.ok")); // NOI18N
        cancelButton = new JButton(resourceMap.getString("action.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(resourceMap.getString("RmaHotKeyServices.title")); // NOI18N

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        panel.add(servPanel, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    // Variables declaration
    private JButton cancelButton;
    private JButton okButton;
    private JPanel servPanel;
    // End of variables declaration
}
