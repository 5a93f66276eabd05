package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Modal dialog asking the cashier for the reason of a cancellation or change. OK needs a
 * non-empty reason; Cancel, Escape and the window's close control back out.
 */
public class RmaCancelOperationDialog extends JDialog {

    private boolean canselled = true;

    public RmaCancelOperationDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        getRootPane().setDefaultButton(okButton);
        getRootPane().registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cancelButton.doClick();
            }
        });
        setLocationRelativeTo(parent);
    }

    /**
     * True unless the dialog was left with OK.
     */
    public boolean isCanselled() {
        return canselled;
    }

    public String getComment() {
        return commentTextArea.getText().trim();
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            canselled = true;
        }
        super.setVisible(b);
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaCancelOperationDialog.class);
        commentLabel = new JLabel(resourceMap.getString("RmaCancelOperationDialog.commentLabel.text")); // NOI18N
        commentTextArea = new JTextArea(4, 30);
        commentTextArea.setLineWrap(true);
        commentTextArea.setWrapStyleWord(true);
        okButton = new JButton(resourceMap.getString("action.ok")); // NOI18N
        cancelButton = new JButton(resourceMap.getString("action.cancel")); // NOI18N

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(resourceMap.getString("RmaCancelOperationDialog.title")); // NOI18N
        setResizable(false);

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (getComment().isEmpty()) {
                    JOptionPane.showMessageDialog(RmaCancelOperationDialog.this,
                            resourceMap.getString("RmaCancelOperationDialog.emptyComment.text"),
                            getTitle(), JOptionPane.WARNING_MESSAGE);
                    commentTextArea.requestFocus();
                    return;
                }
                canselled = false;
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                canselled = true;
                setVisible(false);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        panel.add(commentLabel, BorderLayout.NORTH);
        panel.add(new JScrollPane(commentTextArea), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    // Variables declaration
    private JButton cancelButton;
    private JLabel commentLabel;
    private JTextArea commentTextArea;
    private JButton okButton;
    // End of variables declaration
}
