/*
 * A compact barcode entry panel that is also an InputComponent. It shows a caption, a text field,
 * a status label and a data label, and holds BarcodeData handed in through setData. When a screen
 * collects input, putData copies each element of that data into the map under its own key and then
 * drops it. A later collection adds nothing until setData is called again.
 */
package ru.torteza.rma.providers.advanced.panels;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.barcode.BarcodeData;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.providers.advanced.screen.components.InputComponent;

public class BarcodePanelMini extends JPanel implements InputComponent{

    /**
     * Pending barcode data, or null when there is none; setData sets it and putData clears it
     * after copying.
     */
    private BarcodeData bdata;

    public BarcodePanelMini() {
        initComponents();
        bdata = null;
    }

    public JLabel getBarcodeLabel() {
        return barcodeLabel;
    }

    public JLabel getErrorLabel() {
        return errorLabel;
    }

    public JTextField getBarcodeTextField() {
        return barcodeTextField;
    }

    public JLabel getDataLabel() {
        return dataLabel;
    }


    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        barcodeLabel = new JLabel();
        barcodeTextField = new JTextField();
        errorLabel = new JLabel();
        dataLabel = new JLabel();

        // A zero-width empty border, so no frame or inset is drawn around the controls.
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(BarcodePanelMini.class);
        barcodeLabel.setText(resourceMap.getString("AdvancedProvider.panels.barcode.barcodeLabel.text")); // NOI18N

        // The status label uses the same bold green centred style and error text as the full
        // barcode panel.
        errorLabel.setFont(new Font("Tahoma", 1, 11));
        errorLabel.setForeground(new Color(0, 204, 0));
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorLabel.setText(resourceMap.getString("AdvancedProvider.panels.barcode.errorLabel.error")); // NOI18N

        dataLabel.setText(resourceMap.getString("dataLabel.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(barcodeTextField, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
            .addComponent(errorLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
            .addComponent(dataLabel, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
            .addComponent(barcodeLabel, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
        );
        // Only the data label can grow (preferred 17); the text field is fixed at 22 high and the
        // status label at 14.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(barcodeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(barcodeTextField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataLabel, GroupLayout.DEFAULT_SIZE, 17, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>

    private JLabel barcodeLabel;
    private JTextField barcodeTextField;
    private JLabel errorLabel;
    private JLabel dataLabel;

    @Override
    public void putData(Map<String, Object> data) {
        // With no pending data, nothing is added. Otherwise entries replace any existing ones with
        // the same key, and clearing bdata afterwards means each piece of data is reported only
        // once.
        if (bdata!=null){
            for(InputElement ie: bdata.getElements()){
                data.put(ie.getKey(), ie);
            }
            bdata = null;
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getComponentKey() {
        // The same fixed key "barcode" for every instance.
        return "barcode";
    }

    public void setData(BarcodeData data) {
        bdata = data;
    }

    /**
     * Focus goes to the text field rather than the panel, so typed input lands directly in the
     * code field.
     */
    @Override
    public void requestFocus() {
        barcodeTextField.requestFocus();
    }

    /**
     * Always false, so under Helper.checkFailData this component passes only through isValid.
     */
    @Override
    public boolean isFailValid() {
        return false;
    }

}
