package ru.torteza.rma.providers.advanced.panels;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

/**
 * Basket screen: the items that can be added (jPanel1) above the items in the basket (jPanel2),
 * the basket total, and Prev and Next. The screen lays out the items and sets the button texts.
 */
public class BasketPanel extends JPanel {

    public BasketPanel() {
        initComponents();
    }

    public JButton getNextButton() {
        return nextButton;
    }

    public JButton getPrevButton() {
        return prevButton;
    }

    public JLabel getTitleLabel() {
        return titleLabel;
    }

    public JPanel getjPanel1() {
        return jPanel1;
    }

    public JPanel getjPanel2() {
        return jPanel2;
    }

    public JLabel getSumAll() {
        return sumAll;
    }

    private void initComponents() {
        titleLabel = new JLabel();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane(jPanel1);
        jScrollPane2 = new JScrollPane(jPanel2);
        sumAllLabel = new JLabel();
        sumAll = new JLabel();
        nextButton = new JButton();
        prevButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(""));
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(BasketPanel.class);

        titleLabel.setFont(new Font("Tahoma", 1, 15));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jScrollPane1.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        jScrollPane2.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel2.border.title"))); // NOI18N
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(16);
        jScrollPane2.getVerticalScrollBar().setUnitIncrement(16);
        sumAllLabel.setText(resourceMap.getString("sumAllLabel.text")); // NOI18N
        sumAll.setFont(new Font("Tahoma", 1, 13));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Both lists share the extra height; the total and the buttons stay at the bottom.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(sumAllLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumAll))
            .addGroup(layout.createSequentialGroup()
                .addComponent(prevButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 200, Short.MAX_VALUE)
                .addComponent(nextButton))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sumAllLabel)
                    .addComponent(sumAll))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prevButton)
                    .addComponent(nextButton)))
        );
    }

    private JLabel titleLabel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel sumAllLabel;
    private JLabel sumAll;
    private JButton nextButton;
    private JButton prevButton;
}
