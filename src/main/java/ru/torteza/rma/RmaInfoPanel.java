/*
 * Swing panel that shows a menu item's service limits, its commission settings and a table of
 * commission steps. The constructor builds the components, then swaps the table's placeholder
 * model for a CommissionTableModel. init(MenuItem) copies the values from the item's Service and
 * Commission into the value labels. It shows the steps section only when there are steps, and it
 * hides the payments section on every call. Until init runs with a non-null item, the value labels
 * keep the placeholder text set in initComponents.
 */
package ru.torteza.rma;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXTitledSeparator;

import rmai18n.LocBundle;

import ru.torteza.rma.app.components.RoundedBorder;
import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.CommissionType;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.model.CommissionTableModel;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.utils.SumFormatter;

/**
 *
 * Панель с информацией по услуге (ее комиссии) и/или о последнем платеже
 * 
 */
public class RmaInfoPanel extends javax.swing.JPanel {

    /**
     * Created once in the constructor and kept on stepsTable, so init swaps steps into this same
     * model instead of installing a new one.
     */
    private CommissionTableModel commissionTableModel;
    private final Border border=new RoundedBorder(2, 3, 2, 3);
    
    /**
     * Creates new form RmaInfoPanel
     */
    public RmaInfoPanel() {
        // Must run first because it creates stepsTable and every label; the lines below would
        // throw NullPointerException without it.
        initComponents();
        stepsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Set after initComponents because that method installs its own empty DefaultTableModel on
        // stepsTable, which would otherwise replace this one.
        commissionTableModel=new CommissionTableModel();
        stepsTable.setModel(commissionTableModel);
        
        
    }
    
    
    /**
     * A null item changes nothing, so the labels keep the previous item's values or the
     * placeholders. A non-null item must return a non-null service and commission, or the first
     * dereference throws NullPointerException.
     */
    public void init(MenuItem menuItem) {

        if (menuItem != null) {
            // Shown in place of any value that is absent or treated as absent.
            final String empty = "-";
            Service srv = menuItem.getService();
            
            // The short id is printed as plain decimal, for example 42 becomes "42".
            serviceNumberLabel.setText(Short.toString(srv.getId()));
            // Both null and zero mean no limit and show "-". The value goes through intValue
            // before both the zero test and formatting, so SumFormatter receives an int.
            minSumLabel.setText(  ( srv.getMinSum() != null && srv.getMinSum().intValue() != 0 )?SumFormatter.format(srv.getMinSum().intValue()):empty);
            maxSumLabel.setText(  ( srv.getMaxSum() != null && srv.getMaxSum().intValue() != 0 )?SumFormatter.format(srv.getMaxSum().intValue()):empty);

            Commission comm = menuItem.getCommission();
            
            // Only CommissionType.Direct gets the direct text; every other type, null included,
            // falls through to the revert text.
            typeLabel.setText(comm.getType()==CommissionType.Direct ? LocBundle.getMessage("rma.info.direct") : LocBundle.getMessage("rma.info.revert"));
            // Same rule as the service sums: null or an int value of zero shows "-".
            minCommissionLabel.setText( ( comm.getMin() != null && comm.getMin().intValue() != 0 )?SumFormatter.format( comm.getMin().intValue()):empty);
            maxCommissionLabel.setText(( comm.getMax() != null && comm.getMax().intValue() != 0 )?SumFormatter.format(comm.getMax().intValue()):empty);
            // Unlike the limits above, only null shows "-"; a round order of zero is printed as
            // "0".
            roundLabel.setText( (comm.getRoundOrder() == null)?empty:Integer.toString(comm.getRoundOrder().intValue()));
            
            // Percent and fixed value go to SumFormatter with no null or zero check, so a zero is
            // shown formatted rather than as "-".
            defaultPercentLabel.setText(SumFormatter.format(comm.getPercentValue()));
            defaultSumLabel.setText(SumFormatter.format(comm.getFixedValue()));
        
            // The steps separator and scroll pane are shown or hidden together. With a null or
            // empty list the model is not cleared, so it still holds the previous item's steps,
            // just hidden.
            if (comm.getSteps()!=null && comm.getSteps().size()>0) {
                commissionTableModel.setSteps(comm.getSteps());
                stepsScrollPanel.setVisible(true);
                stepSeparator.setVisible(true);
            } else {
                stepsScrollPanel.setVisible(false);
                stepSeparator.setVisible(false);
            }
            // Runs on each non-null init whatever the steps outcome. Because GroupLayout skips
            // invisible components by default, the space reserved for the payments section
            // collapses.
            paymentsPanel.setVisible(false);  // DISABLED PAYMENTS INFO 
            paymentsSeparator.setVisible(false);
            
            
        }
        
    }
    
    public void initPayments(Record[] records) {
    }

    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured, because the layout code below
        // refers to all of them.
        serviceNumber = new JLabel();
        serviceNumberLabel = new JLabel();
        minSum = new JLabel();
        minSumLabel = new JLabel();
        maxSum = new JLabel();
        maxSumLabel = new JLabel();
        serviceSeparator = new JXTitledSeparator();
        commissionSeparator = new JXTitledSeparator();
        type = new JLabel();
        typeLabel = new JLabel();
        minCommission = new JLabel();
        minCommissionLabel = new JLabel();
        maxCommission = new JLabel();
        maxCommissionLabel = new JLabel();
        round = new JLabel();
        roundLabel = new JLabel();
        defaultPercent = new JLabel();
        defaultPercentLabel = new JLabel();
        defaultSum = new JLabel();
        defaultSumLabel = new JLabel();
        stepsScrollPanel = new JScrollPane();
        stepsTable = new JTable();
        stepSeparator = new JXTitledSeparator();
        paymentsSeparator = new JXTitledSeparator();
        paymentsPanel = new JPanel();

        // Titled border with an empty title, so the panel gets a frame but no caption.
        setBorder(BorderFactory.createTitledBorder(""));

        // Style 1 is Font.BOLD, so captions are bold 11-point and value labels keep the default
        // font.
        serviceNumber.setFont(new Font("Tahoma", 1, 11));
        serviceNumber.setHorizontalAlignment(SwingConstants.RIGHT);

        // Caption texts come from this class's resource map in the Swing Application Framework,
        // under keys of the form "RmaInfoPanel.<component>.text"; the empty Object array passes no
        // format arguments.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaInfoPanel.class);
        serviceNumber.setText(resourceMap.getString("RmaInfoPanel.serviceNumber.text", new Object[0])); // NOI18N

        // Placeholder text, replaced by init.
        serviceNumberLabel.setText("jLabel2");

        minSum.setFont(new Font("Tahoma", 1, 11));
        minSum.setHorizontalAlignment(SwingConstants.RIGHT);
        minSum.setText(resourceMap.getString("RmaInfoPanel.minSum.text", new Object[0])); // NOI18N

        minSumLabel.setText("jLabel4");

        maxSum.setFont(new Font("Tahoma", 1, 11));
        maxSum.setHorizontalAlignment(SwingConstants.RIGHT);
        maxSum.setText(resourceMap.getString("RmaInfoPanel.maxSum.text", new Object[0])); // NOI18N

        maxSumLabel.setText("jLabel6");

        serviceSeparator.setTitle(resourceMap.getString("RmaInfoPanel.serviceSeparator.title", new Object[0])); // NOI18N

        commissionSeparator.setTitle(resourceMap.getString("RmaInfoPanel.commissionSeparator.title", new Object[0])); // NOI18N

        type.setFont(new Font("Tahoma", 1, 11));
        type.setText(resourceMap.getString("RmaInfoPanel.type.text", new Object[0])); // NOI18N

        typeLabel.setText("jLabel13");

        minCommission.setFont(new Font("Tahoma", 1, 11));
        minCommission.setText(resourceMap.getString("RmaInfoPanel.minCommission.text", new Object[0])); // NOI18N

        minCommissionLabel.setText("jLabel14");

        maxCommission.setFont(new Font("Tahoma", 1, 11));
        maxCommission.setText(resourceMap.getString("RmaInfoPanel.maxCommission.text", new Object[0])); // NOI18N

        maxCommissionLabel.setText("jLabel15");

        round.setFont(new Font("Tahoma", 1, 11));
        round.setText(resourceMap.getString("RmaInfoPanel.round.text", new Object[0])); // NOI18N

        roundLabel.setText("jLabel16");

        defaultPercent.setFont(new Font("Tahoma", 1, 11));
        defaultPercent.setText(resourceMap.getString("RmaInfoPanel.defaultPercent.text", new Object[0])); // NOI18N

        defaultPercentLabel.setText("jLabel17");

        defaultSum.setFont(new Font("Tahoma", 1, 11));
        defaultSum.setText(resourceMap.getString("RmaInfoPanel.defaultSum.text", new Object[0])); // NOI18N

        defaultSumLabel.setText("jLabel18");

        // A model with no rows or columns, only there until the constructor installs
        // commissionTableModel.
        stepsTable.setModel(new DefaultTableModel(
            new Object [][] {
                
            },
            new String [] {
            
            }
        ));
        // The table cannot take keyboard focus, and its columns cannot be dragged, so they stay in
        // model order.
        stepsTable.setFocusable(false);
        stepsTable.getTableHeader().setReorderingAllowed(false);
        stepsScrollPanel.setViewportView(stepsTable);

        stepSeparator.setTitle(resourceMap.getString("RmaInfoPanel.stepSeparator.title", new Object[0])); // NOI18N

        // This separator's title is read with a key under "RmaView" rather than "RmaInfoPanel",
        // still through this class's resource map.
        paymentsSeparator.setTitle(resourceMap.getString("RmaView.paymentPanel", new Object[0])); // NOI18N
        // FlowLayout.LEFT packs any children from the left edge; the minimum size keeps the panel
        // at least 22 by 10 pixels.
        paymentsPanel.setMinimumSize(new Dimension(22, 10));
        paymentsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // GroupLayout places every component in one column between container gaps. Each caption is
        // right-aligned beside its value label.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Full-width items default to 245 pixels and can stretch to Short.MAX_VALUE. Commission
        // rows are indented 10 pixels, and their value column defaults to 113 pixels. The service
        // value column defaults to 66 pixels and is followed by a fixed 50-pixel gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(paymentsPanel, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addComponent(paymentsSeparator, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(defaultPercent, Alignment.TRAILING)
                            .addComponent(defaultSum, Alignment.TRAILING)
                            .addComponent(type, Alignment.TRAILING)
                            .addComponent(round, Alignment.TRAILING)
                            .addComponent(minCommission, Alignment.TRAILING)
                            .addComponent(maxCommission, Alignment.TRAILING))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(defaultSumLabel, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .addComponent(defaultPercentLabel, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .addComponent(roundLabel, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .addComponent(maxCommissionLabel, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .addComponent(minCommissionLabel, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .addComponent(typeLabel, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)))
                    .addComponent(commissionSeparator, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(serviceNumber, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
                            .addComponent(minSum, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(maxSum, Alignment.TRAILING))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(maxSumLabel, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE)
                            .addComponent(serviceNumberLabel, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE)
                            .addComponent(minSumLabel, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE))
                        .addGap(50, 50, 50))
                    .addComponent(serviceSeparator, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addComponent(stepsScrollPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                    .addComponent(stepSeparator, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))
                .addContainerGap())
        );
        // From top to bottom: the payments separator and a panel fixed at 134 pixels high; the
        // service separator and three service rows; an 18-pixel gap; the commission separator and
        // six rows; the steps separator and a scroll pane fixed at 87 pixels. A bottom gap of at
        // least 30 pixels takes any extra height. Service rows are center-aligned and commission
        // rows are baseline-aligned.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(paymentsSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(paymentsPanel, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(serviceSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(serviceNumberLabel)
                    .addComponent(serviceNumber))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(minSum)
                    .addComponent(minSumLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(maxSumLabel)
                    .addComponent(maxSum))
                .addGap(18, 18, 18)
                .addComponent(commissionSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(type)
                    .addComponent(typeLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(minCommission)
                    .addComponent(minCommissionLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(maxCommission)
                    .addComponent(maxCommissionLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(round)
                    .addComponent(roundLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(defaultPercent)
                    .addComponent(defaultPercentLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(defaultSum)
                    .addComponent(defaultSumLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(stepSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(stepsScrollPanel, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        // Gives the six service caption and value labels one common height, so the center-aligned
        // service rows line up evenly.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {maxSum, maxSumLabel, minSum, minSumLabel, serviceNumber, serviceNumberLabel});

    }// </editor-fold>//GEN-END:initComponents

    
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JXTitledSeparator commissionSeparator;
    /**
     * Names without the Label suffix are bold captions filled from the resource map; the matching
     * names with the suffix are the values written by init.
     */
    private JLabel defaultPercent;
    private JLabel defaultPercentLabel;
    private JLabel defaultSum;
    private JLabel defaultSumLabel;
    private JLabel maxCommission;
    private JLabel maxCommissionLabel;
    private JLabel maxSum;
    private JLabel maxSumLabel;
    private JLabel minCommission;
    private JLabel minCommissionLabel;
    private JLabel minSum;
    private JLabel minSumLabel;
    private JPanel paymentsPanel;
    private JXTitledSeparator paymentsSeparator;
    private JLabel round;
    private JLabel roundLabel;
    private JLabel serviceNumber;
    private JLabel serviceNumberLabel;
    private JXTitledSeparator serviceSeparator;
    private JXTitledSeparator stepSeparator;
    /**
     * Its visibility is switched by init together with stepSeparator, depending on whether the
     * commission has steps.
     */
    private JScrollPane stepsScrollPanel;
    /**
     * Set to single selection in the constructor and backed by commissionTableModel.
     */
    private JTable stepsTable;
    private JLabel type;
    private JLabel typeLabel;
    // End of variables declaration//GEN-END:variables
}
