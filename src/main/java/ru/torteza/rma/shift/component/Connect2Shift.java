package ru.torteza.rma.shift.component;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

/**
 * Modal dialog showing the current shift, to join it or, when none is open, to open a new one.
 * The view listens to both buttons; cancel hides the box.
 */
public class Connect2Shift extends JDialog {

    public Connect2Shift(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JButton getConnect2ShiftButton() {
        return connect2ShiftButton;
    }

    public JButton getOpenShiftButton() {
        return openShiftButton;
    }

    public JLabel getShiftNumLable() {
        return shiftNumLable;
    }

    public JLabel getDayBeginValueLabel() {
        return dayBeginValueLabel;
    }

    public JLabel getOpenKassirValueLabel() {
        return openKassirValueLabel;
    }

    public JLabel getOperDayValueLabel() {
        return operDayValueLabel;
    }

    public JLabel getTypeShiftValueLabel() {
        return typeShiftValueLabel;
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(Connect2Shift.class);
        shiftNumLable = new JLabel("-");
        typeShiftValueLabel = new JLabel("-");
        operDayValueLabel = new JLabel("-");
        dayBeginValueLabel = new JLabel("-");
        openKassirValueLabel = new JLabel("-");
        connect2ShiftButton = new JButton(resourceMap.getString("Connect2Shift.connect2ShiftButton.text")); // NOI18N
        openShiftButton = new JButton(resourceMap.getString("Connect2Shift.openShiftButton.text")); // NOI18N
        cancelButton = new JButton(resourceMap.getString("action.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(resourceMap.getString("Connect2Shift.title")); // NOI18N

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        String[] captions = {"shiftNumLabel", "typeShiftLabel", "operDayLabel", "dayBeginLabel", "openKassirLabel"};
        JLabel[] values = {shiftNumLable, typeShiftValueLabel, operDayValueLabel, dayBeginValueLabel, openKassirValueLabel};
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < captions.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            form.add(new JLabel(resourceMap.getString("Connect2Shift." + captions[i] + ".text")), c); // NOI18N
            c.gridx = 1;
            form.add(values[i], c);
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(connect2ShiftButton);
        buttons.add(openShiftButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    // Variables declaration
    private JButton cancelButton;
    private JButton connect2ShiftButton;
    private JLabel dayBeginValueLabel;
    private JLabel openKassirValueLabel;
    private JButton openShiftButton;
    private JLabel operDayValueLabel;
    private JLabel shiftNumLable;
    private JLabel typeShiftValueLabel;
    // End of variables declaration
}
