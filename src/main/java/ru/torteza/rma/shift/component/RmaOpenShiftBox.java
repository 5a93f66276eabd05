package ru.torteza.rma.shift.component;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

/**
 * Modal dialog to open a shift: number, time and cashier (read-only) and the shift type. The view
 * listens to the open and cancel buttons; cancel and the close control also hide the box.
 */
public class RmaOpenShiftBox extends JDialog {

    public RmaOpenShiftBox(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JButton getOpenButton() {
        return openButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JTextField getShiftNumTextField() {
        return shiftNumTextField;
    }

    public JTextField getShiftTimeTextField() {
        return shiftTimeTextField;
    }

    public JTextField getKassirNameTextField() {
        return kassirNameTextField;
    }

    public JRadioButton getMainShiftRadioButton() {
        return mainShiftRadioButton;
    }

    public JRadioButton getOutcashboxShiftRadioButton() {
        return outcashboxShiftRadioButton;
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaOpenShiftBox.class);
        shiftNumTextField = new JTextField(20);
        shiftTimeTextField = new JTextField(20);
        kassirNameTextField = new JTextField(20);
        shiftNumTextField.setEditable(false);
        shiftTimeTextField.setEditable(false);
        kassirNameTextField.setEditable(false);
        mainShiftRadioButton = new JRadioButton(resourceMap.getString("RmaOpenShiftBox.mainShiftRadioButton.text")); // NOI18N
        outcashboxShiftRadioButton = new JRadioButton(resourceMap.getString("RmaOpenShiftBox.outcashboxShiftRadioButton.text")); // NOI18N
        shiftTypeGroup = new ButtonGroup();
        shiftTypeGroup.add(mainShiftRadioButton);
        shiftTypeGroup.add(outcashboxShiftRadioButton);
        mainShiftRadioButton.setSelected(true);
        openButton = new JButton(resourceMap.getString("RmaOpenShiftBox.openButton.text")); // NOI18N
        cancelButton = new JButton(resourceMap.getString("action.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cancelButton.doClick();
            }
        });
        setTitle(resourceMap.getString("RmaOpenShiftBox.title")); // NOI18N

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        String[] labels = {"shiftNumLabel", "shiftTimeLabel", "kassirNameLabel", "shiftTypeLabel"};
        for (int i = 0; i < labels.length; i++) {
            c.gridx = 0;
            c.gridy = i;
            form.add(new JLabel(resourceMap.getString("RmaOpenShiftBox." + labels[i] + ".text")), c); // NOI18N
        }
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        form.add(shiftNumTextField, c);
        c.gridy = 1;
        form.add(shiftTimeTextField, c);
        c.gridy = 2;
        form.add(kassirNameTextField, c);
        c.gridy = 3;
        form.add(mainShiftRadioButton, c);
        c.gridy = 4;
        form.add(outcashboxShiftRadioButton, c);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(openButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(openButton);
        pack();
    }

    // Variables declaration
    private JButton cancelButton;
    private JTextField kassirNameTextField;
    private JRadioButton mainShiftRadioButton;
    private JButton openButton;
    private JRadioButton outcashboxShiftRadioButton;
    private JTextField shiftNumTextField;
    private JTextField shiftTimeTextField;
    private ButtonGroup shiftTypeGroup;
    // End of variables declaration
}
