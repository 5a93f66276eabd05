/*
 * Builds a titled group of three print buttons stacked in one column, with labels read from the
 * resource map that the RmaApp application context holds for this class. The panel attaches no
 * actions itself. Callers reach the buttons through the getters and add their own listeners. The
 * constructor runs initComponents, so every getter returns a built button.
 */
package ru.torteza.rma.providers.panels;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

public class PrintButtonsPanel extends JPanel {

    public PrintButtonsPanel() {
        // Creates and lays out all child components, so none of the button fields is null once the
        // constructor returns.
        initComponents();
    }

    public JButton getPrintPD4Button() {
        return printPD4Button;
    }

    public JButton getPrintRequestButton() {
        return printRequestButton;
    }

    public JButton getPrintStampButton() {
        return printStampButton;
    }

    private void initComponents() {

        buttonsGroupPanel = new JPanel();
        printRequestButton = new JButton();
        printPD4Button = new JButton();
        printStampButton = new JButton();

        setName("Form"); // NOI18N

        // Texts are read by keys prefixed with the class name, so renaming a key in the resource
        // file needs the same change here.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(PrintButtonsPanel.class);
        buttonsGroupPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("PrintButtonsPanel.buttonsGroupPanel.border.title"))); // NOI18N
        buttonsGroupPanel.setName("buttonsGroupPanel"); // NOI18N

        printRequestButton.setText(resourceMap.getString("PrintButtonsPanel.printRequestButton.text")); // NOI18N
        printRequestButton.setName("printRequestButton"); // NOI18N

        printPD4Button.setText(resourceMap.getString("PrintButtonsPanel.printPD4Button.text")); // NOI18N
        printPD4Button.setName("printPD4Button"); // NOI18N

        printStampButton.setText(resourceMap.getString("PrintButtonsPanel.printStampButton.text")); // NOI18N
        printStampButton.setName("printStampButton"); // NOI18N

        GroupLayout buttonsGroupPanelLayout = new GroupLayout(buttonsGroupPanel);
        buttonsGroupPanel.setLayout(buttonsGroupPanelLayout);
        // The inner group is not resizable (the false flag). The stamp and PD4 buttons, whose
        // maximum width is Short.MAX_VALUE, stretch to the width of the widest preferred button,
        // while the request button keeps its own width. The trailing gap of at least 442 pixels
        // takes all spare width and keeps the column at the left.
        buttonsGroupPanelLayout.setHorizontalGroup(
            buttonsGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(buttonsGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(printPD4Button, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(printStampButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(printRequestButton))
                .addContainerGap(442, Short.MAX_VALUE))
        );
        // Top to bottom the order is request, stamp, PD4, with unrelated-sized gaps between them.
        // The final gap absorbs extra height so the buttons stay at the top.
        buttonsGroupPanelLayout.setVerticalGroup(
            buttonsGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(printRequestButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(printStampButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(printPD4Button)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The titled panel fills the whole width but keeps its preferred height. The trailing
        // container gap takes any height left over.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(buttonsGroupPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(buttonsGroupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonsGroupPanel;
    /**
     * Assigned only in initComponents and exposed through the getters; the bordered container has
     * no getter.
     */
    private JButton printPD4Button;
    private JButton printRequestButton;
    private JButton printStampButton;
    // End of variables declaration//GEN-END:variables

}
