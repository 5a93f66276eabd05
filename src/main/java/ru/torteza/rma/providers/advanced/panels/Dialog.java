package ru.torteza.rma.providers.advanced.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.torteza.input.model.advanced.actions.dialog.DialogAction;

/**
 * Asks the cashier a scenario's question: its text and one button per choice. A pressed button
 * hides the dialog and runs that choice's steps; closing the window cancels the action.
 */
public class Dialog extends JDialog {

    private JLabel messageLabel;
    private JPanel buttonPanel;
    private DialogAction action;

    public Dialog(Frame parent, boolean modal) {
        super(parent, modal);
        messageLabel = new JLabel();
        messageLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                action.cancel();
            }
        });
    }

    public void show(DialogAction dialogAction) {
        this.action = dialogAction;
        setTitle(dialogAction.getTitle());
        messageLabel.setText("<html>" + dialogAction.getMessage());
        buttonPanel.removeAll();
        for (int i = 0; i < dialogAction.getButtons().size(); i++) {
            final int choice = i;
            JButton button = new JButton(dialogAction.getButtons().get(i));
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    action.select(choice);
                }
            });
            buttonPanel.add(button);
        }
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
