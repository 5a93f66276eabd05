/*
 * Builds a Swing panel that shows search results as a table of payments with summary rows beneath
 * it, and hands every value-bearing widget to outside code through getters. The constructor runs
 * initComponents once, so every component exists and is laid out before any getter can be called.
 * The panel never writes result data itself: value labels start as "0" or placeholder text, and
 * the table starts with an empty model, until callers overwrite them through the returned
 * references. Its only behaviour of its own is the small button, which opens a modal
 * PaymentColorsDialog centred on the application's main frame.
 */
package ru.torteza.rma;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ru.torteza.rma.model.PaymentColorsDialog;

public class RmaSearchPanelResult extends JPanel {

    /**
     * Creates new form RmaSearchPanelResult
     */
    public RmaSearchPanelResult() {
        // Every field below is null until this call finishes, so it must stay the first thing the
        // constructor does; the getters depend on it having run.
        initComponents();
    }

    /**
     * Each getter returns the single component created in initComponents, not a copy, so callers
     * change the live widget on screen. Swing components like these are normally touched only on
     * the event dispatch thread.
     */
    public JLabel getErrorLabel() {
        return errorLabel;
    }

    public JLabel getErrorValueLabel() {
        return errorValueLabel;
    }
    
    
    /**
     * The scroll pane is exposed alongside the table so callers can reach the viewport or scroll
     * bars; the table itself is already installed as its view.
     */
    public JScrollPane getPaymentScrollPane() {
        return paymentScrollPane;
    }

    /**
     * The table starts with a model that has no rows and no columns. Callers must supply a model
     * or columns through this reference before anything appears.
     */
    public JTable getPaymentTable() {
        return paymentTable;
    }

    public JLabel getProcessedLabel() {
        return processedLabel;
    }

    public JLabel getProcessedValueLabel() {
        return processedValueLabel;
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public JLabel getStatusValueLabel() {
        return statusValueLabel;
    }

    public JLabel getSubstatusLabel() {
        return substatusLabel;
    }

    public JLabel getSubstatusValueLabel() {
        return substatusValueLabel;
    }

    /**
     * Unsuffixed sum and total labels sit in the lower totals row (jPanel1). The versions ending
     * in Page sit in the pagesPanel row above it.
     */
    public JLabel getSumCommLabel() {
        return sumCommLabel;
    }

    public JLabel getSumIncomeLabel() {
        return sumIncomeLabel;
    }

    public JLabel getTotalLabel() {
        return totalLabel;
    }

    /**
     * Returns the field rmaNavigatePanel1, which sits at the right end of the pagesPanel row.
     */
    public RmaNavigatePanel getRmaNavigatePanel() {
        return rmaNavigatePanel1;
    }

    public JLabel getSumCommLabelPage() {
        return sumCommLabelPage;
    }

    public JLabel getSumIncomeLabelPage() {
        return sumIncomeLabelPage;
    }

    public JLabel getTotalLabelPage() {
        return totalLabelPage;
    }

    /**
     * Caption labels, jPanel1, paymentInformationPanel and the button have no getters, so their
     * text and layout stay as initComponents left them.
     */
    public JPanel getPagesPanel() {
        return pagesPanel;
    }

    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All components are created before any is configured, because the group layouts further
        // down refer to several of them at once.
        pagesPanel = new javax.swing.JPanel();
        paymentsLabel = new javax.swing.JLabel();
        totalLabelPage = new javax.swing.JLabel();
        sumLabel = new javax.swing.JLabel();
        sumIncomeLabelPage = new javax.swing.JLabel();
        commissionLabel = new javax.swing.JLabel();
        sumCommLabelPage = new javax.swing.JLabel();
        rmaNavigatePanel1 = new RmaNavigatePanel();
        jPanel1 = new javax.swing.JPanel();
        totalPaymentsLabel = new javax.swing.JLabel();
        totalLabel = new javax.swing.JLabel();
        totalSumLabel = new javax.swing.JLabel();
        sumIncomeLabel = new javax.swing.JLabel();
        totalCommissionLabel = new javax.swing.JLabel();
        sumCommLabel = new javax.swing.JLabel();
        paymentInformationPanel = new javax.swing.JPanel();
        processedLabel = new javax.swing.JLabel();
        processedValueLabel = new javax.swing.JLabel();
        statusLabel = new javax.swing.JLabel();
        statusValueLabel = new javax.swing.JLabel();
        substatusLabel = new javax.swing.JLabel();
        substatusValueLabel = new javax.swing.JLabel();
        errorLabel = new javax.swing.JLabel();
        errorValueLabel = new javax.swing.JLabel();
        showColorsBut = new javax.swing.JButton();
        paymentScrollPane = new javax.swing.JScrollPane();
        paymentTable = new javax.swing.JTable();

        // Each component's name matches its field name.
        setName("Form"); // NOI18N

        // The 3-pixel empty left border matches the one on jPanel1, so both summary rows start at
        // the same indent.
        pagesPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 0));
        pagesPanel.setName("pagesPanel"); // NOI18N
        // The 17-pixel height agrees with the outer vertical layout, which pins this panel to
        // exactly 17 pixels.
        pagesPanel.setPreferredSize(new java.awt.Dimension(720, 17));

        // Caption texts, the border title and the button icon are all read from this ResourceMap.
        // It is fetched through the RmaApp application instance, the same instance the button
        // handler uses to find the main frame.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(RmaSearchPanelResult.class);
        paymentsLabel.setText(resourceMap.getString("RmaSearchPanelResult.paymentsLabel.text")); // NOI18N
        paymentsLabel.setName("paymentsLabel"); // NOI18N

        // Style 1 is Font.BOLD, so value labels show bold 11-point Tahoma, while caption labels
        // keep the default font. Each value starts at "0" until a caller sets it.
        totalLabelPage.setFont(new java.awt.Font("Tahoma", 1, 11));
        totalLabelPage.setText("0"); // NOI18N
        totalLabelPage.setName("totalLabelPage"); // NOI18N

        sumLabel.setText(resourceMap.getString("RmaSearchPanelResult.sumLabel.text")); // NOI18N
        sumLabel.setName("sumLabel"); // NOI18N

        sumIncomeLabelPage.setFont(new java.awt.Font("Tahoma", 1, 11));
        sumIncomeLabelPage.setText("0"); // NOI18N
        sumIncomeLabelPage.setName("sumIncomeLabelPage"); // NOI18N

        commissionLabel.setText(resourceMap.getString("RmaSearchPanelResult.commissionLabel.text")); // NOI18N
        commissionLabel.setName("commissionLabel"); // NOI18N

        sumCommLabelPage.setFont(new java.awt.Font("Tahoma", 1, 11));
        sumCommLabelPage.setText("0"); // NOI18N
        sumCommLabelPage.setName("sumCommLabelPage"); // NOI18N

        rmaNavigatePanel1.setName("rmaNavigatePanel1"); // NOI18N
        // Preferred 90 by 17 keeps the navigation panel as tall as the row, and the vertical group
        // below holds it at that preferred height.
        rmaNavigatePanel1.setPreferredSize(new java.awt.Dimension(90, 17));

        javax.swing.GroupLayout pagesPanelLayout = new javax.swing.GroupLayout(pagesPanel);
        pagesPanel.setLayout(pagesPanelLayout);
        // Caption and value pairs run left to right with small related gaps. The gap before the
        // navigation panel prefers 291 pixels and can grow without limit, which pushes the
        // navigation panel to the right edge as the panel widens.
        pagesPanelLayout.setHorizontalGroup(
            pagesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pagesPanelLayout.createSequentialGroup()
                .addComponent(paymentsLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalLabelPage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumIncomeLabelPage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(commissionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumCommLabelPage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 291, Short.MAX_VALUE)
                .addComponent(rmaNavigatePanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The six labels share a baseline so captions and bold values line up. The trailing
        // container gap takes any extra height, so the row stays at the top of its 17 pixels.
        pagesPanelLayout.setVerticalGroup(
            pagesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pagesPanelLayout.createSequentialGroup()
                .addGroup(pagesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pagesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(paymentsLabel)
                        .addComponent(totalLabelPage)
                        .addComponent(sumLabel)
                        .addComponent(sumIncomeLabelPage)
                        .addComponent(commissionLabel)
                        .addComponent(sumCommLabelPage))
                    .addComponent(rmaNavigatePanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Holds the totals row, with the same 3-pixel left indent as pagesPanel.
        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 0));
        jPanel1.setName("jPanel1"); // NOI18N

        totalPaymentsLabel.setText(resourceMap.getString("RmaSearchPanelResult.totalPaymentsLabel.text")); // NOI18N
        totalPaymentsLabel.setName("totalPaymentsLabel"); // NOI18N

        totalLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        totalLabel.setText("0"); // NOI18N
        totalLabel.setName("totalLabel"); // NOI18N

        totalSumLabel.setText(resourceMap.getString("RmaSearchPanelResult.totalSumLabel.text")); // NOI18N
        totalSumLabel.setName("totalSumLabel"); // NOI18N

        sumIncomeLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        sumIncomeLabel.setText("0"); // NOI18N
        sumIncomeLabel.setName("sumIncomeLabel"); // NOI18N

        totalCommissionLabel.setText(resourceMap.getString("RmaSearchPanelResult.totalCommissionLabel.text")); // NOI18N
        totalCommissionLabel.setName("totalCommissionLabel"); // NOI18N

        sumCommLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        sumCommLabel.setText("0"); // NOI18N
        sumCommLabel.setName("sumCommLabel"); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Related gaps keep each caption next to its value, while unrelated (wider) gaps separate
        // the three pairs. The trailing gap prefers 322 pixels and stretches, so the labels stay
        // left-aligned.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(totalPaymentsLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(totalSumLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumIncomeLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(totalCommissionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumCommLabel)
                .addContainerGap(322, Short.MAX_VALUE))
        );
        // One baseline-aligned parallel group with no container gaps, so the row is only as tall
        // as its labels.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(totalPaymentsLabel)
                .addComponent(totalLabel)
                .addComponent(totalSumLabel)
                .addComponent(sumIncomeLabel)
                .addComponent(totalCommissionLabel)
                .addComponent(sumCommLabel))
        );

        // An etched border with a title from the resource map frames the four caption and value
        // pairs below.
        paymentInformationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), resourceMap.getString("paymentInformationPanel.border.title"))); // NOI18N
        paymentInformationPanel.setName("paymentInformationPanel"); // NOI18N

        processedLabel.setText(resourceMap.getString("RmaSearchPanelResult.processedLabel.text")); // NOI18N
        processedLabel.setName("processedLabel"); // NOI18N

        processedValueLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        // The texts "jLabel12", "jLabel13", "jLabel14" and "err" are what shows in these value
        // labels until a caller replaces them through the getters.
        processedValueLabel.setText("jLabel12"); // NOI18N
        processedValueLabel.setName("processedValueLabel"); // NOI18N

        statusLabel.setText(resourceMap.getString("RmaSearchPanelResult.statusLabel.text")); // NOI18N
        statusLabel.setName("statusLabel"); // NOI18N

        statusValueLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        statusValueLabel.setText("jLabel13"); // NOI18N
        statusValueLabel.setName("statusValueLabel"); // NOI18N

        substatusLabel.setText(resourceMap.getString("RmaSearchPanelResult.substatusLabel.text")); // NOI18N
        substatusLabel.setName("substatusLabel"); // NOI18N

        substatusValueLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        substatusValueLabel.setText("jLabel14"); // NOI18N
        substatusValueLabel.setName("substatusValueLabel"); // NOI18N

        errorLabel.setText(resourceMap.getString("RmaSearchPanelResult.errorLabel.text")); // NOI18N
        errorLabel.setName("errorLabel"); // NOI18N

        errorValueLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        errorValueLabel.setText("err"); // NOI18N
        // A minimum of 100 by 14 keeps the error value readable when space is short. The
        // horizontal layout also gives it a preferred width of 268 and lets it stretch, so it
        // takes whatever width is left at the end of the row.
        errorValueLabel.setMinimumSize(new java.awt.Dimension(100, 14));
        errorValueLabel.setName("errorValueLabel"); // NOI18N

        javax.swing.GroupLayout paymentInformationPanelLayout = new javax.swing.GroupLayout(paymentInformationPanel);
        paymentInformationPanel.setLayout(paymentInformationPanelLayout);
        // Container gaps at both ends inset the row inside the titled border. Only errorValueLabel
        // can grow, so the other labels keep their preferred widths.
        paymentInformationPanelLayout.setHorizontalGroup(
            paymentInformationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(paymentInformationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(processedLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(processedValueLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusValueLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(substatusLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(substatusValueLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorValueLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
                .addContainerGap())
        );
        // All eight labels share a baseline. The error label is held at its preferred height, and
        // the trailing container gap absorbs any extra vertical space.
        paymentInformationPanelLayout.setVerticalGroup(
            paymentInformationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(paymentInformationPanelLayout.createSequentialGroup()
                .addGroup(paymentInformationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(processedLabel)
                    .addComponent(processedValueLabel)
                    .addComponent(statusLabel)
                    .addComponent(statusValueLabel)
                    .addComponent(substatusLabel)
                    .addComponent(substatusValueLabel)
                    .addComponent(errorLabel)
                    .addComponent(errorValueLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The button is drawn as a bare icon, with no border, no fill, no focus painting and no
        // rollover. The outer layout gives it fixed PREFERRED_SIZE, 16, PREFERRED_SIZE limits in
        // both directions, so it is laid out at 16 by 16 whatever sizes are set here.
        showColorsBut.setIcon(resourceMap.getIcon("RmaSearchPanelResult.showColorsBut.icon")); // NOI18N
        showColorsBut.setText(resourceMap.getString("RmaSearchPanelResult.showColorsBut.text")); // NOI18N
        showColorsBut.setBorderPainted(false);
        showColorsBut.setContentAreaFilled(false);
        showColorsBut.setFocusPainted(false);
        showColorsBut.setFocusable(false);
        showColorsBut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        showColorsBut.setMargin(new java.awt.Insets(-1, -1, -1, -1));
        showColorsBut.setMaximumSize(new java.awt.Dimension(24, 24));
        showColorsBut.setMinimumSize(new java.awt.Dimension(28, 28));
        showColorsBut.setName("showColorsBut"); // NOI18N
        showColorsBut.setPreferredSize(new java.awt.Dimension(28, 28));
        showColorsBut.setRolloverEnabled(false);
        // The anonymous listener only forwards the event to showColorsButActionPerformed, where
        // the behaviour lives.
        showColorsBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showColorsButActionPerformed(evt);
            }
        });

        paymentScrollPane.setName("paymentScrollPane"); // NOI18N

        // The empty two-dimensional data array and the empty column array give a model with zero
        // rows and zero columns, so the table is blank until a caller replaces the model.
        paymentTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // AUTO_RESIZE_ALL_COLUMNS spreads any width change across all columns, so the table fits
        // the viewport and never needs a horizontal scroll bar.
        paymentTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        paymentTable.setName("paymentTable"); // NOI18N
        // With reordering turned off, users cannot drag columns, so view column positions match
        // model positions unless code moves columns itself.
        paymentTable.getTableHeader().setReorderingAllowed(false);
        // Putting the table in the scroll pane's viewport is what makes the scroll pane show the
        // table header above the rows.
        paymentScrollPane.setViewportView(paymentTable);

        // Horizontally, all sections share one column between container gaps and can stretch to
        // the panel's width. The totals row and the button form a sequence aligned to the trailing
        // edge, with an unrelated gap between them.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(paymentInformationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pagesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 783, Short.MAX_VALUE)
                    .addComponent(paymentScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 783, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(showColorsBut, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // From top to bottom the sections are: the table (preferred 291 pixels, the only section
        // that grows with the window), a fixed 8-pixel gap, pagesPanel pinned at 17 pixels, then
        // the totals row with the button aligned to its bottom edge, and finally
        // paymentInformationPanel at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(paymentScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE)
                .addGap(8, 8, 8)
                .addComponent(pagesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(showColorsBut, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(paymentInformationPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A new dialog is built on every click, owned by the main frame, and the true argument makes
     * it modal. Because it is modal, setVisible(true) blocks this handler until the dialog closes,
     * and no dialog instance is kept between clicks.
     */
    private void showColorsButActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showColorsButActionPerformed
        PaymentColorsDialog pcd = new PaymentColorsDialog(RmaApp.getApplication().getMainFrame(),true);
        
        // Centring must come before setVisible, because the modal setVisible call does not return
        // until the dialog is closed.
        pcd.setLocationRelativeTo(RmaApp.getApplication().getMainFrame());
        pcd.setVisible(true);
    }//GEN-LAST:event_showColorsButActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel commissionLabel;
    private javax.swing.JLabel errorLabel;
    private javax.swing.JLabel errorValueLabel;
    /**
     * jPanel1 is the totals row beneath pagesPanel. It holds totalLabel, sumIncomeLabel and
     * sumCommLabel with their captions.
     */
    private javax.swing.JPanel jPanel1;
    /**
     * pagesPanel is the row directly under the table. It holds the Page-suffixed labels and the
     * navigation panel.
     */
    private javax.swing.JPanel pagesPanel;
    private javax.swing.JPanel paymentInformationPanel;
    private javax.swing.JScrollPane paymentScrollPane;
    private javax.swing.JTable paymentTable;
    private javax.swing.JLabel paymentsLabel;
    private javax.swing.JLabel processedLabel;
    private javax.swing.JLabel processedValueLabel;
    /**
     * RmaNavigatePanel is the only component here that is not a plain Swing class. It is created
     * with its no-argument constructor and exposed through getRmaNavigatePanel.
     */
    private RmaNavigatePanel rmaNavigatePanel1;
    private javax.swing.JButton showColorsBut;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel statusValueLabel;
    private javax.swing.JLabel substatusLabel;
    private javax.swing.JLabel substatusValueLabel;
    private javax.swing.JLabel sumCommLabel;
    private javax.swing.JLabel sumCommLabelPage;
    private javax.swing.JLabel sumIncomeLabel;
    private javax.swing.JLabel sumIncomeLabelPage;
    private javax.swing.JLabel sumLabel;
    private javax.swing.JLabel totalCommissionLabel;
    /**
     * totalLabel belongs to the lower totals row, and totalLabelPage (declared below) belongs to
     * the pagesPanel row. Both start as "0".
     */
    private javax.swing.JLabel totalLabel;
    private javax.swing.JLabel totalLabelPage;
    private javax.swing.JLabel totalPaymentsLabel;
    private javax.swing.JLabel totalSumLabel;
    // End of variables declaration//GEN-END:variables
}
