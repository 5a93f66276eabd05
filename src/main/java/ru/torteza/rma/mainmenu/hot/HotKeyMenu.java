/*
 * Shows the menu's hot-key items as a centred, wrapping row of 120x75 buttons and reports presses
 * to registered listeners. Each button carries its MenuItem as client property "mi", which
 * actionPerformed reads back before calling onPayment on every listener. Tree expansion does not
 * apply and is ignored.
 */
package ru.torteza.rma.mainmenu.hot;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ru.torteza.rma.connector.model.Menu;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.mainmenu.MainMenuListener;
import ru.torteza.rma.utils.ImageFactory;

public class HotKeyMenu implements MainMenu, ActionListener {

    private JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 10));

    private Set<MainMenuListener> listeners = new HashSet<MainMenuListener>();

    @Override
    public void setMenu(Menu menu) {
        // A null menu or type array keeps the current buttons; otherwise all are replaced by items
        // with isHotKey(), in type then item order, while the panel is hidden.
        if (
                (menu != null) && ( menu.getTypes()!= null )) {
            panel.setVisible(false);
            panel.removeAll();
            for (ServiceType st : menu.getTypes()) {
                for (MenuItem mi : st.getItems()) {
                    if (mi.isHotKey()) {
                        panel.add(createButton(mi));
                    }
                }
            }
            panel.setVisible(true);
        }
    }

    @Override
    public void addMainMenuListener(MainMenuListener listener) {
        // Null is ignored and duplicates collapse in the set.
        if (listener != null) {
            listeners.add(listener);
        }

    }

    @Override
    public void expandTree(boolean expand) {
        // do nothing
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    private JButton createButton(final MenuItem menuItem) {
        JButton res = new JButton();
        res.setFont(new Font("tahoma", Font.PLAIN, 14));

        res.putClientProperty("mi", menuItem);
        res.addActionListener(this);
        Dimension size = new Dimension(120, 75);
        res.setMinimumSize(size);
        res.setMaximumSize(size);
        res.setPreferredSize(size);
        // 0 and 3 are SwingConstants.CENTER and BOTTOM, putting the text centred under the icon.
        res.setHorizontalTextPosition(0);
        res.setVerticalTextPosition(3);
        Icon icon = ImageFactory.getInstance().getLogo(menuItem.getService().getLogo());
        res.setIcon(icon);
        // The name appears only when no logo is found; the html prefix centres and wraps it.
        if (icon == null) {
            res.setText("<html><p align='center'>" + menuItem.getService().getName());
        }
        return res;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Listeners run in a later event-queue task, after this action event returns.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                MenuItem mi = (MenuItem) ((JButton) e.getSource()).getClientProperty("mi");
                for (MainMenuListener listener : listeners) {
                    listener.onPayment(mi);
                }

            }
        });
    }
}
