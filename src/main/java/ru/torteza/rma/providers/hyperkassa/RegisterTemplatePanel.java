/*
 * Builds a form of five labelled text fields (phone, BIK, account, FIO, contract) and two buttons,
 * laid out with GroupLayout, for entering registration template data. The constructor builds
 * everything once through initComponents. The panel attaches no listeners of its own, so the
 * owning code reads the fields and wires the register and cancel buttons through the getters. init
 * clears all five fields so the same panel can be shown again for a new entry. Label texts and the
 * shared label font come from the application's resource map for this class.
 */
package ru.torteza.rma.providers.hyperkassa;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.LetterNumberDocument;

public class RegisterTemplatePanel extends javax.swing.JPanel {

    /**
     * Creates new form RegisterTemplatePanel
     */
    public RegisterTemplatePanel() {
        // Every component is created here, before any getter or init can run, so the getters never
        // return null once construction has finished.
        initComponents();
    }

    /**
     * The getters return the live components rather than their values, so callers can read text,
     * replace contents or add listeners directly. Each returns the same instance for the panel's
     * lifetime.
     */
    public JTextField getAccountTextField() {
        return accountTextField;
    }

    public JTextField getBikTextField() {
        return bikTextField;
    }

      public JTextField getContractTextField() {
        return contractTextField;
    }

      public JTextField getFioTextField() {
        return fioTextField;
    }

        public JTextField getPhoneTextField() {
        return phoneTextField;
    }

        public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getRegisterTemplateButton() {
        return registerTemplateButton;
    }

    /**
     * Resets every field to empty text, and that text goes through each field's custom document
     * installed in initComponents. Labels and buttons are left as they are.
     */
    public void init() {
        getPhoneTextField().setText("");
        getFioTextField().setText("");
        getBikTextField().setText("");
        getAccountTextField().setText("");
        getContractTextField().setText("");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        phoneLabel = new JLabel();
        phoneTextField = new JTextField();
        bikLabel = new JLabel();
        bikTextField = new JTextField();
        accountLabel = new JLabel();
        accountTextField = new JTextField();
        fioLabel = new JLabel();
        fioTextField = new JTextField();
        contractLabel = new JLabel();
        contractTextField = new JTextField();
        jPanel1 = new JPanel();
        cancelButton = new JButton();
        registerTemplateButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(""));
        setName("Form"); //NOI18N

        // The resource map lookup needs the running RmaApp instance. All five labels take the font
        // stored under the accountLabel.font key, so changing that one entry restyles every label.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RegisterTemplatePanel.class);
        phoneLabel.setFont(resourceMap.getFont("accountLabel.font")); // NOI18N
        phoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        phoneLabel.setText(resourceMap.getString("phoneLabel.text", new Object[0])); // NOI18N
        phoneLabel.setName("phoneLabel"); // NOI18N

        // Each field gets its own document object built with a number argument: 10 here, 9 for
        // BIK, 20 for account and contract, and 90 for FIO. The document receives every edit to
        // the field, including the setText calls made by init.
        phoneTextField.setDocument(new DigitalNumberDocument(10));
        phoneTextField.setName("phoneTextField"); // NOI18N

        bikLabel.setFont(resourceMap.getFont("accountLabel.font")); // NOI18N
        bikLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bikLabel.setText(resourceMap.getString("bikLabel.text", new Object[0])); // NOI18N
        bikLabel.setName("bikLabel"); // NOI18N

        bikTextField.setDocument(new DigitalNumberDocument(9));
        bikTextField.setName("bikTextField"); // NOI18N

        accountLabel.setFont(resourceMap.getFont("accountLabel.font")); // NOI18N
        accountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        accountLabel.setText(resourceMap.getString("accountLabel.text", new Object[0])); // NOI18N
        accountLabel.setName("accountLabel"); // NOI18N

        accountTextField.setDocument(new DigitalNumberDocument(20));
        accountTextField.setName("accountTextField"); // NOI18N

        fioLabel.setFont(resourceMap.getFont("accountLabel.font")); // NOI18N
        fioLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fioLabel.setText(resourceMap.getString("fioLabel.text", new Object[0])); // NOI18N
        fioLabel.setName("fioLabel"); // NOI18N

        // FIO and contract use LetterNumberDocument instead of DigitalNumberDocument, with
        // arguments 90 and 20.
        fioTextField.setDocument(new LetterNumberDocument(90));
        fioTextField.setName("fioTextField"); // NOI18N

        contractLabel.setFont(resourceMap.getFont("accountLabel.font")); // NOI18N
        contractLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        contractLabel.setText(resourceMap.getString("contractLabel.text", new Object[0])); // NOI18N
        contractLabel.setName("contractLabel"); // NOI18N

        contractTextField.setDocument(new LetterNumberDocument(20));
        contractTextField.setName("contractTextField"); // NOI18N

        // The three-pixel empty bottom border keeps the button row off the panel's lower edge.
        jPanel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        jPanel1.setName("jPanel1"); // NOI18N

        cancelButton.setText(resourceMap.getString("cancelButton.text", new Object[0])); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        registerTemplateButton.setText(resourceMap.getString("registerTemplateButton.text", new Object[0])); // NOI18N
        registerTemplateButton.setName("registerTemplateButton"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // A leading container gap with a minimum of 49 and no upper limit takes up all spare
        // width. This pushes the register button, and after an unrelated gap the cancel button, to
        // the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(49, Short.MAX_VALUE)
                .addComponent(registerTemplateButton)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(cancelButton))
        );
        // Both buttons share one baseline, so their text lines up even if their heights differ.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(cancelButton)
                .addComponent(registerTemplateButton))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The labels sit in a non-resizable parallel group, so the column takes its width from the
        // labels: preferred 140, with the contract label fixed at exactly 140. The fields column
        // has a preferred width of 153 and grows to fill the rest. The button panel spans the full
        // width below both columns.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(accountLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                    .addComponent(bikLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                    .addComponent(phoneLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                    .addComponent(fioLabel, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                    .addComponent(contractLabel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(contractTextField, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)
                    .addComponent(fioTextField, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)
                    .addComponent(bikTextField, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)
                    .addComponent(phoneTextField, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)
                    .addComponent(accountTextField, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)))
            .addComponent(jPanel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Rows run phone, BIK, account, FIO, contract, each label baseline-aligned with its field,
        // and the account label is pinned to a height of 14. After the last row, a related gap of
        // preferred 217 that can grow without limit pushes the button panel to the bottom. Extra
        // height therefore lands there rather than between rows.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(phoneLabel)
                    .addComponent(phoneTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(bikLabel)
                    .addComponent(bikTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(accountTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(accountLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(fioTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fioLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(contractLabel)
                    .addComponent(contractTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 217, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }


    /**
     * All thirteen components are assigned only in initComponents. jPanel1 is the button row and
     * has no getter.
     */
    private JLabel accountLabel;
    private JTextField accountTextField;
    private JLabel bikLabel;
    private JTextField bikTextField;
    private JButton cancelButton;
    private JLabel contractLabel;
    private JTextField contractTextField;
    private JLabel fioLabel;
    private JTextField fioTextField;
    private JPanel jPanel1;
    private JLabel phoneLabel;
    private JTextField phoneTextField;
    private JButton registerTemplateButton;
}
