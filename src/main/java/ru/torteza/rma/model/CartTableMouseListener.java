/*
 * Right-click handler for the cart payment table. When a meta-down (right button) press is
 * released over a row, it selects that row, attaches that row's record to the remove and reprint
 * menu items as the client property "rec", and opens the popup at the pointer. The table is fixed
 * in the constructor, while the menu and items are supplied through setters before the first right
 * click.
 */
package ru.torteza.rma.model;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ru.torteza.rma.persistence.Record;

public class CartTableMouseListener extends MouseAdapter {

    private JTable paymentTable;
    private JPopupMenu popupMenu;
    private JMenuItem removeMenuItem;
    private JMenuItem reprintMenuItem;

    public CartTableMouseListener(JTable paymentTable) {
        if (paymentTable == null) {
            throw new IllegalArgumentException("Need payments table");
        }
        this.paymentTable = paymentTable;
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public void setRemoveMenuItem(JMenuItem removeMenuItem) {
        this.removeMenuItem = removeMenuItem;
    }
    public void setReprintMenuItem(JMenuItem reprintMenuItem){
        this.reprintMenuItem = reprintMenuItem;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 1) {
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Both menu items are used without a null check, unlike the popup, so setRemoveMenuItem
        // and setReprintMenuItem must be called first.
        if (event.isMetaDown()) {
            Record rec = getRecord(event);
            if (rec != null) {
                removeMenuItem.putClientProperty("rec", rec);
                reprintMenuItem.putClientProperty("rec", rec);
                if (popupMenu != null) {
                    popupMenu.show((JComponent) event.getSource(), event.getX(), event.getY());
                }
            }
        }
    }

    /**
     * rowAtPoint gives -1 below the last row, which yields null and no menu. The view row is used
     * directly as the index into the model's records, and the model must be a
     * CartPaymentTableModel for the cast to succeed.
     */
    private Record getRecord(MouseEvent event) {
        int row = paymentTable.rowAtPoint(event.getPoint());
        if (row >= 0) {
            ListSelectionModel model = paymentTable.getSelectionModel();
            model.setSelectionInterval(row, row);
            CartPaymentTableModel ptm = (CartPaymentTableModel) paymentTable.getModel();
            return ptm.getRecords()[row];
        }
        return null;
    }
}
