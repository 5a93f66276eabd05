/*
 * Drives the filterable menu tree: it binds a MenuTreeModel to the panel's JTree and turns clicks
 * and Enter on a leaf into onPayment calls to each registered listener. Every edit of the filter
 * field reapplies the filter to the model and then re-expands nodes; setMenu and expandTree end in
 * that same expansion step. A selection listener keeps the selection off non-empty service-type
 * nodes.
 */
package ru.torteza.rma.mainmenu.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.mainmenu.MainMenuListener;

public class TreeMainMenu implements MainMenu {


    private TreeMainMenuPanel panel;

    private MenuTreeModel treeModel;
    private Logger log;
    private Set<MainMenuListener> listeners;

    /**
     * Whether nodes are opened when no filter is typed; kept so later menu or filter changes
     * honour it.
     */
    private boolean expand;

    public TreeMainMenu() {
        panel = new TreeMainMenuPanel();
        log = Logger.getLogger("app");
        listeners = new HashSet<MainMenuListener>();
        treeModel = new MenuTreeModel();
        panel.getMenuTree().setModel(treeModel);
        panel.getMenuTree().addMouseListener(new LocalMouseListener());
        panel.getMenuTree().addKeyListener(new LocalKeyListener());
        panel.getMenuTree().addTreeSelectionListener(new LocalTreeSelectionListener());
        panel.getFilterField().getDocument().addDocumentListener(new LocalDocumentListener());
    }

    // MainMenu

    @Override
    public void setMenu(Menu menu) {
        // The model refilters with its stored filter before processTree expands the rebuilt nodes.
        treeModel.setMenu(menu);
        processTree();
    }

    @Override
    public void addMainMenuListener(MainMenuListener listener) {
        listeners.add(listener);
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void expandTree(boolean expand) {
        this.expand = expand;
        processTree();
    }

    private void processTree() {
        String filter = panel.getFilterField().getText();
        // With no filter, nodes are opened only when expand is set and nothing is collapsed
        // otherwise; with a filter, every remaining node is opened so all matches are visible.
        if ((filter == null) || filter.isEmpty()) {
            if (expand) {
                NodeElement[] elements = treeModel.getNodeElements();// меняются на null !!
                if (elements != null)
                    for (NodeElement element : elements) {
                        panel.getMenuTree().expandPath(new TreePath(new Object[]{"root", element}));
                    }
            }
        } else {
            NodeElement[] elements = treeModel.getNodeElements();
            if (elements != null)
                for (NodeElement element : elements) {
                    panel.getMenuTree().expandPath(new TreePath(new Object[]{"root", element}));
                }
        }
    }

    // Misc classes
    private class LocalMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(final MouseEvent event) {
            // Only single clicks act; the second event of a double click has count 2 and is
            // ignored.
            if (event.getClickCount() == 1) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // getClosestPathForLocation picks the nearest row, so a click below the
                        // last row still acts on that row.
                        TreePath tp = panel.getMenuTree().getClosestPathForLocation(event.getX(), event.getY());
                        if (tp != null) {
                            Object obj = tp.getLastPathComponent();
                            MenuItem mi = null;
                            // A click on a service-type node leaves mi null, and listeners are
                            // still notified with null.
                            if (obj instanceof LeafElement) {
                                mi = ((LeafElement) obj).getMenuItem();
                            }
                            for (MainMenuListener listener : listeners) {
                                listener.onPayment(mi);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // On the popup gesture the row under the pointer becomes selected; no menu is shown
            // here.
            if (event.isPopupTrigger()) {
                TreePath tp = panel.getMenuTree().getClosestPathForLocation(event.getX(), event.getY());
                panel.getMenuTree().setSelectionPath(tp);
                if (tp != null) {
                    tp.getLastPathComponent();
                }
            }
        }
    }

    private class LocalDocumentListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            update(e);
        }

        /**
         * Each change reads the whole text and refilters in a later event-queue task, so typing
         * two characters runs two full filter passes.
         */
        private void update(final DocumentEvent e) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    try {
                        String filter = e.getDocument().getText(0, e.getDocument().getLength());
                        treeModel.setFilter(filter);
                        processTree();
                    } catch (BadLocationException e1) {
                    } // этого никогда не будет.
                }
            });
        }
    }

    private class LocalKeyListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {

            // Enter acts on the current selection rather than the pointer; like a click, a
            // selected node sends null.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                TreePath tp = panel.getMenuTree().getSelectionPath();
                if (tp != null) {
                    Object obj = tp.getLastPathComponent();
                    MenuItem mi = null;
                    if (obj instanceof LeafElement) {
                        mi = ((LeafElement) obj).getMenuItem();
                    }
                    for (MainMenuListener listener : listeners) {
                        listener.onPayment(mi);
                    }
                }
            }
        }
    }

    private class LocalTreeSelectionListener implements TreeSelectionListener {

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            if (e.getSource() instanceof JTree) {
                JTree tree = (JTree) e.getSource();
                if (tree.getModel() instanceof MenuTreeModel) {
                    Object node = tree.getLastSelectedPathComponent();
                    if (node != null) {
                        // Selecting a service-type node with children moves the selection one row
                        // on, to its first leaf. If the previous selection was a child of this
                        // node, as when moving up from row 3 onto its node at row 2, row 1 is
                        // selected instead, so arrow keys step past nodes both ways.
                        if (node instanceof NodeElement) {
                            NodeElement treeNode = (NodeElement) node;                            
                            int childCount = treeNode == null ? 0 : tree.getModel().getChildCount(treeNode);
                            if (childCount > 0) {                               
                                if     (e.getOldLeadSelectionPath()!=null
                                        && e.getOldLeadSelectionPath().getParentPath()!=null
                                        && e.getOldLeadSelectionPath().getParentPath().equals(e.getNewLeadSelectionPath())) {                                   
                                    tree.setSelectionRow(tree.getSelectionRows()[0] - 1);
                                }else{
                                    tree.setSelectionRow(tree.getSelectionRows()[0] + 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exposes the model, whose setFilter and setMenu change the tree shown here.
     */
    public MenuTreeModel getTreeModel() {
        return treeModel;
    }

}
