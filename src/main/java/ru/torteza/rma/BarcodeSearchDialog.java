/*
 * A modal Swing dialog takes a barcode, passes it to a listener and lets the user pick one of the
 * menu items found for it. Pressing Enter in the text field clicks the search button. The button's
 * handler trims the text, stores it in lastBarcode, clears the field and calls onBarcode. Results
 * are supplied through setMenuItems: a single item is handed straight back via onMenuItem, and
 * otherwise the items fill the list. A double click on a list entry then reports that item
 * together with the stored barcode.
 */
package ru.torteza.rma;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.LayoutStyle;

import ru.torteza.rma.connector.model.MenuItem;

public class BarcodeSearchDialog extends JDialog {

    /**
     * Receives barcode and selection events; it can be replaced after construction through
     * setListener.
     */
    private BarcodeDialogListener listener;
    /**
     * Trimmed text of the latest search, kept so that a later selection is reported with the
     * barcode that produced it; it is null until the first search.
     */
    private String lastBarcode;

    public BarcodeSearchDialog(Frame parent,
            BarcodeDialogListener listener) {
        // The true argument makes the dialog modal, so showing it blocks the caller until the
        // dialog closes.
        super(parent, true);
        initComponents();
        this.listener = listener;

    }

    public void setListener(BarcodeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes the result list so callers can read or adjust it directly.
     */
    public JList getServicesList() {
        return servicesList;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        barcodeField = new javax.swing.JTextField();
        barcodeLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        servicesList = new javax.swing.JList();
        servicesLabel = new javax.swing.JLabel();
        searchButton = new javax.swing.JButton();

        // Closing the window disposes of the dialog rather than only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setName("Form"); // NOI18N

        barcodeField.setName("barcodeField"); // NOI18N
        barcodeField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Enter in the field is routed through the search button, so both paths share one
                // handler.
                BarcodeActionPerformed(evt);
            }
        });

        // Label texts and the button icon come from the application's resource map for this class,
        // keyed by component name plus property.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(BarcodeSearchDialog.class);
        barcodeLabel.setText(resourceMap.getString("barcodeLabel.text")); // NOI18N
        barcodeLabel.setName("barcodeLabel"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The list and the button cannot take focus, so keyboard focus stays in the barcode field.
        servicesList.setFocusable(false);
        servicesList.setName("servicesList"); // NOI18N
        servicesList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ServiceListDoubleClick(evt);
            }
        });
        jScrollPane1.setViewportView(servicesList);

        servicesLabel.setText(resourceMap.getString("servicesLabel.text")); // NOI18N
        servicesLabel.setName("servicesLabel"); // NOI18N

        searchButton.setIcon(resourceMap.getIcon("searchButton.icon")); // NOI18N
        searchButton.setText(resourceMap.getString("searchButton.text")); // NOI18N
        searchButton.setFocusable(false);
        searchButton.setName("searchButton"); // NOI18N
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SearchButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the list spans the full width (preferred 377 pixels, growing without
        // limit), and the fixed 340-pixel field and the 31-pixel button share one row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
                    .addComponent(barcodeLabel, GroupLayout.Alignment.LEADING)
                    .addComponent(servicesLabel, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(barcodeField, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, the order is: label, the field row with the button stretched to the field's
        // height, the list label, then the list, which starts at 212 pixels and takes any extra
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(barcodeLabel)
                .addGap(3, 3, 3)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(searchButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(barcodeField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(servicesLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the layout above.
        pack();
    }

private void BarcodeActionPerformed(java.awt.event.ActionEvent evt) {
    // doClick fires the button's action listener, so Enter and a mouse click behave the same.
    searchButton.doClick();
}

private void ServiceListDoubleClick(java.awt.event.MouseEvent evt) {
    // Acts only on two or more clicks while an entry is selected. Entries are ListMenuItem
    // wrappers, so the cast unwraps the original MenuItem.
    if (evt.getClickCount() >= 2 && servicesList.getSelectedValue() != null) {
        listener.onMenuItem(
                ((ListMenuItem) servicesList.getSelectedValue()).getMenuItem(),
                lastBarcode);
    }
}

private void SearchButtonActionPerformed(java.awt.event.ActionEvent evt) {
     // The text is stored before the field is cleared, so that later results and double clicks are
     // paired with this barcode; for example, " 123 " becomes "123".
     lastBarcode = barcodeField.getText().trim();
    barcodeField.setText("");
    if (listener != null) {
        listener.onBarcode(lastBarcode);
    }
}


    /**
     * Takes the items found for lastBarcode. Null is treated as an empty array, and an empty array
     * clears the list. Exactly one item skips the list and is reported at once through onMenuItem;
     * two or more are wrapped and shown so the user can pick one by double click.
     */
    public void setMenuItems(MenuItem[] menuItems) {
        if (menuItems == null) {
            menuItems = new MenuItem[0];
        }
        if (menuItems.length == 1) {
            if (listener != null) {
                listener.onMenuItem(menuItems[0], lastBarcode);
            }
            // Returns without touching the list, so any entries shown before stay visible.
            return;
        }
        ListMenuItem[] list = new ListMenuItem[menuItems.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = new ListMenuItem(menuItems[i]);
        }
        servicesList.setListData(list);
    }

    /**
     * Wraps a MenuItem so that the JList, which renders entries with toString, shows the service's
     * full name while the item itself stays reachable.
     */
    private class ListMenuItem {

        private MenuItem menuItem;

        public ListMenuItem(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        public MenuItem getMenuItem() {
            return menuItem;
        }

        @Override
        public String toString() {
            // Concatenating onto an empty string turns a null full name into the text "null"
            // instead of throwing.
            return "" + menuItem.getService().getFullName();
        }
    }
    private javax.swing.JTextField barcodeField;
    private javax.swing.JLabel barcodeLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton searchButton;
    private javax.swing.JLabel servicesLabel;
    private javax.swing.JList servicesList;
}
