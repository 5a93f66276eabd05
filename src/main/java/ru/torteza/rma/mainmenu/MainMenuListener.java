/*
 * Callbacks a main menu fires on a payment pick; HotKeyMenu and TreeMainMenu only call
 * onPayment(MenuItem), which the tree may pass null.
 */
package ru.torteza.rma.mainmenu;

import java.util.Map;

import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.persistence.Record;

public interface MainMenuListener {

    void onPayment(MenuItem mi);
    
    void onPaymentView(Record payment, boolean   copy);
    
    void onPaymentPrint(Record payment, boolean   copy);
    
    void onPayment(MenuItem mi, Map<String, Object> paramValues);
    
}
