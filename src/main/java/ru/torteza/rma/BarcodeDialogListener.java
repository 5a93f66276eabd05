/*
 * Receives an entered barcode, or a chosen menu item together with its barcode.
 */
package ru.torteza.rma;

import ru.torteza.rma.connector.model.MenuItem;

public interface BarcodeDialogListener {

    void onBarcode(String barcode);

    void onMenuItem(MenuItem menuItem, String barcode);
}
