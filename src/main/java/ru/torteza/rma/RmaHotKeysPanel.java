/*
 * Lets a user bind up to five hot keys to services picked from the main menu, where each key is a
 * CTRL or ALT modifier plus a key from a supplied list. Each row holds a modifier combo, a key
 * combo whose index 0 is a localized "none" entry, a read-only text field that carries the chosen
 * service id in its "serv" client property, and a "..." button. The button records its row in
 * butNum and opens the chooser dialog. A main-menu listener stores the clicked item in serv, and
 * the dialog's OK handler writes that item into the row's field. getHotKeysElements reads the rows
 * back as HotKeyElement values and setHotKeysElements writes them in; setKeys and setMainMenu wrap
 * their changes in that pair so the current bindings survive.
 */
package ru.torteza.rma;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.ServiceType;
import ru.torteza.rma.mainmenu.MainMenu;
import ru.torteza.rma.mainmenu.MainMenuListener;
import ru.torteza.rma.mainmenu.tree.TreeMainMenu;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.utils.HotKeyElement;
import ru.torteza.rma.utils.VisualKey;

/**
 * Rows are reached both through the numbered fields and by component name via getComponentByName.
 * The names subKeyComboBoxN, keyComboBoxN and servTextFieldN must therefore keep matching the row
 * number N used when names are built by string concatenation.
 */
public class RmaHotKeysPanel extends javax.swing.JPanel {

    /**
     * Chooser dialog that hosts the main menu panel. Only the constructor taking a parent dialog
     * creates it; the no-argument constructor leaves it null.
     */
    private RmaHotKeyServices servCh;
    /**
     * Key list last passed to setKeys. Every key combo shows keys[i] at index i + 1, because the
     * "none" entry is inserted ahead of it, and getVisualKeyIndex relies on this offset.
     */
    private VisualKey[] keys;
    /**
     * Menu used both as the service picker shown in the dialog and as the lookup source for
     * service names in getServName.
     */
    private MainMenu mainMenu;
    /**
     * Row number, 1 to 5, of the "..." button pressed last. The OK handler uses it to build the
     * name of the text field to fill.
     */
    private int butNum;
    /**
     * Item most recently reported by the main menu listener. It is null until something is clicked
     * after showServices resets it.
     */
    private MenuItem serv;

    /** Creates new form RmaHotKeysPanel */
    public RmaHotKeysPanel(JDialog parent) {
        // Components must be created first, because the combos and fields used below are only
        // assigned inside initComponents.
        initComponents();

        // Index 0 of each key combo becomes the "none" choice. getHotKeysElements skips any row
        // left at index 0, so a new panel reports no bindings.
        keyComboBox1.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox1.setSelectedIndex(0);
        keyComboBox2.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox2.setSelectedIndex(0);
        keyComboBox3.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox3.setSelectedIndex(0);
        keyComboBox4.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox4.setSelectedIndex(0);
        keyComboBox5.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox5.setSelectedIndex(0);

        // The dialog and its OK handler are set up once here and reused for every row; only butNum
        // changes between uses.
        servCh = new RmaHotKeyServices(parent, true);
        servCh.setLocationRelativeTo(null);
        servCh.getOkButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // No item was clicked since showServices reset serv, so an error message is shown
                // and the dialog stays open for another try.
                if (serv == null) {
                    JOptionPane.showMessageDialog(servCh,
                            LocBundle.getMessage("rma.hotkeys.needserv"),
                            LocBundle.getMessage("rma.hotkeys.atn"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    // The instanceof test also covers a null lookup result. In that case nothing
                    // is written, but the dialog is still hidden.
                    if (getComponentByName("servTextField" + butNum) instanceof JTextField) {
                        JTextField tField = (JTextField) getComponentByName("servTextField" + butNum);
                        tField.setText(serv.getService().getFullName());
                        // The visible text is only for display. getHotKeysElements reads the
                        // service id from this client property, and a row counts as bound only
                        // once the property is set.
                        tField.putClientProperty("serv", new Integer(serv.getService().getId()));
                    }
                    servCh.setVisible(false);
                }
            }
        });
    }

    /**
     * Builds the rows with their "none" entries but no chooser dialog. This form suits callers
     * that only read or write bindings through getHotKeysElements and setHotKeysElements.
     */
    public RmaHotKeysPanel() {
        initComponents();

        keyComboBox1.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox1.setSelectedIndex(0);
        keyComboBox2.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox2.setSelectedIndex(0);
        keyComboBox3.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox3.setSelectedIndex(0);
        keyComboBox4.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox4.setSelectedIndex(0);
        keyComboBox5.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox5.setSelectedIndex(0);
    }

    /**
     * Replaces the choices of all five key combos with the given keys, each list preceded by the
     * "none" entry, and then restores the bindings that were showing before.
     */
    public void setKeys(VisualKey[] keys) {
        this.keys = keys;

        // Bindings are read before the models are replaced, because a new model drops the
        // selection and every row would otherwise be lost.
        HotKeyElement[] hotKeysElements = getHotKeysElements();

        keyComboBox1.setModel(new DefaultComboBoxModel<VisualKey>(keys));
        // Inserting the string at index 0 shifts each key down one place. For example, keys of
        // length 3 give the combo [none, keys[0], keys[1], keys[2]], with none selected.
        keyComboBox1.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox1.setSelectedIndex(0);

        keyComboBox2.setModel(new DefaultComboBoxModel<VisualKey>(keys));
        keyComboBox2.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox2.setSelectedIndex(0);

        keyComboBox3.setModel(new DefaultComboBoxModel<>(keys));
        keyComboBox3.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox3.setSelectedIndex(0);

        keyComboBox4.setModel(new DefaultComboBoxModel<>(keys));
        keyComboBox4.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox4.setSelectedIndex(0);

        keyComboBox5.setModel(new DefaultComboBoxModel<>(keys));
        keyComboBox5.insertItemAt(LocBundle.getMessage("rma.hotkeys.not"), 0);
        keyComboBox5.setSelectedIndex(0);

        // Restoring goes through getVisualKeyIndex against the new key list. A binding whose key
        // is missing from that list lands on "none", so the next read drops it even though its
        // field still holds a service id.
        setHotKeysElements(hotKeysElements);
    }

    /**
     * A null menu only disables the panel and returns, leaving any earlier menu and its listener
     * in place.
     */
    public void setMainMenu(MainMenu mainMenu) {
        if (mainMenu == null) {
            setEnabled(false);
            return;
        }
        setEnabled(true);

        // The snapshot is taken before the menu changes. The restore at the end then looks up
        // service names through the new menu in getServName.
        HotKeyElement[] hotKeysElements = getHotKeysElements();

        this.mainMenu = mainMenu;
        // Each call registers one more listener on the given menu. The listener only records what
        // was clicked; the row itself is filled later by the OK handler.
        this.mainMenu.addMainMenuListener(new MainMenuListener() {

            @Override
            public void onPayment(MenuItem menuItem) {
                // Overwrites any earlier pick, so the OK handler uses whichever item was clicked
                // last.
                serv = menuItem;
            }

            @Override
            public void onPaymentView(Record rec, boolean readMode) {
            }

            @Override
            public void onPaymentPrint(Record rec, boolean isBack) {
            }

            @Override
            public void onPayment(MenuItem menuItem, Map<String, Object> params) {
                // The variant with parameters is handled the same as a plain selection, and its
                // parameters are ignored.
                onPayment(menuItem);
            }
        });

        setHotKeysElements(hotKeysElements);
    }

    /**
     * Builds one element per complete row, in row order from 1 to 5. A row is complete when its
     * key combo is not on "none" and its text field carries a service id. Empty or half-filled
     * rows are left out, so the result holds 0 to 5 elements, and an element's position does not
     * record which row it came from.
     */
    public HotKeyElement[] getHotKeysElements() {
        ArrayList<HotKeyElement> list = new ArrayList<HotKeyElement>();

        // The index test also guarantees that the selected item is a VisualKey rather than the
        // "none" string, which keeps the cast below from failing.
        if (keyComboBox1.getSelectedIndex() != 0 && servTextField1.getClientProperty("serv") != null) {
            // The modifier is stored as its combo index, 0 for CTRL and 1 for ALT. The key is
            // stored as the VisualKey's own key value, not its position in the list.
            list.add(new HotKeyElement(subKeyComboBox1.getSelectedIndex(),
                    ((VisualKey)keyComboBox1.getSelectedItem()).getKey(),
                    ((Integer) servTextField1.getClientProperty("serv")).intValue()));
        }

        if (keyComboBox2.getSelectedIndex() != 0 && servTextField2.getClientProperty("serv") != null) {
            list.add(new HotKeyElement(subKeyComboBox2.getSelectedIndex(),
                    ((VisualKey)keyComboBox2.getSelectedItem()).getKey(),
                    ((Integer) servTextField2.getClientProperty("serv")).intValue()));
        }
        if (keyComboBox3.getSelectedIndex() != 0 && servTextField3.getClientProperty("serv") != null) {
            list.add(new HotKeyElement(subKeyComboBox3.getSelectedIndex(),
                    ((VisualKey)keyComboBox3.getSelectedItem()).getKey(),
                    ((Integer) servTextField3.getClientProperty("serv")).intValue()));
        }
        if (keyComboBox4.getSelectedIndex() != 0 && servTextField4.getClientProperty("serv") != null) {
            list.add(new HotKeyElement(subKeyComboBox4.getSelectedIndex(),
                    ((VisualKey)keyComboBox4.getSelectedItem()).getKey(),
                    ((Integer) servTextField4.getClientProperty("serv")).intValue()));
        }
        if (keyComboBox5.getSelectedIndex() != 0 && servTextField5.getClientProperty("serv") != null) {
            list.add(new HotKeyElement(subKeyComboBox5.getSelectedIndex(),
                    ((VisualKey)keyComboBox5.getSelectedItem()).getKey(),
                    ((Integer) servTextField5.getClientProperty("serv")).intValue()));
        }

        // An empty list gives a zero-length array, so callers never receive null from this method.
        HotKeyElement[] hkes = new HotKeyElement[list.size()];
        list.toArray(hkes);
        return hkes;
    }

    /**
     * Clears all five rows to CTRL, "none" and the "not selected" text with no service id, then
     * fills rows from the array in order. Element i always goes to row i + 1, whatever row it came
     * from, so a read and write round trip moves bound rows up: bindings read from rows 1 and 3
     * come back in rows 1 and 2.
     */
    public void setHotKeysElements(HotKeyElement[] hkes) {
        subKeyComboBox1.setSelectedIndex(0);
        subKeyComboBox2.setSelectedIndex(0);
        subKeyComboBox3.setSelectedIndex(0);
        subKeyComboBox4.setSelectedIndex(0);
        subKeyComboBox5.setSelectedIndex(0);
        keyComboBox1.setSelectedIndex(0);
        keyComboBox2.setSelectedIndex(0);
        keyComboBox3.setSelectedIndex(0);
        keyComboBox4.setSelectedIndex(0);
        keyComboBox5.setSelectedIndex(0);
        servTextField1.setText(LocBundle.getMessage("rma.hotkeys.sernotsel"));
        servTextField2.setText(LocBundle.getMessage("rma.hotkeys.sernotsel"));
        servTextField3.setText(LocBundle.getMessage("rma.hotkeys.sernotsel"));
        servTextField4.setText(LocBundle.getMessage("rma.hotkeys.sernotsel"));
        servTextField5.setText(LocBundle.getMessage("rma.hotkeys.sernotsel"));
        // Clearing the id is what makes a row count as unbound in getHotKeysElements, whatever
        // text the field shows.
        servTextField1.putClientProperty("serv", null);
        servTextField2.putClientProperty("serv", null);
        servTextField3.putClientProperty("serv", null);
        servTextField4.putClientProperty("serv", null);
        servTextField5.putClientProperty("serv", null);

        // A null array leaves every row cleared.
        if (hkes == null) {
            return;
        }

        // Elements beyond the fifth are ignored, since there are only five rows.
        for (int i = 0; (i < hkes.length) && (i < 5); i++) {
            // A lookup that finds no component is skipped, leaving that part of the row in its
            // cleared state.
            JComboBox comb = (JComboBox) getComponentByName("subKeyComboBox" + (i + 1));
            if (comb != null) {
                // The sub key is used directly as an index, so it must be 0 or 1.
                // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside
                // the list.
                comb.setSelectedIndex(hkes[i].getSubKey());
            }
            comb = (JComboBox) getComponentByName("keyComboBox" + (i + 1));
            if (comb != null) {
                // Maps the key value back to its combo position. A key that is not in the current
                // list gives 0, which selects "none".
                int index = getVisualKeyIndex(hkes[i].getKey());
                comb.setSelectedIndex(index);
            }
            JTextField serv = (JTextField) getComponentByName("servTextField" + (i + 1));
            if (serv != null) {
                // A service id that is not found in the menu, or any menu that is not a
                // TreeMainMenu, yields null here, and the field then shows the localized "servdsl"
                // text instead.
                String servName = getServName(hkes[i].getIdServ());
                if (servName == null) {
                    servName = LocBundle.getMessage("rma.hotkeys.servdsl");
                }
                serv.setText(servName);
                // The id is kept even when no name was found, so the binding is still returned by
                // getHotKeysElements as long as its key stays selected.
                serv.putClientProperty("serv", new Integer(hkes[i].getIdServ()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        subKeyComboBox1 = new JComboBox<>();
        jLabel1 = new JLabel();
        keyComboBox1 = new JComboBox<>();
        servTextField1 = new JTextField();
        selectButton1 = new JButton();
        jLabel2 = new JLabel();
        subKeyComboBox2 = new JComboBox<>();
        jLabel3 = new JLabel();
        keyComboBox2 = new JComboBox<>();
        jLabel4 = new JLabel();
        servTextField2 = new JTextField();
        selectButton2 = new JButton();
        subKeyComboBox3 = new JComboBox<>();
        jLabel5 = new JLabel();
        keyComboBox3 = new JComboBox<>();
        jLabel6 = new JLabel();
        servTextField3 = new JTextField();
        selectButton3 = new JButton();
        subKeyComboBox4 = new JComboBox<>();
        jLabel7 = new JLabel();
        keyComboBox4 = new JComboBox<>();
        jLabel8 = new JLabel();
        servTextField4 = new JTextField();
        selectButton4 = new JButton();
        subKeyComboBox5 = new JComboBox<>();
        jLabel9 = new JLabel();
        keyComboBox5 = new JComboBox<>();
        jLabel10 = new JLabel();
        servTextField5 = new JTextField();
        selectButton5 = new JButton();

        setName("Form"); // NOI18N

        // The order of these entries defines the stored modifier value: 0 means CTRL and 1 means
        // ALT.
        subKeyComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "CTRL", "ALT" }));
        subKeyComboBox1.setName("subKeyComboBox1"); // NOI18N

        jLabel1.setText("+");
        jLabel1.setName("jLabel1"); // NOI18N

        keyComboBox1.setName("keyComboBox1"); // NOI18N

        servTextField1.setEditable(false);
        // Only the first field takes its initial text from the resource map. setHotKeysElements
        // overwrites all five fields whenever it runs.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaHotKeysPanel.class);
        servTextField1.setText(resourceMap.getString("servTextField1.text")); // NOI18N
        servTextField1.setName("servTextField1"); // NOI18N
        servTextField1.setPreferredSize(new Dimension(300, 27));

        selectButton1.setText("...");
        selectButton1.setName("selectButton1"); // NOI18N
        selectButton1.setPreferredSize(new Dimension(13, 21));
        selectButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButton1ActionPerformed(evt);
            }
        });

        jLabel2.setText("=");
        jLabel2.setName("jLabel2"); // NOI18N

        subKeyComboBox2.setModel(new DefaultComboBoxModel<>(new String[] { "CTRL", "ALT" }));
        subKeyComboBox2.setName("subKeyComboBox2"); // NOI18N

        jLabel3.setText("+");
        jLabel3.setName("jLabel3"); // NOI18N

        keyComboBox2.setName("keyComboBox2"); // NOI18N

        jLabel4.setText("=");
        jLabel4.setName("jLabel4"); // NOI18N

        servTextField2.setEditable(false);
        servTextField2.setName("servTextField2"); // NOI18N

        selectButton2.setText("...");
        selectButton2.setName("selectButton2"); // NOI18N
        selectButton2.setPreferredSize(new Dimension(13, 21));
        selectButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButton2ActionPerformed(evt);
            }
        });

        subKeyComboBox3.setModel(new DefaultComboBoxModel<>(new String[] { "CTRL", "ALT" }));
        subKeyComboBox3.setName("subKeyComboBox3"); // NOI18N

        jLabel5.setText("+");
        jLabel5.setName("jLabel5"); // NOI18N

        keyComboBox3.setName("keyComboBox3"); // NOI18N

        jLabel6.setText("=");
        jLabel6.setName("jLabel6"); // NOI18N

        servTextField3.setEditable(false);
        servTextField3.setName("servTextField3"); // NOI18N

        selectButton3.setText("...");
        selectButton3.setName("selectButton3"); // NOI18N
        selectButton3.setPreferredSize(new Dimension(13, 21));
        selectButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButton3ActionPerformed(evt);
            }
        });

        subKeyComboBox4.setModel(new DefaultComboBoxModel<>(new String[] { "CTRL", "ALT" }));
        subKeyComboBox4.setName("subKeyComboBox4"); // NOI18N

        jLabel7.setText("+");
        jLabel7.setName("jLabel7"); // NOI18N

        keyComboBox4.setName("keyComboBox4"); // NOI18N

        jLabel8.setText("=");
        jLabel8.setName("jLabel8"); // NOI18N

        servTextField4.setEditable(false);
        servTextField4.setName("servTextField4"); // NOI18N

        selectButton4.setText("...");
        selectButton4.setName("selectButton4"); // NOI18N
        selectButton4.setPreferredSize(new Dimension(13, 21));
        selectButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButton4ActionPerformed(evt);
            }
        });

        subKeyComboBox5.setModel(new DefaultComboBoxModel<>(new String[] { "CTRL", "ALT" }));
        subKeyComboBox5.setName("subKeyComboBox5"); // NOI18N

        jLabel9.setText("+");
        jLabel9.setName("jLabel9"); // NOI18N

        keyComboBox5.setName("keyComboBox5"); // NOI18N

        jLabel10.setText("=");
        jLabel10.setName("jLabel10"); // NOI18N

        servTextField5.setEditable(false);
        servTextField5.setName("servTextField5"); // NOI18N

        selectButton5.setText("...");
        selectButton5.setName("selectButton5"); // NOI18N
        selectButton5.setPreferredSize(new Dimension(13, 21));
        selectButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectButton5ActionPerformed(evt);
            }
        });

        // Horizontally, each row runs modifier, "+", key, "=", service field. The service fields
        // prefer 400 pixels and may grow, and the five "..." buttons share one column to the
        // right. Row 5 is listed first here, but the vertical group sets the on-screen order.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(subKeyComboBox5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel9)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(keyComboBox5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel10)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(servTextField5, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(subKeyComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel7)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(keyComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel8)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(servTextField4, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(subKeyComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel5)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(keyComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel6)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(servTextField3, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(subKeyComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel3)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(keyComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel4)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(servTextField2, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(subKeyComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel1)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(keyComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel2)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(servTextField1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(selectButton4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(selectButton2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(selectButton1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(selectButton3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(selectButton5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        // Vertically, the rows stack from 1 at the top to 5 at the bottom, each aligned on its
        // baseline. Leftover height collects below the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE, false)
                        .addComponent(subKeyComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(keyComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(servTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(selectButton1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE, false)
                        .addComponent(subKeyComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(keyComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)
                        .addComponent(servTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4)
                        .addComponent(selectButton2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE, false)
                        .addComponent(subKeyComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(keyComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5)
                        .addComponent(servTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6)
                        .addComponent(selectButton3, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addGap(7, 7, 7)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE, false)
                        .addComponent(subKeyComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(keyComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7)
                        .addComponent(servTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel8)
                        .addComponent(selectButton4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE, false)
                        .addComponent(subKeyComboBox5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(keyComboBox5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel9)
                        .addComponent(servTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel10)
                        .addComponent(selectButton5, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // All labels, combos, fields and buttons are linked to one common height, so the rows stay
        // even although the buttons ask for 24 or 25 pixels.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel1, jLabel10, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8, jLabel9, keyComboBox1, keyComboBox2, keyComboBox3, keyComboBox4, keyComboBox5, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, servTextField1, servTextField2, servTextField3, servTextField4, servTextField5, subKeyComboBox1, subKeyComboBox2, subKeyComboBox3, subKeyComboBox4, subKeyComboBox5});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each button handler takes the same two steps: it stores its row in butNum, then opens the
     * chooser. The row is filled only when OK is pressed with an item picked.
     */
    private void selectButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectButton1ActionPerformed
        butNum = 1;
        showServices();
    }//GEN-LAST:event_selectButton1ActionPerformed

    private void selectButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectButton2ActionPerformed
        butNum = 2;
        showServices();
    }//GEN-LAST:event_selectButton2ActionPerformed

    private void selectButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectButton3ActionPerformed
        butNum = 3;
        showServices();
    }//GEN-LAST:event_selectButton3ActionPerformed

    private void selectButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectButton4ActionPerformed
        butNum = 4;
        showServices();
    }//GEN-LAST:event_selectButton4ActionPerformed

    private void selectButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectButton5ActionPerformed
        butNum = 5;
        showServices();
    }//GEN-LAST:event_selectButton5ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * Key combos hold the "none" string at index 0 followed by VisualKey items, which is why they
     * mix element types.
     */
    private JComboBox keyComboBox1;
    private JComboBox keyComboBox2;
    private JComboBox keyComboBox3;
    private JComboBox keyComboBox4;
    private JComboBox keyComboBox5;
    private JButton selectButton1;
    private JButton selectButton2;
    private JButton selectButton3;
    private JButton selectButton4;
    private JButton selectButton5;
    /**
     * Each field keeps the id of its bound service as an Integer in the "serv" client property;
     * its text is only for display.
     */
    private JTextField servTextField1;
    private JTextField servTextField2;
    private JTextField servTextField3;
    private JTextField servTextField4;
    private JTextField servTextField5;
    /**
     * Modifier combos, whose selected index 0 or 1 is the value that gets stored.
     */
    private JComboBox subKeyComboBox1;
    private JComboBox subKeyComboBox2;
    private JComboBox subKeyComboBox3;
    private JComboBox subKeyComboBox4;
    private JComboBox subKeyComboBox5;
    // End of variables declaration//GEN-END:variables

    private Component getComponentByName(String name) {
        // Only direct children are searched. This is enough because the layout adds every row
        // component straight to this panel.
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            // Every child receives a name in initComponents, which this equals call on getName
            // depends on.
            if (components[i].getName().equals(name)) {
                return components[i];
            }
        }
        return null;
    }

    /**
     * Returns the key combo index for a key value: its position in keys plus one for the leading
     * "none" entry, or 0 when it is absent. For keys with values [10, 20, 30], key 20 gives 2 and
     * key 40 gives 0. It must only run after setKeys has supplied a list.
     */
    private int getVisualKeyIndex(int key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getKey() == key) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Walks every service type and item of a tree menu and returns the full name of the first
     * service whose id matches. It returns null when nothing matches, when the menu holds no tree
     * data, or when the menu is not a TreeMainMenu.
     */
    private String getServName(int idServ) {
        if (mainMenu instanceof TreeMainMenu) {
            TreeMainMenu menu = (TreeMainMenu) mainMenu;
            if (menu == null) {
                return null;
            }
            if (menu.getTreeModel().getMenu() == null) {
                return null;
            }
            // Types and items are searched in menu order, so if an id appears under more than one
            // type, the first match decides the name.
            ServiceType[] types = menu.getTreeModel().getMenu().getTypes();
            for (ServiceType sType : types) {
                MenuItem[] items = sType.getItems();
                for (MenuItem item : items) {
                    if (item.getService().getId() == idServ) {
                        return item.getService().getFullName();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Does nothing until setMainMenu has supplied a menu. Otherwise it replaces the dialog's
     * service area with the menu's own panel, fully expanded and sized to that area, and shows the
     * dialog for the row already stored in butNum.
     */
    private void showServices() {
        if (mainMenu == null) {
            return;
        }
        // Clearing first keeps a single menu panel in the area across repeated openings.
        servCh.getServPanel().removeAll();
        mainMenu.expandTree(true);
        JPanel panel = mainMenu.getPanel();
        panel.setBounds(0, 0, servCh.getServPanel().getWidth(), servCh.getServPanel().getHeight());
        servCh.getServPanel().add(panel);
        // Validating after the add lets the dialog lay out the newly inserted panel before it
        // appears.
        servCh.validate();
        // Resetting here means an item left over from an earlier opening is not accepted; OK
        // requires a click made during this visit.
        serv = null;
        // When the OK handler hides the dialog, the chosen service has already been written into
        // the row named by butNum.
        servCh.setVisible(true);
    }
}
