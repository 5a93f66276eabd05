package ru.torteza.rma;

import java.awt.BorderLayout;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;

/**
 * Main application window. FrameView supplies the frame, and this class fills its work area, menu
 * bar, status bar and toolbar.
 */
public class RmaView extends FrameView implements RmaAppContext {

    /**
     * Builds every widget of the window. Visible texts and icons come from the resource map,
     * looked up by key.
     */
    private void initComponents() {

        menuBar = new JMenuBar();
        // Local menu: nothing outside this method can reach it once it is built.
        JMenu fileMenu = new JMenu();
        configMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        frMenu = new JMenu();
        zReportMenuItem = new JMenuItem();
        xReportMenuItem = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        customSaleMenuItem = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        resetMenuItem = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        kkmInfoMenuItem = new JMenuItem();
        shiftMenu = new JMenu();
        openShiftMenuItem = new javax.swing.JMenuItem();
        closeShiftMenuItem = new javax.swing.JMenuItem();
        connect2ShiftMenuItem = new javax.swing.JMenuItem();
        shiftTipesMenuItem = new javax.swing.JMenuItem();
        shiftResultsMenuItem = new javax.swing.JMenuItem();
        JMenu helpMenu = new JMenu();
        historyMenuItem = new JMenuItem();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        // Thin line drawn across the top of the status panel.
        JSeparator statusPanelSeparator = new JSeparator();
        balanceLabel = new JLabel();
        balance = new JLabel();
        updatedLabel = new JLabel();
        updated = new JLabel();
        errorButton = new JButton();
        exceptionButton = new JButton();
        progressBar = new JProgressBar();
        shiftStateLable = new javax.swing.JLabel();
        serviceToolBar = new JToolBar();
        sendPaymentsButton = new JButton();
        jSeparator4 = new JToolBar.Separator();
        configureButton = new javax.swing.JButton();
        jSeparator5 = new JToolBar.Separator();
        uploadButton = new javax.swing.JButton();
        jSeparator6 = new JToolBar.Separator();
        cartButton = new JButton();
        jSeparator7 = new JToolBar.Separator();
        jPanel1 = new JPanel();
        supportButton = new JButton();
        infoButton = new JButton();
        jSeparator8 = new JToolBar.Separator();
        closeButton = new JButton();
        workAreaPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        paymentPanel = new ru.torteza.rma.RmaPaymentPanel();
        searchPanel = new ru.torteza.rma.RmaSearchPanel();
        paymentPopupMenu = new JPopupMenu();
        cancelMenuItem = new JMenuItem();
        paymentReprintMenuItem = new JMenuItem();
        addPaymentToCartMenuItem = new JMenuItem();
        cartPopupMenu = new JPopupMenu();
        removeFromCartMenuItem = new JMenuItem();
        reprintMenuItem = new JMenuItem();

        // Texts and icons are read from this class's resource bundle. The keys below must exist
        // there.
        ResourceMap resourceMap = Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(RmaView.class);
        fileMenu.setText(resourceMap.getString("RmaView.fileMenu.text")); // NOI18N
        // Action names are looked up among the @Action methods of this instance. A name with no
        // such method yields null, and the control then gets no action.
        ActionMap actionMap = Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getActionMap(RmaView.class, this);
        // setAction copies the action's text and icon onto the item, so the setIcon and setText
        // calls after it must stay after it or they would be overwritten.
        configMenuItem.setAction(actionMap.get("showConfigBox")); // NOI18N
        configMenuItem.setIcon(resourceMap.getIcon("RmaView.configMenuItem.icon")); // NOI18N
        configMenuItem.setText(resourceMap.getString("RmaView.configMenuItem.text")); // NOI18N
        fileMenu.add(configMenuItem);

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setIcon(resourceMap.getIcon("RmaView.exitMenuItem.icon")); // NOI18N
        exitMenuItem.setText(resourceMap.getString("RmaView.exitMenuItem.text")); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        frMenu.setText(resourceMap.getString("RmaView.frMenu.text")); // NOI18N

        zReportMenuItem.setText(resourceMap.getString("RmaView.zReportMenuItem.text")); // NOI18N
        zReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zReportMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(zReportMenuItem);

        xReportMenuItem.setText(resourceMap.getString("RmaView.xReportMenuItem.text")); // NOI18N
        xReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xReportMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(xReportMenuItem);

        // Separates the report items from the custom sale entry.
        frMenu.add(jSeparator3);

        // The item text comes from the resource key rather than from the action.
        customSaleMenuItem.setAction(actionMap.get("showCustomDocument")); // NOI18N
        customSaleMenuItem.setText(resourceMap.getString("RmaView.customSaleMenuItem.text")); // NOI18N
        frMenu.add(customSaleMenuItem);

        frMenu.add(jSeparator1);

        resetMenuItem.setText(resourceMap.getString("RmaView.resetMenuItem.text")); // NOI18N
        resetMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(resetMenuItem);

        frMenu.add(jSeparator2);

        kkmInfoMenuItem.setText(resourceMap.getString("RmaView.kkmInfoMenuItem.text")); // NOI18N
        kkmInfoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kkmInfoMenuItemActionPerformed(evt);
            }
        });
        frMenu.add(kkmInfoMenuItem);

        menuBar.add(frMenu);

        shiftMenu.setText(resourceMap.getString("RmaView.shiftMenu.text"));

        openShiftMenuItem.setAction(actionMap.get("showOpenShiftBox"));
        openShiftMenuItem.setText(resourceMap.getString("RmaView.openShiftMenuItem.text"));
        shiftMenu.add(openShiftMenuItem);

        closeShiftMenuItem.setAction(actionMap.get("showCloseShiftBox"));
        closeShiftMenuItem.setText(resourceMap.getString("RmaView.closeShiftMenuItem.text"));
        shiftMenu.add(closeShiftMenuItem);

        connect2ShiftMenuItem.setAction(actionMap.get("showConnect2ShiftBox"));
        connect2ShiftMenuItem.setText(resourceMap.getString("RmaView.connect2ShiftMenuItem.text"));
        shiftMenu.add(connect2ShiftMenuItem);

        shiftTipesMenuItem.setAction(actionMap.get("showShiftTypesBox"));
        // These keys carry no RmaView. prefix, so the properties file must hold them under exactly
        // this name.
        shiftTipesMenuItem.setText(resourceMap.getString("shiftTipesMenuItem.text"));
        shiftMenu.add(shiftTipesMenuItem);

        shiftResultsMenuItem.setAction(actionMap.get("showShiftResultsBox"));
        shiftResultsMenuItem.setText(resourceMap.getString("shiftResultsMenuItem.text"));
        shiftMenu.add(shiftResultsMenuItem);

        menuBar.add(shiftMenu);

        helpMenu.setText(resourceMap.getString("RmaView.helpMenu.text")); // NOI18N
        // The action command comes from resources as well, so code comparing commands must use the
        // same key's value.
        helpMenu.setActionCommand(resourceMap.getString("RmaView.helpMenu.actionCommand")); // NOI18N

        historyMenuItem.setAction(actionMap.get("showVersionHistory")); // NOI18N
        historyMenuItem.setText(resourceMap.getString("RmaView.historyMenuItem.text")); // NOI18N
        helpMenu.add(historyMenuItem);

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setIcon(resourceMap.getIcon("RmaView.aboutMenuItem.icon")); // NOI18N
        aboutMenuItem.setText(resourceMap.getString("RmaView.aboutMenuItem.text")); // NOI18N
        aboutMenuItem.setToolTipText(resourceMap.getString("RmaView.aboutMenuItem.toolTipText")); // NOI18N
        // setLabel replaces the text set two lines up, so the label key decides what the item
        // finally shows.
        aboutMenuItem.setLabel(resourceMap.getString("RmaView.aboutMenuItem.label")); // NOI18N
        // A click on this item runs both the showAboutBox action set above and this listener.
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);
        aboutMenuItem.getAccessibleContext().setAccessibleName(resourceMap.getString("RmaView.aboutMenuItem.AccessibleContext.accessibleName")); // NOI18N
        aboutMenuItem.getAccessibleContext().setAccessibleDescription(resourceMap.getString("RmaView.aboutMenuItem.AccessibleContext.accessibleDescription")); // NOI18N

        menuBar.add(helpMenu);

        // One-pixel top border and five-pixel sides, matching the work area's five-pixel border.
        statusPanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 5, 5));
        // Height is capped at 35 so the status bar does not grow with the window.
        statusPanel.setMaximumSize(new java.awt.Dimension(32767, 35));
        statusPanel.setPreferredSize(new java.awt.Dimension(741, 34));

        balanceLabel.setText(resourceMap.getString("RmaView.balanceLabel.text")); // NOI18N
        balanceLabel.setToolTipText(resourceMap.getString("RmaView.balanceLabel.toolTipText")); // NOI18N

        // Placeholder shown until a balance value is set.
        balance.setText("-");

        updatedLabel.setText(resourceMap.getString("RmaView.updatedLabel.text")); // NOI18N

        // Placeholder shown until an update time is set.
        updated.setText("-");

        errorButton.setAction(actionMap.get("showServerError")); // NOI18N
        errorButton.setIcon(resourceMap.getIcon("RmaView.errorButton.icon")); // NOI18N
        errorButton.setText(resourceMap.getString("RmaView.errorButton.text")); // NOI18N
        errorButton.setToolTipText(resourceMap.getString("RmaView.errorButton.toolTipText")); // NOI18N
        // Strips border, fill and focus ring so the button shows as a bare 20-pixel icon in the
        // status bar.
        errorButton.setBorder(null);
        errorButton.setBorderPainted(false);
        errorButton.setContentAreaFilled(false);
        errorButton.setFocusPainted(false);
        // Not focusable, so clicking it leaves keyboard focus where it was.
        errorButton.setFocusable(false);
        // Centres any text over the icon rather than beside it.
        errorButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        exceptionButton.setAction(actionMap.get("showServerException")); // NOI18N
        exceptionButton.setIcon(resourceMap.getIcon("RmaView.exceptionButton.icon")); // NOI18N
        exceptionButton.setText(resourceMap.getString("RmaView.exceptionButton.text")); // NOI18N
        exceptionButton.setToolTipText(resourceMap.getString("RmaView.exceptionButton.toolTipText")); // NOI18N
        exceptionButton.setBorder(null);
        exceptionButton.setBorderPainted(false);
        exceptionButton.setContentAreaFilled(false);
        exceptionButton.setFocusPainted(false);
        exceptionButton.setFocusable(false);
        exceptionButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        // Fixed 15-pixel height. Width may stretch from 10 up to Short.MAX_VALUE.
        progressBar.setMaximumSize(new java.awt.Dimension(32767, 15));
        progressBar.setMinimumSize(new java.awt.Dimension(10, 15));
        progressBar.setPreferredSize(new java.awt.Dimension(148, 15));

        shiftStateLable.setText(resourceMap.getString("shiftStateLable.text")); // NOI18N

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        // The separator spans the whole width. The 340-pixel gap, which may grow without limit,
        // keeps the update fields on the left and pushes the progress bar, the two status buttons
        // and the balance to the right edge.
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 756, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addComponent(updatedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(updated)
                .addGap(18, 18, 18)
                .addComponent(shiftStateLable)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 340, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(exceptionButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(balanceLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(balance)
                .addContainerGap())
        );

        // The separator is held at 2 pixels high. The row below is centred and most items are
        // fixed at 20 pixels, which fits the 34-pixel preferred height of the panel.
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(balance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(balanceLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updatedLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updated, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(exceptionButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(errorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(shiftStateLable))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the four text labels one shared height, so the values line up with their captions.
        statusPanelLayout.linkSize(SwingConstants.VERTICAL, new java.awt.Component[] {balance, balanceLabel, updated, updatedLabel});

        serviceToolBar.setRollover(true);
        serviceToolBar.setMinimumSize(new java.awt.Dimension(44, 33));
        // JToolBar uses its name as the window title when the bar is dragged out to float.
        serviceToolBar.setName("Панель кнопок"); // NOI18N
        serviceToolBar.setPreferredSize(new java.awt.Dimension(44, 30));

        sendPaymentsButton.setAction(actionMap.get("sendPaymentsNow")); // NOI18N
        sendPaymentsButton.setIcon(resourceMap.getIcon("RmaView.sendPaymentsButton.icon")); // NOI18N
        sendPaymentsButton.setText(resourceMap.getString("RmaView.sendPaymentsButton.text")); // NOI18N
        sendPaymentsButton.setToolTipText(resourceMap.getString("RmaView.sendPaymentsButton.toolTipText")); // NOI18N
        // Toolbar buttons take no focus, so a click does not pull the caret out of the fields in
        // the open tab.
        sendPaymentsButton.setFocusable(false);
        // Text is placed under the icon, which explains the 30–33 pixel toolbar height.
        sendPaymentsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        sendPaymentsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        serviceToolBar.add(sendPaymentsButton);
        sendPaymentsButton.getAccessibleContext().setAccessibleDescription("");

        // Toolbar separators are given a fixed 12-pixel width.
        jSeparator4.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator4);

        // This button shares the showConfigBox action with configMenuItem, so enabling or
        // disabling that action changes both controls.
        configureButton.setAction(actionMap.get("showConfigBox")); // NOI18N
        configureButton.setIcon(resourceMap.getIcon("RmaView.configureButton.icon")); // NOI18N
        configureButton.setText(resourceMap.getString("RmaView.configureButton.text")); // NOI18N
        configureButton.setToolTipText(resourceMap.getString("RmaView.configureButton.toolTipText")); // NOI18N
        configureButton.setFocusable(false);
        configureButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        configureButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(configureButton);
        configureButton.getAccessibleContext().setAccessibleDescription("");

        jSeparator5.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator5);

        uploadButton.setAction(actionMap.get("loadRegistry")); // NOI18N
        uploadButton.setIcon(resourceMap.getIcon("RmaView.uploadButton.icon")); // NOI18N
        uploadButton.setText(resourceMap.getString("RmaView.uploadButton.text")); // NOI18N
        uploadButton.setToolTipText(resourceMap.getString("RmaView.uploadButton.toolTipText")); // NOI18N
        uploadButton.setFocusable(false);
        uploadButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        uploadButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(uploadButton);

        jSeparator6.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator6);

        cartButton.setAction(actionMap.get("toMainMenuAction"));
        cartButton.setIcon(resourceMap.getIcon("cartButton.icon"));
        cartButton.setText(resourceMap.getString("cartButton.text")); // NOI18N
        cartButton.setToolTipText(resourceMap.getString("RmaView.cartButton.toolTipText")); // NOI18N
        cartButton.setFocusable(false);
        cartButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cartButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(cartButton);

        // This separator is wider and taller than the others and marks the end of the left button
        // group.
        jSeparator7.setSeparatorSize(new java.awt.Dimension(20, 44));
        serviceToolBar.add(jSeparator7);

        // jPanel1 is an empty filler. Its gap can grow from 0 up to Short.MAX_VALUE, so it soaks
        // up spare toolbar width and pushes the support, info and close buttons to the right end.
        jPanel1.setPreferredSize(new java.awt.Dimension(415, 26));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 436, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 26, Short.MAX_VALUE)
        );

        serviceToolBar.add(jPanel1);

        supportButton.setAction(actionMap.get("showSupportBox")); // NOI18N
        supportButton.setIcon(resourceMap.getIcon("RmaView.supportButton.icon")); // NOI18N
        supportButton.setText(resourceMap.getString("RmaView.supportButton.text")); // NOI18N
        supportButton.setToolTipText(resourceMap.getString("RmaView.supportButton.toolTipText")); // NOI18N
        supportButton.setFocusable(false);
        supportButton.setHorizontalTextPosition(SwingConstants.CENTER);
        supportButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        serviceToolBar.add(supportButton);

        // Shares showAboutBox with aboutMenuItem in the Help menu.
        infoButton.setAction(actionMap.get("showAboutBox")); // NOI18N
        infoButton.setIcon(resourceMap.getIcon("RmaView.infoButton.icon")); // NOI18N
        infoButton.setText(resourceMap.getString("RmaView.infoButton.text")); // NOI18N
        infoButton.setToolTipText(resourceMap.getString("RmaView.infoButton.toolTipText")); // NOI18N
        infoButton.setFocusable(false);
        infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        serviceToolBar.add(infoButton);

        jSeparator8.setPreferredSize(new java.awt.Dimension(12, 0));
        serviceToolBar.add(jSeparator8);

        // Shares the quit action with exitMenuItem. Disabling the action greys out both.
        closeButton.setAction(actionMap.get("quit")); // NOI18N
        closeButton.setIcon(resourceMap.getIcon("RmaView.closeButton.icon")); // NOI18N
        closeButton.setText(resourceMap.getString("RmaView.closeButton.text")); // NOI18N
        closeButton.setToolTipText(resourceMap.getString("RmaView.closeButton.toolTipText")); // NOI18N
        closeButton.setFocusable(false);
        closeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        closeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        serviceToolBar.add(closeButton);

        // BorderLayout with CENTER lets the tabbed pane fill the whole work area.
        workAreaPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        workAreaPanel.setLayout(new BorderLayout());

        // The tab strip takes no focus, so switching tabs does not move focus away from the
        // panel's fields.
        tabbedPane.setFocusable(false);

        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // throws. The view cannot be built without both tab icons.
        tabbedPane.addTab(resourceMap.getString("RmaView.paymentPanel.TabConstraints.tabTitle"), new javax.swing.ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/24/add.png")), paymentPanel);


        // Tabs keep the order they are added in. The payment tab is first, so it is the one
        // selected when the window opens.
        tabbedPane.addTab(resourceMap.getString("RmaView.searchPanel.TabConstraints.tabTitle2"), new javax.swing.ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/24/search_g.png")), searchPanel);

        workAreaPanel.add(tabbedPane, BorderLayout.CENTER);

        // The accessible name comes from resources, not from any tab title.
        tabbedPane.getAccessibleContext().setAccessibleName(resourceMap.getString("RmaView.tabbedPane.AccessibleContext.accessibleName1")); // NOI18N

        // The two popup menus are only filled here; nothing in this method attaches them to a
        // component.
        cancelMenuItem.setAction(actionMap.get("cancelPayment"));
        cancelMenuItem.setText(resourceMap.getString("RmaView.cancelMenuItem.text"));
        paymentPopupMenu.add(cancelMenuItem);
        paymentReprintMenuItem.setAction(actionMap.get("reprintPaymentFromQueue"));
        paymentReprintMenuItem.setText(resourceMap.getString("paymentReprintMenuItem.text"));
        paymentPopupMenu.add(paymentReprintMenuItem);
        addPaymentToCartMenuItem.setAction(actionMap.get("addPaymentToCart"));
        addPaymentToCartMenuItem.setText(resourceMap.getString("RmaView.addToCartMenuItem.text"));
        paymentPopupMenu.add(addPaymentToCartMenuItem);

        removeFromCartMenuItem.setAction(actionMap.get("removePaymentFromCart"));
        removeFromCartMenuItem.setText(resourceMap.getString("RmaView.removeFromCartMenuItem.text"));
        cartPopupMenu.add(removeFromCartMenuItem);
        reprintMenuItem.setAction(actionMap.get("reprintPaymentFromCart"));
        reprintMenuItem.setText(resourceMap.getString("reprintMenuItem.text"));
        cartPopupMenu.add(reprintMenuItem);

        // FrameView puts these parts into its frame. Each must be fully built before it is handed
        // over here.
        setComponent(workAreaPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
        setToolBar(serviceToolBar);

    }

    private JButton cartButton;
    private JMenuItem cancelMenuItem;
    private JPopupMenu paymentPopupMenu;
    private JMenuItem addPaymentToCartMenuItem;
    private JPopupMenu cartPopupMenu;
    private JMenuItem reprintMenuItem;
    private JMenuItem paymentReprintMenuItem;
    private JMenuItem removeFromCartMenuItem;
    private JLabel balanceLabel;
    private JLabel balance;
    private JLabel updatedLabel;
    private JLabel updated;
    private JLabel shiftStateLable;
    private JMenuItem historyMenuItem;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JMenuBar menuBar;
    private RmaPaymentPanel paymentPanel;
    private JMenu shiftMenu;
    private ru.torteza.rma.RmaSearchPanel searchPanel;
    private JToolBar serviceToolBar;
    private JPanel statusPanel;
    private JProgressBar progressBar;
    private JPanel workAreaPanel;
    private JButton sendPaymentsButton; 
    private JButton supportButton;
    private JButton infoButton;
    private JButton configureButton;
    private javax.swing.JButton closeButton;

    private JButton uploadButton;

    private JButton exceptionButton;
    private JButton errorButton;

    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator5;
    private JToolBar.Separator jSeparator6;
    private JToolBar.Separator jSeparator7;
    private JToolBar.Separator jSeparator8;
    private javax.swing.JTabbedPane tabbedPane;

    private javax.swing.JMenuItem customSaleMenuItem;

    private JMenuItem closeShiftMenuItem;
    private JMenuItem configMenuItem;
    private JMenuItem connect2ShiftMenuItem;
    private JMenuItem exitMenuItem;
    private JMenu frMenu;
    private JPanel jPanel1;
    private JMenuItem kkmInfoMenuItem;
    private JMenuItem openShiftMenuItem;
    private JMenuItem resetMenuItem;
    private JMenuItem shiftResultsMenuItem;
    private JMenuItem shiftTipesMenuItem;
    private JMenuItem xReportMenuItem;
    private JMenuItem zReportMenuItem;

}
