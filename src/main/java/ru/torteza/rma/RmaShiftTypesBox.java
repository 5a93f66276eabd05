package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Lists the point's shift types; the view puts a ShiftTableModel into the table.
 */
public class RmaShiftTypesBox extends JDialog {

    public RmaShiftTypesBox(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JTable getShiftTable() {
        return shiftTable;
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaShiftTypesBox.class);
        shiftTable = new JTable();
        shiftTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane scrollPane = new JScrollPane(shiftTable);
        scrollPane.setPreferredSize(new Dimension(520, 200));
        closeButton = new JButton(resourceMap.getString("action.close")); // NOI18N
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(resourceMap.getString("RmaShiftTypesBox.title")); // NOI18N
        setName("shiftTypesBox"); // NOI18N

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    // Variables declaration
    private JButton closeButton;
    private JTable shiftTable;
    // End of variables declaration
}
