package ru.torteza.rma.app.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Suggestion popup of a text field. Items added with add(JMenuItem) go into a scrolling list of at
 * most VISIBLE_ROWS rows; picking one (selectCurrent or a click) writes its text into the field,
 * hides the popup and runs the popup listener.
 */
public class JScrollPopupMenu extends JPopupMenu {

    private static final int VISIBLE_ROWS = 8;

    private JTextField invoker;
    private Runnable popupListener;
    private DefaultListModel<String> items = new DefaultListModel<String>();
    private JList<String> list = new JList<String>(items);

    public JScrollPopupMenu(JTextField invoker) {
        this.invoker = invoker;
        setFocusable(false);
        setLayout(new BorderLayout());
        list.setFocusable(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0) {
                    list.setSelectedIndex(index);
                    selectCurrent();
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setFocusable(false);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setPopupListener(Runnable popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public JMenuItem add(JMenuItem menuItem) {
        items.addElement(menuItem.getText());
        return menuItem;
    }

    public void clearItems() {
        items.clear();
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * Shows the popup under the field, as wide as the field. Does nothing while the field is not
     * on screen.
     */
    @Override
    public void show() {
        if (!invoker.isShowing()) {
            return;
        }
        list.setVisibleRowCount(Math.min(VISIBLE_ROWS, Math.max(1, items.size())));
        Dimension size = getLayout().preferredLayoutSize(this);
        setPopupSize(Math.max(invoker.getWidth(), size.width), size.height);
        show(invoker, 0, invoker.getHeight());
    }

    @Override
    public void hide() {
        setVisible(false);
    }

    public void nextSelection() {
        moveSelection(1);
    }

    public void prevSelection() {
        moveSelection(-1);
    }

    private void moveSelection(int step) {
        if (items.isEmpty()) {
            return;
        }
        int index = list.getSelectedIndex() + step;
        index = Math.max(0, Math.min(items.size() - 1, index));
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    /**
     * Writes the selected item into the field, hides the popup and runs the popup listener. Does
     * nothing when no item is selected.
     */
    public void selectCurrent() {
        String value = list.getSelectedValue();
        if (value == null) {
            return;
        }
        invoker.setText(value);
        hide();
        if (popupListener != null) {
            popupListener.run();
        }
    }
}
