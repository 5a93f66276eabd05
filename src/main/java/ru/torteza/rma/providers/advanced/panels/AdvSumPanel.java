/*
 * Places a SumPanel inside a panel with a titled border. initComponents builds a content panel
 * that GroupLayout stretches to fill this panel, and the constructor then adds a new SumPanel to
 * the centre of that panel's BorderLayout. The inner SumPanel is reached through getSumPanel.
 */
package ru.torteza.rma.providers.advanced.panels;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import ru.torteza.rma.providers.panels.SumPanel;

public class AdvSumPanel extends JPanel {

    private SumPanel sumPanel;

    public AdvSumPanel() {
        // This must run first, because it creates contentPanel, which the add below uses.
        initComponents();

        sumPanel = new SumPanel();

        contentPanel.add(sumPanel);

        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(
            getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    public SumPanel getSumPanel() {
        return sumPanel;
    }

    private void initComponents() {

        contentPanel = new JPanel();

        setBorder(BorderFactory.createTitledBorder(""));
        contentPanel.setLayout(new BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The content panel fills both directions: preferred size 330 wide by 406 high, default
        // minimum and unbounded maximum.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
        );
    }

    private JPanel contentPanel;

}
