package ru.torteza.rma.shift.component;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

/**
 * Modal dialog to close the current shift: the shift's data, the close time (HH:mm) and a
 * comment. The view listens to the close button; cancel hides the box.
 */
public class RmaCloseShiftBox extends JDialog {

    public RmaCloseShiftBox(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public JButton getCloseShiftButton() {
        return closeShiftButton;
    }

    public JLabel getCloseKassirValueLable() {
        return closeKassirValueLable;
    }

    public JLabel getNumShiftLable() {
        return numShiftLable;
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

    /**
     * Its value is a Date.
     */
    public JSpinner getTimeForClose() {
        return timeForClose;
    }

    public JTextArea getCommentTextArea() {
        return commentTextArea;
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaCloseShiftBox.class);
        numShiftLable = new JLabel("-");
        typeShiftValueLabel = new JLabel("-");
        operDayValueLabel = new JLabel("-");
        dayBeginValueLabel = new JLabel("-");
        openKassirValueLabel = new JLabel("-");
        closeKassirValueLable = new JLabel("-");
        timeForClose = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        JSpinner.DateEditor editor = new JSpinner.DateEditor(timeForClose, "HH:mm");
        // typed text holds only the hour and minute; the day stays that of the proposed time
        editor.getTextField().setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(editor.getFormat()) {

            @Override
            public Object stringToValue(String text) throws ParseException {
                Calendar typed = Calendar.getInstance();
                typed.setTime((Date) super.stringToValue(text));
                Calendar day = Calendar.getInstance();
                day.setTime((Date) timeForClose.getValue());
                day.set(Calendar.HOUR_OF_DAY, typed.get(Calendar.HOUR_OF_DAY));
                day.set(Calendar.MINUTE, typed.get(Calendar.MINUTE));
                return day.getTime();
            }
        }));
        timeForClose.setEditor(editor);
        commentTextArea = new JTextArea(4, 30);
        commentTextArea.setLineWrap(true);
        commentTextArea.setWrapStyleWord(true);
        closeShiftButton = new JButton(resourceMap.getString("RmaCloseShiftBox.closeShiftButton.text")); // NOI18N
        cancelButton = new JButton(resourceMap.getString("action.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(resourceMap.getString("RmaCloseShiftBox.title")); // NOI18N

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        String[] captions = {"numShiftLabel", "typeShiftLabel", "operDayLabel", "dayBeginLabel",
            "openKassirLabel", "closeKassirLabel", "timeForCloseLabel", "commentLabel"};
        JComponent[] values = {numShiftLable, typeShiftValueLabel, operDayValueLabel, dayBeginValueLabel,
            openKassirValueLabel, closeKassirValueLable, timeForClose, new JScrollPane(commentTextArea)};
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        for (int i = 0; i < captions.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            form.add(new JLabel(resourceMap.getString("RmaCloseShiftBox." + captions[i] + ".text")), c); // NOI18N
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            form.add(values[i], c);
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeShiftButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    // Variables declaration
    private JButton cancelButton;
    private JLabel closeKassirValueLable;
    private JButton closeShiftButton;
    private JTextArea commentTextArea;
    private JLabel dayBeginValueLabel;
    private JLabel numShiftLable;
    private JLabel openKassirValueLabel;
    private JLabel operDayValueLabel;
    private JSpinner timeForClose;
    private JLabel typeShiftValueLabel;
    // End of variables declaration
}
