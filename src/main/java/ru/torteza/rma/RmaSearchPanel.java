/*
 * Builds a Swing search form of three stacked filter rows above an empty content area, and exposes
 * every input through getters so that other code can read and drive it. Row one holds four
 * payment-status check boxes, a from/to date range and the search button. Row two holds an
 * editable service combo, account, document and sum fields, and the reset button. Row three holds
 * the shift controls, whose enabled state follows shiftCheckBox through a change listener. The
 * constructor must run initComponents before anything else, because every later step uses the
 * components it creates; it then makes the result and no-result panels, which it keeps but never
 * places, since contentPanel starts empty.
 */
package ru.torteza.rma;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Holds only layout and the shift toggle logic; the search and reset buttons get no listeners
 * here, so what they do depends on code that fetches them through the getters.
 */
public class RmaSearchPanel extends javax.swing.JPanel {

    /**
     * Created once in the constructor and never added to this panel's component tree here; the
     * same instance is returned by every call to getResultPanel.
     */
    private RmaSearchPanelResult resultPanel;
    /**
     * Same lifecycle as resultPanel: created once, never placed here, handed out by
     * getNoResultPanel.
     */
    private RmaSearchPanelNoResult noResultPanel;
    

    /** Creates new form RmaSearchPanel */
    public RmaSearchPanel() {
        // Must come first: the handler call and the decorator below read fields that are null
        // until initComponents assigns them, so swapping the order throws a NullPointerException.
        initComponents();
        resultPanel = new RmaSearchPanelResult();
        noResultPanel = new RmaSearchPanelNoResult();
        // The handler never reads its event, so passing null is fine; running it once makes the
        // shift controls match the check box, which starts unselected, so the combo and both shift
        // date pickers start disabled.
        shiftCheckBoxStateChanged(null);
        // Adds type-ahead to the editable combo; the combo is created with no items, so completion
        // has nothing to match until a caller fills its model.
        AutoCompleteDecorator.decorate(listServiceCombo);
    }

    /**
     * These getters return the live components, not copies of their values, so callers read input
     * and change state such as selection or text directly on the form.
     */
    public JTextField getAccountField() {
        return accountField;
    }

    public JLabel getAccountLabel() {
        return accountLabel;
    }

    public JTextField getDocField() {
        return docField;
    }

    public JCheckBox getErrorPaymentsCheckBox() {
        return errorPaymentsCheckBox;
    }

    public JXDatePicker getFromDatePicker() {
        return fromDatePicker;
    }

    public JCheckBox getNewPaymentsCheckBox() {
        return newPaymentsCheckBox;
    }

    /**
     * Uses BorderLayout and starts empty; a child added at CENTER fills the space under the filter
     * rows, which is where a caller can show the result or no-result panel.
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Returns the single instance made in the constructor, not a fresh panel per call.
     */
    public RmaSearchPanelNoResult getNoResultPanel() {
        return noResultPanel;
    }

    public RmaSearchPanelResult getResultPanel() {
        return resultPanel;
    }

    public JCheckBox getShiftCheckBox() {
        return shiftCheckBox;
    }

    public JComboBox getShiftComboBox() {
        return shiftComboBox;
    }

    public JXDatePicker getShiftFromDatePicker() {
        return shiftFromDatePicker;
    }

    public JXDatePicker getShiftToDatePicker() {
        return shiftToDatePicker;
    }

    public JCheckBox getProcessingPaymentsCheckBox() {
        return processingPaymentsCheckBox;
    }

    public JButton getResetButton() {
        return resetButton;
    }

    /**
     * No action listener is attached in this class, so clicking does nothing until a caller
     * registers one on the returned button.
     */
    public JButton getSearchButton() {
        return searchButton;
    }

    public JCheckBox getSuccsessPaymentsCheckBox() {
        return succsessPaymentsCheckBox;
    }

    public JTextField getSumtField() {
        return sumtField;
    }

    public JXDatePicker getToDatePicker() {
        return toDatePicker;
    }
    
    /**
     * Hides or shows the whole shift row at once; GroupLayout by default leaves out invisible
     * components, so hiding it gives its height to the other rows. The check box, combo and
     * pickers keep their selection and values while hidden.
     */
    public void setUseShifts(boolean state){
        filterPanel3.setVisible(state);
    }

    /**
     * The combo is editable, so getSelectedItem can return text the user typed that matches no
     * item in the list.
     */
    public JComboBox getListServiceCombo() {
        return listServiceCombo;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        filterPanel1 = new javax.swing.JPanel();
        toLabel = new javax.swing.JLabel();
        fromLabel = new javax.swing.JLabel();
        toDatePicker = new org.jdesktop.swingx.JXDatePicker();
        processingPaymentsCheckBox = new javax.swing.JCheckBox();
        newPaymentsCheckBox = new javax.swing.JCheckBox();
        searchButton = new javax.swing.JButton();
        fromDatePicker = new org.jdesktop.swingx.JXDatePicker();
        succsessPaymentsCheckBox = new javax.swing.JCheckBox();
        errorPaymentsCheckBox = new javax.swing.JCheckBox();
        filterPanel2 = new javax.swing.JPanel();
        serviceLabel = new javax.swing.JLabel();
        accountLabel = new javax.swing.JLabel();
        accountField = new javax.swing.JTextField();
        docLabel = new javax.swing.JLabel();
        docField = new javax.swing.JTextField();
        sumLabel = new javax.swing.JLabel();
        sumtField = new javax.swing.JTextField();
        resetButton = new javax.swing.JButton();
        listServiceCombo = new JComboBox();
        filterPanel3 = new javax.swing.JPanel();
        shiftCheckBox = new javax.swing.JCheckBox();
        shiftComboBox = new JComboBox();
        shiftToDatePicker = new org.jdesktop.swingx.JXDatePicker();
        shiftFromDatePicker = new org.jdesktop.swingx.JXDatePicker();
        jLabel1 = new javax.swing.JLabel();
        shiftFromLabel = new javax.swing.JLabel();
        shiftToLabel = new javax.swing.JLabel();
        contentPanel = new javax.swing.JPanel();

        // Inset of 1 px above and below and 5 px left and right; row two uses the same border so
        // the two rows line up at the edges.
        filterPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));

        // Every label, text and tooltip below is looked up in this map under keys of the form
        // RmaSearchPanel.<field>.<property>, so renaming a field also means renaming its keys.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(RmaSearchPanel.class);
        toLabel.setText(resourceMap.getString("RmaSearchPanel.toLabel.text")); // NOI18N
        // The 0 width does not collapse the label: the horizontal group gives its own preferred
        // width (39) and lets it grow. The 22 height is what the vertical group reads as the fixed
        // height.
        toLabel.setPreferredSize(new java.awt.Dimension(0, 22));

        fromLabel.setText(resourceMap.getString("RmaSearchPanel.fromLabel.text")); // NOI18N
        fromLabel.setPreferredSize(new java.awt.Dimension(0, 22));

        toDatePicker.setToolTipText(resourceMap.getString("RmaSearchPanel.toDatePicker.toolTipText")); // NOI18N
        toDatePicker.setPreferredSize(new java.awt.Dimension(0, 22));

        // All four status boxes start selected; row one has no code here that clears them.
        processingPaymentsCheckBox.setSelected(true);
        processingPaymentsCheckBox.setText(resourceMap.getString("RmaSearchPanel.processingPaymentsCheckBox.text")); // NOI18N
        processingPaymentsCheckBox.setToolTipText(resourceMap.getString("RmaSearchPanel.processingPaymentsCheckBox.toolTipText")); // NOI18N
        processingPaymentsCheckBox.setPreferredSize(new java.awt.Dimension(0, 22));

        newPaymentsCheckBox.setSelected(true);
        newPaymentsCheckBox.setText(resourceMap.getString("RmaSearchPanel.newPaymentsCheckBox.text")); // NOI18N
        newPaymentsCheckBox.setToolTipText(resourceMap.getString("RmaSearchPanel.newPaymentsCheckBox.toolTipText")); // NOI18N
        newPaymentsCheckBox.setPreferredSize(new java.awt.Dimension(0, 22));

        searchButton.setText(resourceMap.getString("RmaSearchPanel.searchButton.text")); // NOI18N
        searchButton.setToolTipText(resourceMap.getString("RmaSearchPanel.searchButton.toolTipText")); // NOI18N
        searchButton.setPreferredSize(new java.awt.Dimension(0, 22));

        fromDatePicker.setToolTipText(resourceMap.getString("RmaSearchPanel.fromDatePicker.toolTipText")); // NOI18N
        fromDatePicker.setPreferredSize(new java.awt.Dimension(0, 22));

        succsessPaymentsCheckBox.setSelected(true);
        succsessPaymentsCheckBox.setText(resourceMap.getString("RmaSearchPanel.succsessPaymentsCheckBox.text")); // NOI18N
        succsessPaymentsCheckBox.setToolTipText(resourceMap.getString("RmaSearchPanel.succsessPaymentsCheckBox.toolTipText")); // NOI18N
        succsessPaymentsCheckBox.setPreferredSize(new java.awt.Dimension(0, 22));

        errorPaymentsCheckBox.setSelected(true);
        errorPaymentsCheckBox.setText(resourceMap.getString("RmaSearchPanel.errorPaymentsCheckBox.text")); // NOI18N
        errorPaymentsCheckBox.setToolTipText(resourceMap.getString("RmaSearchPanel.errorPaymentsCheckBox.toolTipText")); // NOI18N
        errorPaymentsCheckBox.setPreferredSize(new java.awt.Dimension(0, 22));

        javax.swing.GroupLayout filterPanel1Layout = new javax.swing.GroupLayout(filterPanel1);
        filterPanel1.setLayout(filterPanel1Layout);
        // One left-to-right line. Every part except the search button has a maximum of
        // Short.MAX_VALUE, so extra width is shared among them, while the button's minimum,
        // preferred and maximum are all 76, so its width never changes.
        filterPanel1Layout.setHorizontalGroup(
            filterPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanel1Layout.createSequentialGroup()
                .addComponent(newPaymentsCheckBox, javax.swing.GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(processingPaymentsCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, 109, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(succsessPaymentsCheckBox, javax.swing.GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorPaymentsCheckBox, javax.swing.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(fromLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(fromDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 101, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(toLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                .addGap(6, 6, 6)
                .addComponent(toDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 101, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchButton, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        // Baseline-aligned so the text of the boxes, labels and pickers sits on one line; each
        // child is pinned to its preferred height.
        filterPanel1Layout.setVerticalGroup(
            filterPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(newPaymentsCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(processingPaymentsCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(succsessPaymentsCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(errorPaymentsCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(fromDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(toDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(searchButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(fromLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(toLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Linked vertically, so all nine children get the largest preferred height among them;
        // with the 22 px preferred heights set above, a member whose natural height differs cannot
        // break the row.
        filterPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {errorPaymentsCheckBox, fromDatePicker, fromLabel, newPaymentsCheckBox, processingPaymentsCheckBox, searchButton, succsessPaymentsCheckBox, toDatePicker, toLabel});

        filterPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5));

        serviceLabel.setText(resourceMap.getString("RmaSearchPanel.serviceLabel.text")); // NOI18N

        accountLabel.setText(resourceMap.getString("RmaSearchPanel.accountLabel.text")); // NOI18N

        accountField.setText("jTextField2");
        accountField.setToolTipText(resourceMap.getString("RmaSearchPanel.accountField.toolTipText")); // NOI18N
        // Only the 22 height matters in practice; the horizontal group sets this field's preferred
        // width to 145, which replaces the 59.
        accountField.setPreferredSize(new java.awt.Dimension(59, 22));

        docLabel.setText(resourceMap.getString("RmaSearchPanel.docLabel.text")); // NOI18N

        docField.setText("jTextField3");
        docField.setToolTipText(resourceMap.getString("RmaSearchPanel.docField.toolTipText")); // NOI18N
        docField.setPreferredSize(new java.awt.Dimension(59, 22));

        sumLabel.setText(resourceMap.getString("RmaSearchPanel.sumLabel.text")); // NOI18N

        sumtField.setText("jTextField4");
        sumtField.setToolTipText(resourceMap.getString("RmaSearchPanel.sumtField.toolTipText")); // NOI18N
        sumtField.setPreferredSize(new java.awt.Dimension(59, 22));

        resetButton.setText(resourceMap.getString("RmaSearchPanel.resetButton.text")); // NOI18N
        resetButton.setToolTipText(resourceMap.getString("RmaSearchPanel.resetButton.toolTipText")); // NOI18N
        // The horizontal group fixes this button at 76 wide. The 12 given in the vertical group is
        // raised by the vertical link below to the height of the tallest linked member.
        resetButton.setPreferredSize(new java.awt.Dimension(69, 22));

        // Editable, so the user can type a service name as well as pick one; the decorator in the
        // constructor works on top of this editor.
        listServiceCombo.setEditable(true);

        javax.swing.GroupLayout filterPanel2Layout = new javax.swing.GroupLayout(filterPanel2);
        filterPanel2.setLayout(filterPanel2Layout);
        // Label and control pairs run in sequence. The combo's minimum is 0 with preferred 92, so
        // it is the first to shrink when space is short; the account field prefers 145, and the
        // reset button stays 76.
        filterPanel2Layout.setHorizontalGroup(
            filterPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanel2Layout.createSequentialGroup()
                .addComponent(serviceLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(listServiceCombo, 0, 92, Short.MAX_VALUE)
                .addGap(4, 4, 4)
                .addComponent(accountLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(accountField, javax.swing.GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
                .addGap(4, 4, 4)
                .addComponent(docLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(docField, javax.swing.GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sumtField, javax.swing.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(resetButton, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        // Centre alignment, not baseline as in row one, so the labels sit in the middle of the
        // taller fields and the combo.
        filterPanel2Layout.setVerticalGroup(
            filterPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                .addComponent(accountLabel)
                .addComponent(serviceLabel)
                .addComponent(resetButton, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(docLabel)
                .addComponent(docField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(sumLabel)
                .addComponent(sumtField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(accountField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(listServiceCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The service combo is left out of this link, so it keeps its own preferred height, while
        // the other eight share the tallest height among them.
        filterPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {accountField, accountLabel, docField, docLabel, resetButton, serviceLabel, sumLabel, sumtField});

        shiftCheckBox.setText(resourceMap.getString("RmaSearchPanel.shiftCheckBox.text")); // NOI18N
        // A ChangeListener on a check box fires on rollover, press and arm as well as on
        // selection. The handler only copies the selected state, so repeated calls are harmless.
        shiftCheckBox.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                shiftCheckBoxStateChanged(evt);
            }
        });

        // The width is replaced by the horizontal group's fixed 136 and the height by the vertical
        // group's fixed 27, so neither value here governs layout.
        shiftToDatePicker.setPreferredSize(new java.awt.Dimension(0, 22));

        shiftFromDatePicker.setPreferredSize(new java.awt.Dimension(0, 22));

        shiftFromLabel.setText(resourceMap.getString("RmaSearchPanel.shiftFromLabel.text")); // NOI18N

        shiftToLabel.setText(resourceMap.getString("RmaSearchPanel.shiftToLabel.text")); // NOI18N

        // This row has no border; its horizontal group uses container gaps at the edges instead.
        javax.swing.GroupLayout filterPanel3Layout = new javax.swing.GroupLayout(filterPanel3);
        filterPanel3.setLayout(filterPanel3Layout);
        // jLabel1 gets no text in this class and sits on its own line, right-aligned, with a fixed
        // 222 px gap after it. The combo (141) and both pickers (140 and 136) have fixed widths,
        // so this row does not stretch with the window.
        filterPanel3Layout.setHorizontalGroup(
            filterPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filterPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(222, 222, 222))
                    .addGroup(filterPanel3Layout.createSequentialGroup()
                        .addComponent(shiftCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shiftComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shiftFromLabel)
                        .addGap(3, 3, 3)
                        .addComponent(shiftFromDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shiftToLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shiftToDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );
        // jLabel1 sits above the control line. The two pickers are fixed at 27 high, so this row
        // is taller than the 22 px rows above it.
        filterPanel3Layout.setVerticalGroup(
            filterPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanel3Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(shiftCheckBox)
                    .addComponent(shiftComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(shiftFromDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(shiftFromLabel)
                    .addComponent(shiftToLabel)
                    .addComponent(shiftToDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        // Left empty with BorderLayout so that one child placed at CENTER takes the whole area.
        contentPanel.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // All four rows fill the panel's width. The 750 preferred widths of row three and the
        // content panel set the form's preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(filterPanel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(filterPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(filterPanel3, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
            .addComponent(contentPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
        );
        // Rows stack top to bottom: row one, a 7 px gap, row two fixed at 25 high (23 inside its
        // 1+1 px border, room for its 22 px controls), row three, then the content panel. Only the
        // content panel grows past its preferred 338 height, so extra window height goes to it.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(filterPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(filterPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Enables the combo and both shift pickers exactly when shiftCheckBox is selected. Disabling
     * leaves their values as they were, so a caller reading them cannot tell from the values alone
     * whether the shift filter applies.
     */
    private void shiftCheckBoxStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_shiftCheckBoxStateChanged
        shiftComboBox.setEnabled(shiftCheckBox.isSelected());
        shiftFromDatePicker.setEnabled(shiftCheckBox.isSelected());
        shiftToDatePicker.setEnabled(shiftCheckBox.isSelected());
    }//GEN-LAST:event_shiftCheckBoxStateChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField accountField;
    private javax.swing.JLabel accountLabel;
    /**
     * Placed last in the vertical stack; it is the only child that takes extra height.
     */
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextField docField;
    private javax.swing.JLabel docLabel;
    private javax.swing.JCheckBox errorPaymentsCheckBox;
    private javax.swing.JPanel filterPanel1;
    private javax.swing.JPanel filterPanel2;
    /**
     * The container that setUseShifts hides or shows.
     */
    private javax.swing.JPanel filterPanel3;
    private org.jdesktop.swingx.JXDatePicker fromDatePicker;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JComboBox listServiceCombo;
    private javax.swing.JCheckBox newPaymentsCheckBox;
    private javax.swing.JCheckBox processingPaymentsCheckBox;
    private javax.swing.JButton resetButton;
    private javax.swing.JButton searchButton;
    private javax.swing.JLabel serviceLabel;
    /**
     * Its selected state drives the enabled state of shiftComboBox, shiftFromDatePicker and
     * shiftToDatePicker.
     */
    private javax.swing.JCheckBox shiftCheckBox;
    private javax.swing.JComboBox shiftComboBox;
    private org.jdesktop.swingx.JXDatePicker shiftFromDatePicker;
    private javax.swing.JLabel shiftFromLabel;
    private org.jdesktop.swingx.JXDatePicker shiftToDatePicker;
    private javax.swing.JLabel shiftToLabel;
    private javax.swing.JCheckBox succsessPaymentsCheckBox;
    private javax.swing.JLabel sumLabel;
    private javax.swing.JTextField sumtField;
    private org.jdesktop.swingx.JXDatePicker toDatePicker;
    private javax.swing.JLabel toLabel;
    // End of variables declaration//GEN-END:variables


}
