/*
 * Shows a read-only confirmation screen for "confirm" or "confirm/multiple" descriptions. init
 * rebuilds the content panel with a label and a non-editable text field for each InputElement
 * named by the description's field list, or by every data key when that list is null or empty. A
 * total row is added when the data map holds "#sum". The next and prev buttons disable themselves
 * and pass the matching action with an empty map to every registered listener.
 */
package ru.torteza.rma.providers.advanced.screen;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rmai18n.LocBundle;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.screen.description.ConfirmScreenDescription;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.UniversalPanel;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.SumFormatter;

public class ConfirmScreen implements AdvancedScreen {

    private UniversalPanel panel;
    private Set<AdvancedScreenListener> listeners;
    private AdvancedScreenDescription asd;

    public ConfirmScreen() {
        this.panel = new UniversalPanel();

        // initListeners
        panel.getNextButton().addActionListener(new LocalNextListener());
        panel.getPrevButton().addActionListener(new LocalPrevListener());
        this.listeners = new HashSet<AdvancedScreenListener>();
    }

    @Override
    public boolean init(final MenuItem menuItem, final AdvancedScreenDescription screenDescription, final Map<String, Object> data) throws InitException {
        // Both accepted types share this layout. Any other type raises InitException before asd is
        // replaced.
        if (!"confirm".equals(screenDescription.getDescription().getType())
                && !"confirm/multiple".equals(screenDescription.getDescription().getType())) {
            throw new InitException("Wrong screen type");
        }
        asd = screenDescription;

        ConfirmScreenDescription screen = (ConfirmScreenDescription) screenDescription.getDescription();
        // set navigation button
        Helper.processActionButton(panel.getNextButton(), asd, "next");
        Helper.processActionButton(panel.getPrevButton(), asd, "prev");
        // set title
        panel.getTitleLabel().setText(screen.getTitle());
        // add fields into panel
        JPanel content = panel.getContentPanel();
        // The panel is hidden while it is cleared and refilled, and shown again only after all
        // rows are added.
        content.setVisible(false);
        content.removeAll();
        TableLayout layout = new TableLayout(
                new double[]{TableLayout.FILL, 16},
                new double[]{});

        content.setLayout(layout);
        // A non-empty field list sets which keys appear and in what order. Otherwise the data
        // map's own key order is used.
        Collection<String> keys = null;
        if (screen.getFields() != null && !screen.getFields().isEmpty()) {
            keys = screen.getFields();
        } else {
            keys = data.keySet();
        }
        int heigth = 0;
        for (String key : keys) {
            Object obj = data.get(key);
            System.out.println(key + "->" + obj);
            // Missing keys and values that are not InputElement produce no row. The instanceof
            // test is already false for null.
            if (obj != null && obj instanceof InputElement) {
                InputElement ie = (InputElement) obj;
                // Elements carrying flag 1 are left off the screen.
                if (ie.hasFlag(1)) {
                    continue;
                }
                JLabel label = new JLabel(ie.getKeyTitle() + ":");
                // Each element takes two 22-pixel rows: the title in column 0, and the value field
                // spanning both columns. That is why heigth grows by 44.
                layout.insertRow(layout.getNumRow(), 22);

                content.add(label, "0," + (layout.getNumRow() - 1));
                JTextField field = new JTextField();
                field.setEditable(false);
                field.setText(ie.getValueTitle());

                layout.insertRow(layout.getNumRow(), 22);
                content.add(field, "0," + (layout.getNumRow() - 1) + ",1," + (layout.getNumRow() - 1));
                heigth += 44;
            }

        }
        if (data.get("#sum") != null) {
            // A "#sum" value must be a TransactionSum, or this cast throws ClassCastException.
            TransactionSum ts = (TransactionSum) data.get("#sum");
            JLabel label = new JLabel(LocBundle.getMessage("rma.adv.servsumm"));
            layout.insertRow(layout.getNumRow(), 22);
            content.add(label, "0," + (layout.getNumRow() - 1));

            JTextField field = new JTextField();
            field.setEditable(false);
            // The stored sum is scaled down by its fraction digits. For example, sum 12345 with 2
            // digits shows as 123.45.
            field.setText(SumFormatter.format(ts.getSum() * Math.pow(10, -ts.getFractionDigits())));

            layout.insertRow(layout.getNumRow(), 22);

            content.add(field, "0," + (layout.getNumRow() - 1) + ",1," + (layout.getNumRow() - 1));

            heigth += 44;
        }

        // Width 0 leaves the width to the enclosing layout. For example, three elements plus a sum
        // give a height of 4*44+50 = 226.
        content.setPreferredSize(new Dimension(0, heigth + 50));

        content.setVisible(true);

        // request focus to nextButton
        GuiUtils.requestFocus(panel.getNextButton());
        return true;
    }

    @Override
    public void addListener(final AdvancedScreenListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    private class LocalPrevListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The button is passed twice to ActionsCancelListener, unlike the basket screen, which
            // passes null as the second argument.
            panel.getPrevButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("prev");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getPrevButton(), panel.getPrevButton()), action, new HashMap<String, Object>());
            }
        }
    }

    private class LocalNextListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            panel.getNextButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("next");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getNextButton(), panel.getNextButton()), action, new HashMap<String, Object>());
            }
        }
    }
}
