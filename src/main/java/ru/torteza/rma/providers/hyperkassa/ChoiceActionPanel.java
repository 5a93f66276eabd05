package ru.torteza.rma.providers.hyperkassa;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

/**
 * The provider's first form: register a payer, register a template, pay, or leave. It attaches no
 * listeners itself; the provider wires the buttons through the getters.
 */
public class ChoiceActionPanel extends javax.swing.JPanel {

    public ChoiceActionPanel() {
        initComponents();
    }

    public JButton getRegisterPayerButton() {
        return registerPayerButton;
    }

    public JButton getRegisterTemplateButton() {
        return registerTemplateButton;
    }

    public JButton getPayButton() {
        return payButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    private void initComponents() {
        registerPayerButton = new JButton();
        registerTemplateButton = new JButton();
        payButton = new JButton();
        cancelButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(""));
        setName("Form"); //NOI18N

        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(ChoiceActionPanel.class);
        registerPayerButton.setText(resourceMap.getString("registerPayerButton.text", new Object[0])); // NOI18N
        registerPayerButton.setName("registerPayerButton"); // NOI18N
        registerTemplateButton.setText(resourceMap.getString("registerTemplateButton.text", new Object[0])); // NOI18N
        registerTemplateButton.setName("registerTemplateButton"); // NOI18N
        payButton.setText(resourceMap.getString("payButton.text", new Object[0])); // NOI18N
        payButton.setName("payButton"); // NOI18N
        cancelButton.setText(resourceMap.getString("cancelButton.text", new Object[0])); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        // The four buttons are stacked in one column of equal rows, in a panel kept at the top.
        JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 10));
        buttons.setBorder(BorderFactory.createEmptyBorder(20, 60, 20, 60));
        buttons.add(registerPayerButton);
        buttons.add(registerTemplateButton);
        buttons.add(payButton);
        buttons.add(cancelButton);
        setLayout(new java.awt.BorderLayout());
        add(buttons, java.awt.BorderLayout.NORTH);
    }

    private JButton cancelButton;
    private JButton payButton;
    private JButton registerPayerButton;
    private JButton registerTemplateButton;
}
