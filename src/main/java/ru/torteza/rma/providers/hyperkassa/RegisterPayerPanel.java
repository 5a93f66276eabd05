package ru.torteza.rma.providers.hyperkassa;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXDatePicker;

import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.LetterNumberDocument;

/**
 * Payer registration form: phone, full name, passport and address, with two buttons. It attaches
 * no listeners itself, so callers read the fields and wire the buttons through the getters below.
 */
public class RegisterPayerPanel extends javax.swing.JPanel {

    public RegisterPayerPanel() {
        initComponents();
    }

    public JTextField getPhoneTextField() {
        return phoneTextField;
    }

    public JTextField getLastNameTextField() {
        return lastNameTextField;
    }

    public JTextField getFirstNameTextField() {
        return firstNameTextField;
    }

    public JTextField getMiddleNameTextField() {
        return middleNameTextField;
    }

    public JTextField getPassportSerialTextField() {
        return passportSerialTextField;
    }

    public JTextField getPassportNumberTextField() {
        return passportNumberTextField;
    }

    public JXDatePicker getIssuedOnDatePicker() {
        return issuedOnDatePicker;
    }

    public JTextField getIssuedByTextField() {
        return issuedByTextField;
    }

    public JXDatePicker getBirthDayDatePicker() {
        return birthDayDatePicker;
    }

    public JTextField getBirthPlaceTextField() {
        return birthPlaceTextField;
    }

    public JTextField getCitizenshipTextField() {
        return citizenshipTextField;
    }

    public JTextField getAddressTextField() {
        return addressTextField;
    }

    public JButton getRegisterButton() {
        return registerButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Clears every field and both dates so the panel can be reused for another payer.
     */
    public void init() {
        for (JTextField field : new JTextField[] {phoneTextField, lastNameTextField, firstNameTextField, middleNameTextField,
                passportSerialTextField, passportNumberTextField, issuedByTextField, birthPlaceTextField,
                citizenshipTextField, addressTextField}) {
            field.setText("");
        }
        issuedOnDatePicker.setDate(null);
        birthDayDatePicker.setDate(null);
    }

    private void initComponents() {
        phoneTextField = field("phoneTextField", new DigitalNumberDocument(10));
        lastNameTextField = field("lastNameTextField", new LetterNumberDocument(40));
        firstNameTextField = field("firstNameTextField", new LetterNumberDocument(40));
        middleNameTextField = field("middleNameTextField", new LetterNumberDocument(40));
        passportSerialTextField = field("passportSerialTextField", new DigitalNumberDocument(4));
        passportNumberTextField = field("passportNumberTextField", new DigitalNumberDocument(6));
        issuedOnDatePicker = new JXDatePicker();
        issuedOnDatePicker.setName("issuedOnDatePicker"); // NOI18N
        issuedByTextField = field("issuedByTextField", new LetterNumberDocument(100));
        birthDayDatePicker = new JXDatePicker();
        birthDayDatePicker.setName("birthDayDatePicker"); // NOI18N
        birthPlaceTextField = field("birthPlaceTextField", new LetterNumberDocument(100));
        citizenshipTextField = field("citizenshipTextField", new LetterNumberDocument(40));
        addressTextField = field("addressTextField", new LetterNumberDocument(150));
        registerButton = new JButton();
        cancelButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(""));
        setName("Form"); //NOI18N

        // Label texts come from the resource map for this class under "<field name>Label.text";
        // every label uses the "label.font" key.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RegisterPayerPanel.class);
        JComponent[] fields = {phoneTextField, lastNameTextField, firstNameTextField, middleNameTextField,
            passportSerialTextField, passportNumberTextField, issuedOnDatePicker, issuedByTextField,
            birthDayDatePicker, birthPlaceTextField, citizenshipTextField, addressTextField};

        registerButton.setText(resourceMap.getString("registerButton.text", new Object[0])); // NOI18N
        registerButton.setName("registerButton"); // NOI18N
        cancelButton.setText(resourceMap.getString("cancelButton.text", new Object[0])); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // One row per field: the label column keeps its preferred width, the fields take the rest.
        // Register and cancel sit at the bottom right, pushed down by a growing gap.
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(Alignment.TRAILING, false);
        GroupLayout.ParallelGroup inputs = layout.createParallelGroup(Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (JComponent field : fields) {
            JLabel label = new JLabel();
            label.setFont(resourceMap.getFont("label.font")); // NOI18N
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setText(resourceMap.getString(field.getName().replace("TextField", "").replace("DatePicker", "") + "Label.text", new Object[0])); // NOI18N
            labels.addComponent(label, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE);
            inputs.addComponent(field, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE);
            rows.addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(label)
                    .addComponent(field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED);
        }
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(labels)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(inputs))
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(49, Short.MAX_VALUE)
                .addComponent(registerButton)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(cancelButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(rows)
            .addPreferredGap(ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(registerButton)
                .addComponent(cancelButton))
            .addGap(3)
        );
    }

    private static JTextField field(String name, javax.swing.text.Document document) {
        JTextField field = new JTextField();
        // The document is set before any text, so the field's input rules hold from the start.
        field.setDocument(document);
        field.setName(name);
        return field;
    }

    private JTextField addressTextField;
    private JXDatePicker birthDayDatePicker;
    private JTextField birthPlaceTextField;
    private JButton cancelButton;
    private JTextField citizenshipTextField;
    private JTextField firstNameTextField;
    private JTextField issuedByTextField;
    private JXDatePicker issuedOnDatePicker;
    private JTextField lastNameTextField;
    private JTextField middleNameTextField;
    private JTextField passportNumberTextField;
    private JTextField passportSerialTextField;
    private JTextField phoneTextField;
    private JButton registerButton;
}
