/*
 * Dialog that lists payment states next to their background colours, with an explanation of each.
 * initComponents builds a two-column table, a warning label and a close button. The constructor
 * then installs a renderer that paints column 0 of each row in that state's colour and column 1 in
 * white. Because both table columns report String as their class, the renderer registered for
 * String.class serves every cell. Rows carry their meaning by position only, so the table data and
 * the renderer's switch must stay in the same order.
 */
package ru.torteza.rma.model;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *
 * @description Диалог показа цветов платежей с пояснением,
 * что обозначает каждый из них.
 * 
 */

public class PaymentColorsDialog extends javax.swing.JDialog {

    /**
     * initComponents must run first because it creates jTable1, which the renderer and the row
     * height then configure.
     */
    public PaymentColorsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        jTable1.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The renderer returns one reused component for every cell, so each branch sets a
                // background; otherwise a colour from an earlier cell would carry over. Setting it
                // after super also replaces the selection highlight, so selected rows keep their
                // state colours.
                Component cell = super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column);
                if (column == 0) {
                    // Row positions map to colours in the same order as the rows defined in
                    // initComponents: 0 NEW_RECORD, 1 DEFAULT_RECORD, 2 ERROR, 3 PROCESSING, 4
                    // SUCCESS, 5 CORRECT, 6 NOT_COMMITED.
                    switch (row) {
                        case 0:
                            cell.setBackground(PaymentColors.NEW_RECORD);
                            break;
                        case 1:
                            cell.setBackground(PaymentColors.DEFAULT_RECORD);
                            break;
                        case 2:
                            cell.setBackground(PaymentColors.ERROR);
                            break;
                        case 3:
                            cell.setBackground(PaymentColors.PROCESSING);
                            break;
                        case 4:
                            cell.setBackground(PaymentColors.SUCCESS);
                            break;
                        case 5:
                            cell.setBackground(PaymentColors.CORRECT);
                            break;
                        case 6:
                            cell.setBackground(PaymentColors.NOT_COMMITED);
                            break;
                    }
                } else {
                    cell.setBackground(PaymentColors.NEW_RECORD);
                }
                return cell;
            }
        });
        // Row 6 holds an HTML explanation broken into six lines, so it gets a fixed height of 87
        // pixels while the other rows keep the default height.
        jTable1.setRowHeight(6, 87);
    }

    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        warningLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title, column headers, warning text and button label are looked up in the resource
        // map for this class, obtained through the Application instance for RmaApp.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(PaymentColorsDialog.class);
        setTitle(resourceMap.getString("PaymentColorsDialog.Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        scrollPane.setName("scrollPane"); // NOI18N

        // The model holds the seven state rows, each with a label and an explanation; its built-in
        // column names are replaced further down by header values from the resource map.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {"Новый платеж", "Платеж готов к отправке на сервер для проведения"},
                    {"Платеж отправлен на сервер", "Платеж был отправлен на сервер для проведения"},
                    {"Платеж в ошибке", "Платеж находится в ошибочном состоянии либо отменен"},
                    {"Платеж в проведении", "Платеж находится в стадии проведения"},
                    {"Платеж проведен", "Платеж успешно проведен"},
                    {"Платеж исправлен", "Реквизиты платежа исправлены"},
                    {"Платеж внесен в базу данных", "<html>Платеж внесен в базу данных, но по какой-то причине <br>не перешел в состояние \"Новый платеж\". <br>Внимание!Такое состояние является ошибочным. <br>При появлении таких платежей необходимо <br>обратиться в службу поддержки.<html>"}
                },
                new String[]{
                    "Платеж", "Пояснение"
                }) {

            // Both columns report String, which ties them to the String renderer set in the
            // constructor, and canEdit makes every cell read-only.
            Class[] types = new Class[]{
                java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean[]{
                false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jTable1.setName("jTable1"); // NOI18N
        scrollPane.setViewportView(jTable1);
        // Both columns are fixed against user resizing.
        jTable1.getColumnModel().getColumn(0).setResizable(false);
        jTable1.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("jTable1.columnModel.title0")); // NOI18N
        jTable1.getColumnModel().getColumn(1).setResizable(false);
        jTable1.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jTable1.columnModel.title1")); // NOI18N

        warningLabel.setFont(new java.awt.Font("Droid Sans", 0, 18)); // NOI18N
        warningLabel.setText(resourceMap.getString("PaymentColorsDialog.warningLabel.text")); // NOI18N
        warningLabel.setName("warningLabel"); // NOI18N

        closeButton.setText(resourceMap.getString("action.close")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // Horizontally, the label, scroll pane and button share one column between container gaps,
        // starting at 548 pixels and free to widen, with the button at the trailing edge.
        // Vertically, the scroll pane takes any spare height above the label and the button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(warningLabel, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                    .addComponent(scrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                    .addComponent(closeButton, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(warningLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );
        pack();
    }

    /**
     * Hiding rather than disposing lets the same dialog be shown again, while closing the window
     * disposes it through DISPOSE_ON_CLOSE.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
    }

    /**
     * Launcher that builds the dialog on the event dispatch thread with a new frame as its parent,
     * and ends the process when the window is closed.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                PaymentColorsDialog dialog = new PaymentColorsDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    private javax.swing.JButton closeButton;
    private javax.swing.JTable jTable1;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JLabel warningLabel;
}
