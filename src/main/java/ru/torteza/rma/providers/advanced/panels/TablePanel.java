package ru.torteza.rma.providers.advanced.panels;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

/**
 * Table screen: a scrolled table with Prev and Next below it. The screen sets the button texts.
 */
public class TablePanel extends JPanel {

    public TablePanel() {
        initComponents();
    }

    public JButton getNextButton() {
        return nextButton;
    }

    public JButton getPrevButton() {
        return prevButton;
    }

    public JTable getTable() {
        return table;
    }

    public JScrollPane getjScrollPane1() {
        return jScrollPane1;
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        nextButton = new JButton();
        prevButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(""));
        jScrollPane1.setViewportView(table);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The table takes all the room; Prev sits at the left and Next at the right below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(prevButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 200, Short.MAX_VALUE)
                .addComponent(nextButton))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prevButton)
                    .addComponent(nextButton)))
        );
    }

    private JScrollPane jScrollPane1;
    private JTable table;
    private JButton nextButton;
    private JButton prevButton;
}
