package ru.torteza.rma.providers.hyperkassa;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

/**
 * Shows the number of a template the server has just registered, with a button that goes on to
 * pay by it and a cancel button. The provider sets the number and wires the buttons.
 */
public class RegisterTemplateInfoPanel extends javax.swing.JPanel {

    public RegisterTemplateInfoPanel() {
        initComponents();
    }

    public JButton getPaymentButton() {
        return paymentButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JLabel getTemplateLabel() {
        return templateLabel;
    }

    private void initComponents() {
        infoLabel = new JLabel();
        templateLabel = new JLabel();
        paymentButton = new JButton();
        cancelButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(""));
        setName("Form"); //NOI18N

        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RegisterTemplateInfoPanel.class);
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setText(resourceMap.getString("infoLabel.text", new Object[0])); // NOI18N
        infoLabel.setName("infoLabel"); // NOI18N
        templateLabel.setFont(new Font("Tahoma", 1, 18));
        templateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        templateLabel.setName("templateLabel"); // NOI18N
        paymentButton.setText(resourceMap.getString("paymentButton.text", new Object[0])); // NOI18N
        paymentButton.setName("paymentButton"); // NOI18N
        cancelButton.setText(resourceMap.getString("cancelButton.text", new Object[0])); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        // The caption and the number sit at the top; the buttons at the lower right, payment first.
        JPanel labels = new JPanel(new BorderLayout(0, 10));
        labels.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        labels.add(infoLabel, BorderLayout.NORTH);
        labels.add(templateLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(paymentButton);
        buttons.add(cancelButton);
        setLayout(new BorderLayout());
        add(labels, BorderLayout.NORTH);
        add(buttons, BorderLayout.SOUTH);
    }

    private JButton cancelButton;
    private JLabel infoLabel;
    private JButton paymentButton;
    private JLabel templateLabel;
}
