/*
 * Builds the wallet form: a bold label and a masked number field in one row, with a SumPanel below
 * for sums, comment and buttons. initComponents first lays out only the label and the content
 * area. The constructor then creates the number field and replaces both layout groups so the field
 * sits beside the label. Enter in the number field moves focus forward like Tab.
 */
package ru.torteza.rma.providers.yandex;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.providers.panels.SumPanel;

/**
 * Панель для ввода номера Яндекс.Кошелька
 */
public class YandexProviderPanel extends JPanel {

    private SumPanel sumPanel;
    private MultipleMaskTextField numberField; // спец поле
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel numberLabel;

    public YandexProviderPanel() {
        initComponents();

        // A value of exactly 15 digits switches to this longer mask, which has one more
        // placeholder than the default mask passed below.
        Map<String, String> maskByRegExp = new HashMap<String, String>();
        maskByRegExp.put("^\\d{15}$", "(*****)***-***-***-*");

        // The document and the field both receive "41001"; the 15 matches the digit count in the
        // pattern above.
        numberField = new MultipleMaskTextField(new DigitalNumberDocument(15, "41001", null),
                "41001", "(*****)***-***-***", maskByRegExp);

        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(YandexProviderPanel.class);
        numberField.setToolTipText(resourceMap.getString("numberField.toolTipText"));
            
        // Reuses the GroupLayout created in initComponents. Setting new groups replaces the
        // earlier ones, which had no number field.
        GroupLayout layout = (GroupLayout)this.getLayout();
        this.setLayout(layout);
        // рисование вручную
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(numberLabel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(numberField, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE));
                        
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(numberLabel, GroupLayout.PREFERRED_SIZE, -1,GroupLayout.PREFERRED_SIZE)
                    .addComponent(numberField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)));
        
        
        sumPanel = new SumPanel();
        // contentPanel uses a BorderLayout, so adding without a constraint puts the sum panel in
        // the center, filling the area below the number row.
        contentPanel.add(sumPanel);

        // getFocusTraversalKeys returns an unmodifiable set, so it is copied before Enter is
        // added; the result applies only to the number field.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        numberField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
    }

    public MultipleMaskTextField getNumberField() {
        return numberField;
    }

    public SumPanel getSumPanel() {
        return sumPanel;
    }

    private void initComponents() {

        // Runs before the number field exists, so this first layout holds only the label and the
        // content panel.
        numberLabel = new javax.swing.JLabel();
        contentPanel = new javax.swing.JPanel();


        this.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        // Style 1 is Font.BOLD.
        numberLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        numberLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        numberLabel.setText("Номер кошелька:");
        numberLabel.setMaximumSize(new java.awt.Dimension(109, 15));
        numberLabel.setMinimumSize(new java.awt.Dimension(109, 15));
        numberLabel.setPreferredSize(new java.awt.Dimension(109, 15));

        
        contentPanel.setLayout(new java.awt.BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(numberLabel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(187, Short.MAX_VALUE))
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(numberLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE))
        );
    }
}
