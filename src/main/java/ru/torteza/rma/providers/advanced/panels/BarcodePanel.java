/*
 * Builds a bordered panel for barcode entry, stacked top to bottom: a caption, a text field for
 * the code, a help area, a status label, a data label, and a row with skip and next buttons. Texts
 * come from the application's resource map. The panel has no behaviour of its own; callers reach
 * each control through the getters to fill labels and attach actions.
 */
package ru.torteza.rma.providers.advanced.panels;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

public class BarcodePanel extends JPanel {

    @SuppressWarnings("OverridableMethodCallInConstructor")
    public BarcodePanel() {
        // Every control is built here once; the getters return these same instances for the
        // panel's lifetime.
        initComponents();
    }

    public HelpLabelPanel getHelpLabelPanel() {
        return helpLabelPanel;
    }

    public JLabel getBarcodeLabel() {
        return barcodeLabel;
    }

    public JLabel getDataLabel() {
        return dataLabel;
    }

    public JLabel getErrorLabel() {
        return errorLabel;
    }

    public JButton getNextButton() {
        return nextButton;
    }

    public JButton getSkipButton() {
        return skipButton;
    }

    public JTextField getBarcodeTextField() {
        return barcodeTextField;
    }


    /**
     * All controls are created before the layout below, which refers to each of them.
     */
    private void initComponents() {
        barcodeLabel = new JLabel();
        barcodeTextField = new JTextField();
        nextButton = new JButton();
        skipButton = new JButton();
        errorLabel = new JLabel();
        dataLabel = new JLabel();
        helpLabelPanel = new HelpLabelPanel();

        setBorder(BorderFactory.createTitledBorder(""));

        // Texts are looked up by key in the resource map that the RmaApp context keeps for
        // BarcodePanel.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(BarcodePanel.class);
        barcodeLabel.setText(resourceMap.getString("AdvancedProvider.panels.barcode.barcodeLabel.text")); // NOI18N

        nextButton.setText(resourceMap.getString("action.next")); // NOI18N

        skipButton.setText(resourceMap.getString("action.skip")); // NOI18N

        // The status label is bold Tahoma 11 in green (RGB 0, 204, 0), centred, and starts with
        // the text under the error key.
        errorLabel.setFont(new Font("Tahoma", 1, 11));
        errorLabel.setForeground(new Color(0, 204, 0));
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorLabel.setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.error")); // NOI18N

        // Keeps the data text at the top of its label when the label is taller than the text.
        dataLabel.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Every row spans the full width, with a preferred width of 414. Skip sits at the left and
        // next at the right with a stretching gap between them, and the status label is inset by
        // container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(skipButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 261, Short.MAX_VALUE)
                .addComponent(nextButton))
            .addComponent(barcodeLabel, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
            .addComponent(barcodeTextField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
            .addComponent(helpLabelPanel, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(errorLabel, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(dataLabel, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
        );
        // The caption and text field are fixed at 22 high with no gap between them, and the help
        // panel is fixed at 73. Only the data label (preferred 311) grows, so any extra height
        // goes to it. The two buttons share a baseline at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(barcodeLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(barcodeTextField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(helpLabelPanel, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataLabel, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nextButton)
                    .addComponent(skipButton))
                )
        );
    }

    private JLabel barcodeLabel;
    private JTextField barcodeTextField;
    private JButton nextButton;
    private JButton skipButton;
    private JLabel errorLabel;
    private JLabel dataLabel;
    private HelpLabelPanel helpLabelPanel;

}
