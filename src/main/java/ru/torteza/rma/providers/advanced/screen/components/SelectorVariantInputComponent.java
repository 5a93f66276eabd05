/*
 * Shows a selector field as a column of buttons, one per item, each with a help icon beside it.
 * Pressing a button records it as the active choice and at once clicks the supplied next button.
 * The button's client properties hold the item value and the SelectorItem, which putData reads
 * back to build an InputElement and merge the item's Data into the shared map, as
 * SelectorInputComponent does. Help icons open an information dialog with the item's help text.
 */
package ru.torteza.rma.providers.advanced.screen.components;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.RmaView;

public class SelectorVariantInputComponent implements InputComponent {

    private SelectorField field;
    private JPanel component;
    private ActionListener butListener;
    private JButton nextButton;
    /**
     * This is the last pressed button. It is null until a press, and while it is null putData
     * writes nothing.
     */
    private JButton active;

    /**
     * Leaves every field null. Until init runs, getComponent returns null and getComponentKey
     * throws a NullPointerException.
     */
    public SelectorVariantInputComponent() {

    }

    public SelectorVariantInputComponent(SelectorField field, Map<String, Object> data, JButton nextButton) {
        this.field = field;
        this.nextButton = nextButton;
        active = null;
        // The columns are a 10% left margin, an 80% button column, a 10px gap, a 32px help icon
        // and a 10% right margin. Rows start empty and are added for each item below.
        TableLayout layout = new TableLayout(new double[]{0.1, 0.8, 10f, 32f, 0.1}, new double[]{});
        component = new JPanel(layout);
        butListener = new ButtonListener();
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaView.class);
        HelpListener hl = new HelpListener();
        for (int i = 0; i < field.getItems().size(); i++) {
            SelectorItem si = field.getItems().get(i);
            JButton but = new JButton(si.getTitle());
            but.putClientProperty("value", si.getValue());
            but.putClientProperty("sitem", si);
            but.addActionListener(butListener);
            // Each item adds a 40px row, with the button in column 1 and the help icon in column
            // 3, then a 15px spacer row; getNumRow()-1 is the row just inserted. For three items
            // the buttons land in rows 0, 2 and 4, with six rows in all.
            layout.insertRow(layout.getNumRow(), 40d);
            component.add(but, "1," + (layout.getNumRow() - 1));
            JLabel label = new JLabel(resourceMap.getIcon("RmaView.help32icon"));
            label.putClientProperty("text", si.getHelp());
            label.addMouseListener(hl);
            component.add(label, "3," + (layout.getNumRow() - 1));
            layout.insertRow(layout.getNumRow(), 15d);
        }
    }

    /**
     * Builds the same layout as the constructor, except that the left margin is 0.12 instead of
     * 0.1. It creates a new panel, so callers must fetch getComponent again after calling it.
     */
    public void init(SelectorField field, Map<String, Object> data, JButton nextButton) {
        this.field = field;
        this.nextButton = nextButton;
        active = null;
        TableLayout layout = new TableLayout(new double[]{0.12, 0.8, 10f, 32f, 0.1}, new double[]{});
        component = new JPanel(layout);
        butListener = new ButtonListener();
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaView.class);
        HelpListener hl = new HelpListener();
        for (int i = 0; i < field.getItems().size(); i++) {
            SelectorItem si = field.getItems().get(i);
            JButton but = new JButton(si.getTitle());
            but.putClientProperty("value", si.getValue());
            but.putClientProperty("sitem", si);
            but.addActionListener(butListener);
            layout.insertRow(layout.getNumRow(), 40d);
            component.add(but, "1," + (layout.getNumRow() - 1));
            JLabel label = new JLabel(resourceMap.getIcon("RmaView.help32icon"));
            label.putClientProperty("text", si.getHelp());
            label.addMouseListener(hl);
            component.add(label, "3," + (layout.getNumRow() - 1));
            layout.insertRow(layout.getNumRow(), 15d);
        }
    }

    @Override
    public boolean isValid() {
        // A missing choice is never flagged here; it only shows up as putData writing nothing.
        return true;
    }

    @Override
    public void putData(Map<String, Object> data) {
        if (active != null) {
            SelectorItem si = (SelectorItem) active.getClientProperty("sitem");
            // The value stored on the button and the button text become the element's value and
            // title.
            data.put(field.getId(), new InputElement(field.getId(), field.getTitle(), (String) active.getClientProperty("value"), active.getText(), field.getFlags()));
            // This is the same merge as in the combo-box variant: elements are merged, nested data
            // goes under its id and the sum under "#sum".
            if (si.getData() != null) {
                Data d = si.getData();
                ContextHelper.mergeData(data, d.getElements());
                if (d.getNestedData() != null) {
                    data.put(d.getNestedData().getId(), d.getNestedData().getData());
                }
                if (d.getSum() != null) {
                    data.put("#sum", d.getSum());
                }
            }
        }
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public String getComponentKey() {
        return field.getId();
    }

    public class HelpListener extends MouseInputAdapter {

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.getSource() instanceof JLabel) {
                JLabel label = (JLabel) e.getSource();
                // The dialog is parented to the panel and shows the help text stored on the
                // clicked label.
                JOptionPane.showMessageDialog(component,
                        label.getClientProperty("text"),
                        LocBundle.getMessage("rma.hk.infomes"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    public class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JButton) {
                // active is set before doClick, which fires the next button's listeners on this
                // thread. Anything that handler reads through putData therefore already sees this
                // choice.
                active = (JButton) e.getSource();
                nextButton.doClick();
            }
        }
    }

    @Override
    public boolean isFailValid() {
        return false;
    }
}
