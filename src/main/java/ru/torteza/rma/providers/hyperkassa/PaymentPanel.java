package ru.torteza.rma.providers.hyperkassa;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.providers.FildsChangedListener;
import ru.torteza.rma.providers.panels.SumPanel;

/**
 * Payment by a template: the template number, the line the server's check answers with, and the
 * sum panel with its check, pay and cancel buttons. Callers wire the buttons through the getters.
 */
public class PaymentPanel extends javax.swing.JPanel {

    public PaymentPanel() {
        initComponents();
    }

    public JTextField getTemplateTextField() {
        return templateTextField;
    }

    public JLabel getInfoLabel() {
        return infoLabel;
    }

    public SumPanel getSumPanel() {
        return sumPanel;
    }

    /**
     * Clears the template number and the answer of an earlier check.
     */
    public void init() {
        templateTextField.setText("");
        infoLabel.setText("");
    }

    private void initComponents() {
        templateLabel = new JLabel();
        templateTextField = new JTextField();
        infoLabel = new JLabel();
        contentPanel = new JPanel(new BorderLayout());
        sumPanel = new SumPanel();

        setBorder(BorderFactory.createTitledBorder(""));
        setName("Form"); //NOI18N

        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(PaymentPanel.class);
        templateLabel.setFont(resourceMap.getFont("templateLabel.font")); // NOI18N
        templateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        templateLabel.setText(resourceMap.getString("templateLabel.text", new Object[0])); // NOI18N
        templateLabel.setName("templateLabel"); // NOI18N

        // Template numbers are 10 digits.
        templateTextField.setDocument(new DigitalNumberDocument(10));
        templateTextField.setName("templateTextField"); // NOI18N

        infoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        infoLabel.setName("infoLabel"); // NOI18N

        // This provider has no print step: payment goes straight to the cart. The print button is
        // hidden, and pay stays enabled when the sum panel resets its buttons on an edit.
        sumPanel.getPrintButton().setVisible(false);
        sumPanel.setChangedListener(new FildsChangedListener() {
            @Override
            public void fieldsChanged() {
                sumPanel.getPayButton().setEnabled(true);
            }
        });
        contentPanel.add(sumPanel);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(templateLabel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(templateTextField, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE))
            .addComponent(infoLabel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(templateLabel)
                .addComponent(templateTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(infoLabel)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }

    private JPanel contentPanel;
    private JLabel infoLabel;
    private SumPanel sumPanel;
    private JLabel templateLabel;
    private JTextField templateTextField;
}
