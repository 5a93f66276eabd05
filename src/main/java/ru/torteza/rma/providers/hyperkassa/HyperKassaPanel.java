package ru.torteza.rma.providers.hyperkassa;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The provider's frame: one content area into which the provider swaps its forms.
 */
public class HyperKassaPanel extends javax.swing.JPanel {

    private JPanel contentPanel;

    public HyperKassaPanel() {
        setLayout(new BorderLayout());
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setName("contentPanel"); // NOI18N
        add(contentPanel, BorderLayout.CENTER);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }
}
