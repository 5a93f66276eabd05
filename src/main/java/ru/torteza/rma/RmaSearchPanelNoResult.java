package ru.torteza.rma;

/**
 * Panel showing one centred message label that fills the whole panel.
 */
public class RmaSearchPanelNoResult extends javax.swing.JPanel {

    /** Creates new form RmaSearchPanelNoResult */
    public RmaSearchPanelNoResult() {
        initComponents();
    }

    /**
     * Only delegates, so visibility behaves exactly as in JPanel.
     */
    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        label = new javax.swing.JLabel();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(RmaSearchPanelNoResult.class);
        setForeground(resourceMap.getColor("Form.foreground")); // NOI18N
        setName("Form"); // NOI18N
        setLayout(new java.awt.BorderLayout());

        // Style 0 is Font.PLAIN, at 15 points.
        label.setFont(new java.awt.Font("Tahoma", 0, 15));
        label.setForeground(resourceMap.getColor("label.foreground")); // NOI18N
        label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label.setText(resourceMap.getString("RmaSearchPanelNoResult.label.text")); // NOI18N
        label.setName("label"); // NOI18N
        // Placed at CENTER of a BorderLayout, so the label takes all the space and its text sits
        // horizontally centred.
        add(label, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel label;
    // End of variables declaration//GEN-END:variables

}
