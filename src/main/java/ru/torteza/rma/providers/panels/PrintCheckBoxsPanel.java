/*
 * Builds a panel of print-option check boxes in which the document box gates the PD4 and PKO
 * boxes, which sit in a titled sub-panel. The constructor first runs initComponents, then adds
 * Enter and Down as forward focus keys, attaches the listeners and hides the PKO and request
 * boxes. That order is needed because the key setup and the listeners use the boxes that
 * initComponents creates. The listener keeps the dependent boxes disabled and cleared while the
 * document box is unchecked, and allows at most one of PD4 and PKO to be selected. Callers read
 * the choices through the getters.
 */
package ru.torteza.rma.providers.panels;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

public class PrintCheckBoxsPanel extends JPanel {
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel addParamsPanel;
    /**
     * Master box: while it is unchecked, PD4 and PKO stay disabled and unselected.
     */
    private JCheckBox printDocumentCheckBox;
    private JCheckBox printPD4CheckBox;
    private JCheckBox printPKOCheckBox;
    private JCheckBox printRequestCheckBox;
    // End of variables declaration//GEN-END:variables



    public PrintCheckBoxsPanel() {
        initComponents();
        // Copies the panel's current forward keys into a new set and adds Enter and Down to it.
        // Those two keys then move focus onward from the two boxes that receive the set, Tab keeps
        // working there, and the panel's own keys are left as they were.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(
         this.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        printDocumentCheckBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS ,
        forwardKeys);
        printPD4CheckBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS ,
        forwardKeys);
        // Each box gets its own listener instance, but the handler decides by event source, so
        // this behaves the same as one shared listener.
        printDocumentCheckBox.addChangeListener(new LocalDocumentCheckBoxListener());
        printPD4CheckBox.addChangeListener(new LocalDocumentCheckBoxListener());
        printPKOCheckBox.addChangeListener(new LocalDocumentCheckBoxListener());
        // Hidden after construction, yet PKO is still enabled and cleared by the document box, so
        // its state follows the same rules while unseen.
        printPKOCheckBox.setVisible(false);
        printRequestCheckBox.setVisible(false);
    }

 /**
  * A ChangeListener on a check box also fires on rollover, press and arm changes, so each branch
  * only sets states and can safely run repeatedly. Example: checking the document box enables PD4
  * and PKO, selecting PD4 then clears PKO, and unchecking the document box disables and clears
  * both.
  */
 private class LocalDocumentCheckBoxListener implements ChangeListener{

    public void stateChanged(ChangeEvent e) {
        if(e.getSource() == printDocumentCheckBox){
            if(printDocumentCheckBox.isSelected()){
                printPD4CheckBox.setEnabled(true);
                printPKOCheckBox.setEnabled(true);
            }else{
                printPD4CheckBox.setEnabled(false);
                printPKOCheckBox.setEnabled(false);
                // Clearing a box fires its own change event. The PD4 and PKO branches act only
                // when their box is selected, so these calls do not bounce between listeners.
                printPD4CheckBox.setSelected(false);
                printPKOCheckBox.setSelected(false);
            }
        }else if(e.getSource() == printPD4CheckBox){
            if(printPD4CheckBox.isSelected() ){
                printPKOCheckBox.setSelected(false);
            }
        }else if(e.getSource() == printPKOCheckBox){
            if(printPKOCheckBox.isSelected()){
                printPD4CheckBox.setSelected(false);
            }
        }

    }

}

    /**
     * @return the printDocumentCheckBox
     */
    public JCheckBox getPrintDocumentCheckBox() {
        return printDocumentCheckBox;
    }

    /**
     * @return the printPD4CheckBox
     */
    public JCheckBox getPrintPD4CheckBox() {
        return printPD4CheckBox;
    }

    /**
     * @return the printPKOCheckBox
     */
    public JCheckBox getPrintPKOCheckBox() {
        return printPKOCheckBox;
    }

    /**
     * @return the printRequestCheckBox
     */
    public JCheckBox getPrintRequestCheckBox() {
        return printRequestCheckBox;
    }


    private void initComponents() {

        printRequestCheckBox = new JCheckBox();
        printDocumentCheckBox = new JCheckBox();
        addParamsPanel = new JPanel();
        printPD4CheckBox = new JCheckBox();
        printPKOCheckBox = new JCheckBox();

        setName("Form"); // NOI18N

        // Texts are looked up by keys without a class prefix in the resource map for this class.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(PrintCheckBoxsPanel.class);
        printRequestCheckBox.setText(resourceMap.getString("printRequestCheckBox.text")); // NOI18N
        // Starts disabled and unfocusable, and nothing in this panel enables it.
        printRequestCheckBox.setEnabled(false);
        printRequestCheckBox.setFocusable(false);
        printRequestCheckBox.setName("printRequestCheckBox"); // NOI18N

        printDocumentCheckBox.setText(resourceMap.getString("printDocumentCheckBox.text")); // NOI18N
        printDocumentCheckBox.setName("printDocumentCheckBox"); // NOI18N

        addParamsPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("addParamsPanel.border.title"))); // NOI18N
        addParamsPanel.setName("addParamsPanel"); // NOI18N

        printPD4CheckBox.setText(resourceMap.getString("printPD4CheckBox.text")); // NOI18N
        // PD4 and PKO start disabled because the document box starts unchecked; the listener
        // enables them once it is checked.
        printPD4CheckBox.setEnabled(false);
        printPD4CheckBox.setName("printPD4CheckBox"); // NOI18N

        printPKOCheckBox.setText(resourceMap.getString("printPKOCheckBox.text")); // NOI18N
        printPKOCheckBox.setEnabled(false);
        printPKOCheckBox.setFocusable(false);
        printPKOCheckBox.setName("printPKOCheckBox"); // NOI18N

        GroupLayout addParamsPanelLayout = new GroupLayout(addParamsPanel);
        addParamsPanel.setLayout(addParamsPanelLayout);
        // Both dependent boxes prefer 538 pixels and can grow without limit, with PKO aligned to
        // the trailing edge.
        addParamsPanelLayout.setHorizontalGroup(
            addParamsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addParamsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addParamsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(printPD4CheckBox, GroupLayout.DEFAULT_SIZE, 538, Short.MAX_VALUE)
                    .addComponent(printPKOCheckBox, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 538, Short.MAX_VALUE))
                .addContainerGap())
        );
        addParamsPanelLayout.setVerticalGroup(
            addParamsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addParamsPanelLayout.createSequentialGroup()
                .addComponent(printPD4CheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printPKOCheckBox)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(printDocumentCheckBox, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
            .addComponent(printRequestCheckBox, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
            .addComponent(addParamsPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Top to bottom the order is the request box at a fixed 23 pixels, then the document box,
        // then the sub-panel at a fixed 77 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(printRequestCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printDocumentCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addParamsPanel, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
        );
    }
}
