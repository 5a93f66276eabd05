/*
 * Lays out the menu's Swing widgets: a filter label, text field and clear button above a scrolling
 * tree whose root is hidden. F2 anywhere focuses the filter field, and Tab or Enter in the field
 * moves focus into the tree with its first row selected. The clear action empties the field, which
 * the document listener in TreeMainMenu turns into an unfiltered tree.
 */
package ru.torteza.rma.mainmenu.tree;

import java.awt.AWTKeyStroke;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.jdesktop.application.Action;

import ru.torteza.rma.utils.GuiUtils;


public class TreeMainMenuPanel extends javax.swing.JPanel {

    /**
     * Creates new form TreeMainMenuPanel
     */
    public TreeMainMenuPanel() {
        initComponents();


        // The dispatcher is added to the application-wide focus manager, so F2 is caught before
        // normal key handling in any window; press and release both match, as only the key code is
        // checked.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
                new KeyEventDispatcher() {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent e) {
                        // Catch the F2 key
                        if (e.getKeyCode() == KeyEvent.VK_F2) {
                            // Returning requestFocus's result consumes F2 when the request is
                            // likely to succeed and otherwise lets it reach its target.
                            return filterField.requestFocus(false);
                        }
                        return false;
                    }
                });


        // Обработка TAB & Enter для фильтра
        HashSet<AWTKeyStroke> forwardKeys = new HashSet<>(filterField.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        // The default forward keys are copied first so Tab keeps working; Enter is added as a
        // second forward key.
        forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        filterField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
        // Only forward traversal out of the field (Tab or Enter) selects the first tree row and
        // focuses the tree. The cause is read from FocusEvent.getCause().
        filterField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                if (e.getCause() == FocusEvent.Cause.TRAVERSAL_FORWARD) {
                    // With an empty tree focus just moves on and nothing is selected. Row 0 is the
                    // first service-type node because the root is hidden; TreeMainMenu's selection
                    // listener then moves to that node's first leaf if it has items.
                    if(menuTree.getRowCount()>0){
                    menuTree.setSelectionRow(0);
                    GuiUtils.requestFocus(menuTree);}
                }
            }
        });

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        menuTree = new javax.swing.JTree();
        jPanel1 = new javax.swing.JPanel();
        filterField = new javax.swing.JTextField();
        filterLabel = new javax.swing.JLabel();
        clearButton = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 3));
        setLayout(new java.awt.BorderLayout());

        menuTree.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 3, 1));
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(TreeMainMenuPanel.class);
        menuTree.setToolTipText(resourceMap.getString("TreeMainMenuPanel.menuTree.toolTipText")); // NOI18N
        // Hiding the root makes service-type nodes the top rows, which the row-0 selection above
        // depends on.
        menuTree.setRootVisible(false);
        jScrollPane1.setViewportView(menuTree);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        filterField.setToolTipText(resourceMap.getString("TreeMainMenuPanel.filterField.toolTipText")); // NOI18N
        filterField.setMargin(new java.awt.Insets(0, 0, 0, 0));
        filterField.setPreferredSize(new java.awt.Dimension(2, 22));

        filterLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        filterLabel.setText(resourceMap.getString("TreeMainMenuPanel.filterLabel.text")); // NOI18N

        // The clear button's action comes from the @Action-annotated clear method below.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getActionMap(TreeMainMenuPanel.class, this);
        clearButton.setAction(actionMap.get("clear")); // NOI18N
        // Set after the action, so this image replaces any icon the action supplies.
        clearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/16/delete.png"))); // NOI18N
        clearButton.setToolTipText(resourceMap.getString("TreeMainMenuPanel.clearButton.toolTipText")); // NOI18N
        clearButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        clearButton.setIconTextGap(0);
        clearButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        clearButton.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        clearButton.setMinimumSize(new java.awt.Dimension(20, 20));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The label spans the full width; below it the field stretches and the clear button stays
        // 22 px wide.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(filterField, javax.swing.GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(clearButton, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(filterLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
        );
        // Vertically the label comes first, then field and button share one row height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(filterLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(clearButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(filterField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        add(jPanel1, java.awt.BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    @Action
    public void clear() {
        // When the field held text, emptying it fires a document removal event that resets the
        // model's filter.
        filterField.setText("");
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton clearButton;
    /**
     * Text read by TreeMainMenu as the filter on every document change.
     */
    private javax.swing.JTextField filterField;
    private javax.swing.JLabel filterLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Uses the MenuTreeModel installed by TreeMainMenu; its root row is hidden.
     */
    private javax.swing.JTree menuTree;
    // End of variables declaration//GEN-END:variables

    public JTextField getFilterField() {
        return filterField;
    }

    public JTree getMenuTree() {
        return menuTree;
    }

}
