/*
 * Runs a "communal" basket screen. init checks the description type and reads a list of Data items
 * stored in the data map under the description's key. It sets up the navigation buttons and the
 * title, then has repaintScreen build one SimpleDataPanel per item on the Swing event thread.
 * Items flagged as selected, or named by a "serv_<id>" entry in the data map, go into the second
 * panel and add to the displayed total; the rest go into the first panel. The next, prev and
 * per-item edit buttons notify every registered listener with the matching action from the
 * description's action map.
 */
package ru.torteza.rma.providers.advanced.screen;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.NestedData;
import ru.torteza.input.model.StoreHelper;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.screen.description.CommunalScreenDescription;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.BasketPanel;
import ru.torteza.rma.providers.advanced.panels.SimpleDataPanel;
import ru.torteza.rma.utils.SumFormatter;

public class BasketScreen implements AdvancedScreen {

    /**
     * The generated basket layout, wrapped by main in a BorderLayout; getPanel hands out main, not
     * this panel.
     */
    private BasketPanel panel;
    private JPanel main;
    /**
     * A HashSet, so registering the same listener twice has no effect, and the notification order
     * is not defined.
     */
    private Set<AdvancedScreenListener> listeners = new HashSet<AdvancedScreenListener>();
    private AdvancedScreenDescription asd;
    /**
     * repaintScreen appends each item panel to one of these two lists, matching the side of the
     * screen it was placed on.
     */
    private LinkedList<SimpleDataPanel> selected = new LinkedList<SimpleDataPanel>();
    private LinkedList<SimpleDataPanel> notSelected = new LinkedList<SimpleDataPanel>();

    /**
     * Button and resize listeners are attached once here, so calling init again does not stack
     * duplicate handlers.
     */
    public BasketScreen() {

        panel = new BasketPanel();
        panel.getNextButton().addActionListener(new LocalNextListener());
        panel.getPrevButton().addActionListener(new LocalPrevListener());

        panel.addComponentListener(new LocalComponentListener());

        main = new JPanel(new BorderLayout());
        main.add(panel);
    }

    @Override
    public boolean init(final MenuItem menuItem, final AdvancedScreenDescription screen, final Map<String, Object> data) throws InitException {
        // The type is checked before any field is assigned, so a rejected description leaves the
        // screen's state untouched.
        if (!"communal".equals(screen.getDescription().getType())) {
            throw new InitException("Wrong type of screen: " + screen.getDescription().getType());
        }
        asd = screen;

        CommunalScreenDescription csd = (CommunalScreenDescription) screen.getDescription();
        // A missing key yields null, which fails the instanceof test and raises "Wrong data type".
        // The cast below expects a LinkedList, so another List type fails with ClassCastException
        // instead.
        Object obj = data.get(csd.getKey());

        NestedData nd = null;
        if (obj instanceof List) {
            nd = new NestedData(csd.getKey(), (LinkedList<Data>) obj);
        } else {
            throw new InitException("Wrong data type");
        }


        Helper.processActionButton(panel.getNextButton(), screen, "next");
        Helper.processActionButton(panel.getPrevButton(), screen, "prev");

        panel.getTitleLabel().setText(csd.getTitle());

        // The whole data map is passed along because repaintScreen looks up "serv_<id>" keys in
        // it. Layout runs later on the event thread, after this method has already returned true.
        repaintScreen(nd.getData(), data);
        return true;

    }

    /**
     * Null or empty text counts as 0. Anything else goes through Double.parseDouble, for example
     * "12.50" becomes 12.5, and non-numeric text throws NumberFormatException.
     */
    private double calcSum(String summ) {
        if (summ != null && !summ.isEmpty()) {
            return Double.parseDouble(summ);
        }
        return 0;
    }

    @Override
    public void addListener(AdvancedScreenListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public JPanel getPanel() {
        return main;
    }

    /**
     * With no item, getData returns an empty map.
     */
    private Map<String, Object> getData() {
        return getData(null);
    }

    /**
     * Builds the payload for an edit action. An item whose "selected" element has the value "1"
     * goes under "#removed", and any other value goes under "#selected". For example, selected="0"
     * gives {"#selected": item}. A null item, or one with no "selected" element, gives an empty
     * map.
     */
    private Map<String, Object> getData(final Data data) {
        Map<String, Object> result = new HashMap<String, Object>();
        Map<String, InputElement> map = data != null ? StoreHelper.convert(data.getElements()) : null;

        // The null check comes first so that map, which is null when data is null, is never
        // dereferenced.
        if (data != null && map.get("selected") != null) {
            if ("1".equals(map.get("selected").getValue())) {
                result.put("#removed", data);
            } else {
                result.put("#selected", data);
            }
        }
        return result;
    }

    /**
     * Disables prev, then gives each listener the description, the "prev" action, a fresh empty
     * map and an ActionsCancelListener wrapping the button. Nothing in this class re-enables the
     * button.
     */
    private class LocalPrevListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            panel.getPrevButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("prev");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getPrevButton(), null), action, new HashMap<String, Object>());
            }
        }
    }

    /**
     * Mirrors the prev listener for the "next" action and the next button.
     */
    private class LocalNextListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            panel.getNextButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("next");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(panel.getNextButton(), null), action, new HashMap<String, Object>());
            }
        }
    }

    private class LocalComponentListener implements ComponentListener {

        @Override
        public void componentResized(final ComponentEvent e) {

            // preferred height is the minimum layout height plus 1%
            Dimension d = panel.getjPanel1().getLayout().minimumLayoutSize(panel.getjPanel1());
            // Width stays at the minimum layout width. For example, a minimum height of 400 gives
            // a preferred height of 404.
            panel.getjPanel1().setPreferredSize(new Dimension(d.width, (int) (d.height + d.height * 0.01)));
            // Applies the same sizing to the second panel, which holds the selected items.
            d = panel.getjPanel2().getLayout().minimumLayoutSize(panel.getjPanel2());
            panel.getjPanel2().setPreferredSize(new Dimension(d.width, (int) (d.height + d.height * 0.01)));

        }

        /**
         * Left empty; only resizing matters for these panels.
         */
        @Override
        public void componentMoved(final ComponentEvent e) {
        }

        @Override
        public void componentShown(final ComponentEvent e) {
        }

        @Override
        public void componentHidden(final ComponentEvent e) {
        }
    }

    /**
     * Bound to one item when its panel is built. It casts the event source to JButton, so it must
     * be attached only to buttons.
     */
    private class LocalEditListener implements ActionListener {

        private Data data;

        public LocalEditListener(final Data data) {
            this.data = data;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            Action action = asd.getActionMap().getActionByType("edit");
            for (AdvancedScreenListener asl : listeners) {
                // getData is called once per listener, so each listener receives its own map.
                asl.onAction(asd.getDescription(), new ActionsCancelListener((JButton) e.getSource(), null), action, getData(data));
            }
        }
    }

    /**
     * All Swing changes are posted with invokeLater so they run on the event dispatch thread.
     */
    private void repaintScreen(final List<Data> items, final Map<String, Object> data) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Icon icon = null;
                double sum = 0;
                // Both layouts start with no rows and grow by one row per item. The first column
                // fills the width, and the selected side uses a fixed 100-pixel second column.
                TableLayout notSelectedLayout = new TableLayout(
                        new double[]{TableLayout.FILL, -3},
                        new double[]{});
                TableLayout selectedLayout = new TableLayout(
                        new double[]{TableLayout.FILL, 100},
                        new double[]{});

                // Both panels are emptied before the rebuild, so repeated init calls do not
                // duplicate item rows.
                panel.getjPanel1().removeAll();
                panel.getjPanel2().removeAll();
                panel.getjPanel1().setLayout(notSelectedLayout);
                panel.getjPanel2().setLayout(selectedLayout);

                for (Data item : items) {

                    SimpleDataPanel sdp = new SimpleDataPanel();
                    sdp.setData(item);
                    // The edit button is bound to this specific item, so its action carries this
                    // item's data.
                    sdp.getEditButton().addActionListener(new LocalEditListener(item));


                    // Items are placed in three ways. An explicit "1" in selected puts the item on
                    // the selected side. A "serv_<id>" key in the data map does the same with a
                    // 100-high row. Otherwise the item goes to the not-selected side.
                    if (sdp.getSelected() != null && "1".equals(sdp.getSelected().getValue())) {

                        icon = new ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/32/remove.png"));
                        sdp.getEditButton().setIcon(icon);

                        // A row is appended at the current row count, and the constraint spans
                        // both columns of that new last row. For example, with 2 rows the row is
                        // inserted at index 2 and the constraint is "0,2,1,2".
                        selectedLayout.insertRow(selectedLayout.getNumRow(), -3);
                        panel.getjPanel2().add(sdp, "0," + (selectedLayout.getNumRow() - 1) + ",1," + (selectedLayout.getNumRow() - 1));
                        selected.add(sdp);
                        // A missing sum element counts as "0", so it adds nothing to the total.
                        sum += calcSum(sdp.getSum() != null ? sdp.getSum().getValue() : "0");
                    } else {
                        // The id element must be present here. For example, id "15" is looked up
                        // as "serv_15".
                        if (data.get("serv_" + sdp.getId().getValue()) != null) {
                            selectedLayout.insertRow(selectedLayout.getNumRow(), 100);
                            panel.getjPanel2().add(sdp, "0," + (selectedLayout.getNumRow() - 1) + ",1," + (selectedLayout.getNumRow() - 1));
                            icon = new ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/32/remove.png"));
                            sdp.getEditButton().setIcon(icon);

                            selected.add(sdp);
                            sum += calcSum(sdp.getSum() != null ? sdp.getSum().getValue() : "0");
                        } else {
                            icon = new ImageIcon(getClass().getResource("/ru/torteza/rma/resources/icon/32/add.png"));
                            sdp.getEditButton().setIcon(icon);

                            // Not-selected items occupy only column 0 of their new row.
                            notSelectedLayout.insertRow(notSelectedLayout.getNumRow(), -3);
                            panel.getjPanel1().add(sdp, "0," + (notSelectedLayout.getNumRow() - 1));
                            notSelected.add(sdp);
                        }
                    }
                }
                System.out.println("tt" + notSelectedLayout.preferredLayoutSize(panel.getjPanel1()));
                System.out.println("tt" + notSelectedLayout.minimumLayoutSize(panel.getjPanel1()));
                // The first panel's preferred size is set to its minimum layout size. Later
                // resizes add 1% to the height.
                panel.getjPanel1().setPreferredSize(notSelectedLayout.minimumLayoutSize(panel.getjPanel1()));
                // Shows the total of the selected items as formatted by SumFormatter, for example
                // 0 when nothing is selected.
                panel.getSumAll().setText(SumFormatter.format(sum));
                int height = 0;

            }
        });
    }

    /**
     * Turns a press on a JList cell into a click on that cell's edit button. Only y is shifted
     * into cell coordinates: with a cell top of 200, a press at y=230 is tested at y=30.
     */
    private class BasketMouseInputAdapter extends MouseInputAdapter {

        @Override
        public void mousePressed(final MouseEvent e) {

            if (e.getSource() instanceof JList) {

                JList list = (JList) e.getSource();
                int idx = list.locationToIndex(e.getPoint());
                // locationToIndex returns -1 for an empty list, and the idx check skips that case.
                if (idx >= 0 && list.getModel().getElementAt(idx) instanceof SimpleDataPanel) {
                    SimpleDataPanel el = (SimpleDataPanel) list.getModel().getElementAt(idx);
                    Point point = e.getPoint();
                    point.y -= list.getCellBounds(idx, idx).y;
                    if (el.getEditButton().getBounds().contains(point)) {
                        el.getEditButton().doClick();
                    }
                }
            }
        }
    }
}
