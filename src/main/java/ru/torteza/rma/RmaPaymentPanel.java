/*
 * Lays out a payment screen: a split pane with a 200-pixel menu panel on the left and, on the
 * right, a titled panel holding a large header at the top, a content panel in the centre and an
 * info panel on the east. A hidden extra panel sits at the bottom. showMenu switches between the
 * split view and the titled panel alone. Moving the divider saves the new location into
 * Configuration and writes it out, while setDividerLocation records the value first so that its
 * own move is not saved again.
 */
package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXHeader;

import rmai18n.LocBundle;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.connector.model.MenuItem;

public class RmaPaymentPanel extends JPanel {

    private JPanel contentPanel;
    private JXHeader header;
    private RmaInfoPanel infoPanel;
    /**
     * Last divider position seen or set; used to skip saving when the split pane reports a value
     * already recorded.
     */
    private Integer currentDividerLocation;
    private Logger log;

    private JPanel jPanel1 = new JPanel();
    private JPanel menuPanel;
    private JSplitPane splitPane;
    private JPanel titledPanel;

    public RmaPaymentPanel() {
        // Creates splitPane, menuPanel and titledPanel; the rest of the constructor fills
        // titledPanel.
        initComponents();

        titledPanel.setLayout(new BorderLayout());

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        titledPanel.add(contentPanel, BorderLayout.CENTER);

        JPanel headerPanel = new JPanel();
        headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        headerPanel.setLayout(new BorderLayout());

        header = new JXHeader();
        // The title font is scaled to 1.7 times its size, so 12 pt becomes 20.4 pt.
        header.setTitleFont(header.getTitleFont().deriveFont(
                header.getTitleFont().getSize() * 1.7f));

        headerPanel.add(header);
        titledPanel.add(headerPanel, BorderLayout.NORTH);
        infoPanel = new RmaInfoPanel();
        titledPanel.add(infoPanel, BorderLayout.EAST);

        jPanel1.setLayout(new BorderLayout());

        add(jPanel1, BorderLayout.SOUTH);

        splitPane.addPropertyChangeListener(new LoacalPropertyChangeListener());

        log = Logger.getLogger("app");
        // With additivity off, messages on the "app" logger go only to its own appenders, not to
        // those of parent loggers.
        log.setAdditivity(false);
    }

    /**
     * Rebuilds the children. With show true, the split pane returns with titledPanel on the right
     * and the saved divider location; otherwise titledPanel is added directly and the menu is
     * gone. The panel is hidden while the children are swapped and made visible at the end.
     */
    public void showMenu(boolean show) {
        setVisible(false);
        removeAll();
        // Detaches titledPanel from the split pane so it can be added straight to this panel when
        // there is no menu; it is reattached below when the menu is shown.
        splitPane.setRightComponent(null);
        if (show) {
            add(splitPane, BorderLayout.CENTER);
            splitPane.setRightComponent(titledPanel);
            // This move fires a dividerLocation event, which the listener saves only if it differs
            // from currentDividerLocation.
            splitPane.setDividerLocation(Configuration.getInstance().getData().getDividerLocation());
        } else {
            add(titledPanel, BorderLayout.CENTER);
        }
        // removeAll also dropped jPanel1, so it is added back and kept hidden.
        add(jPanel1, BorderLayout.SOUTH);
        jPanel1.setVisible(false);
        setVisible(true);
    }

    public JXHeader getHeader() {
        return header;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public JPanel getjPanel1() {
        return jPanel1;
    }

    public void removeP(Component comp) {
    }

    public JPanel getMenuPanel() {
        return menuPanel;
    }

    /**
     * A null item hides the info panel; any other item is passed to init before the panel is
     * shown.
     */
    public void setMenuItem(MenuItem mi) {
        if (mi == null) {
            infoPanel.setVisible(false);
        } else {
            infoPanel.init(mi);
            infoPanel.setVisible(true);
        }
    }

    public RmaInfoPanel getInfoPanel() {
        return infoPanel;
    }

    public JSplitPane getSplitPane() {
        return splitPane;
    }

    private class LoacalPropertyChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            // Only moves to a new value are handled, so repeated events for the same position
            // write nothing.
            if ("dividerLocation".equals(evt.getPropertyName())
                    && !Objects.equals(evt.getNewValue(), currentDividerLocation)) {
                currentDividerLocation = (Integer) evt.getNewValue();

                // Stored in the configuration data before writing, so a failed write still leaves
                // the new value in memory.
                Configuration.getInstance().getData().setDividerLocation(currentDividerLocation);
                try {
                    Configuration.getInstance().writeConfiguration();;
                } catch (IOException ex) {
                    // Write errors are logged and otherwise ignored; the divider stays where it
                    // was moved.
                    log.error(LocBundle.getMessageLog("rma.config.saveerror"), ex);
                }
            }
        }
    }

    /**
     * Recording the value before moving the split pane makes the resulting event match
     * currentDividerLocation, so this move is not written to the configuration. The argument must
     * not be null, since it is unboxed for the split pane.
     */
    public void setDividerLocation(Integer dividerLocation) {
        currentDividerLocation = dividerLocation;
        splitPane.setDividerLocation(currentDividerLocation);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        splitPane = new javax.swing.JSplitPane();
        menuPanel = new javax.swing.JPanel();
        titledPanel = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        // The menu is 200 pixels wide at both minimum and preferred size; its height is left to
        // the layout.
        menuPanel.setMinimumSize(new java.awt.Dimension(200, 0));
        menuPanel.setPreferredSize(new java.awt.Dimension(200, 0));
        menuPanel.setLayout(new java.awt.BorderLayout());
        splitPane.setLeftComponent(menuPanel);

        titledPanel.setLayout(new java.awt.BorderLayout());
        // titledPanel starts on the right; showMenu may later take it out of the split pane.
        splitPane.setRightComponent(titledPanel);

        add(splitPane, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

}
