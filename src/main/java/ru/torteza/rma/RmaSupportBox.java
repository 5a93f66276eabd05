package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Form of a message to support: text, contact, and optionally the logs of one day and the last
 * screenshot. The view attaches the send handler; Cancel hides the box.
 */
public class RmaSupportBox extends JDialog {

    public RmaSupportBox(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JCheckBox getScreenCheckBox() {
        return screenCheckBox;
    }

    public JButton getSendButton() {
        return sendButton;
    }

    public JTextArea getMessageTextArea() {
        return messageTextArea;
    }

    public JCheckBox getLogCheckBox() {
        return logCheckBox;
    }

    public JXDatePicker getjXDatePicker1() {
        return jXDatePicker1;
    }

    public JTextField getContactTextField() {
        return contactTextField;
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaSupportBox.class);
        messageLabel = new JLabel(resourceMap.getString("RmaSupportBox.messageLabel.text")); // NOI18N
        messageTextArea = new JTextArea(8, 40);
        messageTextArea.setLineWrap(true);
        messageTextArea.setWrapStyleWord(true);
        contactLabel = new JLabel(resourceMap.getString("RmaSupportBox.contactLabel.text")); // NOI18N
        contactTextField = new JTextField(30);
        logCheckBox = new JCheckBox(resourceMap.getString("RmaSupportBox.logCheckBox.text")); // NOI18N
        jXDatePicker1 = new JXDatePicker();
        screenCheckBox = new JCheckBox(resourceMap.getString("RmaSupportBox.screenCheckBox.text")); // NOI18N
        sendButton = new JButton(resourceMap.getString("RmaSupportBox.sendButton.text")); // NOI18N
        cancelButton = new JButton(resourceMap.getString("action.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(resourceMap.getString("RmaSupportBox.title")); // NOI18N
        setName("supportBox"); // NOI18N

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        form.add(messageLabel, c);
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        form.add(new JScrollPane(messageTextArea), c);
        c.gridy = 2;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        form.add(contactLabel, c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        form.add(contactTextField, c);
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.NONE;
        form.add(logCheckBox, c);
        c.gridx = 1;
        form.add(jXDatePicker1, c);
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 2;
        form.add(screenCheckBox, c);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(sendButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    // Variables declaration
    private JButton cancelButton;
    private JLabel contactLabel;
    private JTextField contactTextField;
    private JXDatePicker jXDatePicker1;
    private JCheckBox logCheckBox;
    private JLabel messageLabel;
    private JTextArea messageTextArea;
    private JCheckBox screenCheckBox;
    private JButton sendButton;
    // End of variables declaration
}
