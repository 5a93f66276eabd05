package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Shows the text the fiscal register returned for an information request.
 */
public class RmaKkmInfoBox extends JDialog {

    public RmaKkmInfoBox(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JTextArea getInfoTextArea() {
        return infoTextArea;
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaKkmInfoBox.class);
        infoTextArea = new JTextArea(20, 50);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        closeButton = new JButton(resourceMap.getString("action.close")); // NOI18N
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(resourceMap.getString("RmaKkmInfoBox.title")); // NOI18N
        setName("kkmInfoBox"); // NOI18N

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        panel.add(new JScrollPane(infoTextArea), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    // Variables declaration
    private JButton closeButton;
    private JTextArea infoTextArea;
    // End of variables declaration
}
