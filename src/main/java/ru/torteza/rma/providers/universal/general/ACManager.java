/*
 * Offers suggestions for a payment form and fills its fields from a list of saved PD4 records.
 * setPD4Records builds six indexes that map an exact field value to the records holding it.
 * processPopup and processAutoComplete both start from every record and narrow the set by
 * intersecting it with the index entry for each field whose current text passes its validator.
 * processPopup then lists the matching values of the triggering field in its popup, sorted by a
 * per-field comparator, and fills bank name and correspondent account from bankRecords when the
 * BIK field triggers. processAutoComplete instead writes a value into each field that
 * PD4Fields.isSingleValue reports as unambiguous across the remaining records. Neither method does
 * anything useful until setFields and setPD4Records have been called.
 */
package ru.torteza.rma.providers.universal.general;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import ru.torteza.input.model.field.text.TextField;
import ru.torteza.rma.app.components.JScrollPopupMenu;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.model.add.BankRecord;
import ru.torteza.rma.model.add.PD4Fields;
import ru.torteza.rma.model.add.PD4Record;
import ru.torteza.rma.model.add.PD4RecordComparator;

public class ACManager {

    /**
     * Index from BIK to the records carrying it, rebuilt by setPD4Records; the five maps below
     * follow the same pattern for account, recipient name, OKATO, KBK and INN, and are looked up
     * with the text of the "recipient_acc", "corr_name", "corr_oktmo", "corr_kbk" and "corr_inn"
     * fields respectively.
     */
    private Map<String, Set<PD4Record>> bikRecords;
    private Map<String, Set<PD4Record>> rsRecords;
    private Map<String, Set<PD4Record>> recipientRecords;
    private Map<String, Set<PD4Record>> okatoRecords;
    private Map<String, Set<PD4Record>> kbkRecords;
    private Map<String, Set<PD4Record>> innRecords;
    /**
     * The record array exactly as passed in, possibly null; each filtering pass copies it into a
     * fresh set as its starting point.
     */
    private PD4Record[] pd4records;
    /**
     * Form fields keyed by names such as "corr_bik"; the component handed to processPopup is
     * compared with these entries by identity, not by name.
     */
    private Map<String, MultipleMaskTextField> fields;
    /**
     * Maps BIK text to a bank record, used only to fill "corr_bank_name" and "corr_acc"; null
     * disables that lookup.
     */
    private Map<String, BankRecord> bankRecords;
    /**
     * When true, processPopup returns at once; processAutoComplete ignores it.
     */
    private boolean disableProcess = false;
    /**
     * Told only when processAutoComplete writes "recipient_acc"; it must be set before that point,
     * since it is called there without a null check.
     */
    private ChangePD4FieldsListener changeListener;

    public ACManager() {
        bikRecords = new HashMap<String, Set<PD4Record>>();
        rsRecords = new HashMap<String, Set<PD4Record>>();
        recipientRecords = new HashMap<String, Set<PD4Record>>();
        okatoRecords = new HashMap<String, Set<PD4Record>>();
        kbkRecords = new HashMap<String, Set<PD4Record>>();
        innRecords = new HashMap<String, Set<PD4Record>>();
    }

    public void setBankRecords(Map<String, BankRecord> bankRecords) {
        this.bankRecords = bankRecords;
    }

    /**
     * All six indexes are cleared first so entries from an earlier array do not linger; a null
     * array leaves them empty. A record with a null value for a key is left out of that index
     * only. Buckets are HashSets, so records equal under PD4Record.equals are stored once: two
     * records with BIK "X" give bikRecords "X" -> {both}.
     */
    public void setPD4Records(PD4Record[] pd4Records) {
        bikRecords.clear();
        rsRecords.clear();
        recipientRecords.clear();
        okatoRecords.clear();
        kbkRecords.clear();
        innRecords.clear();
        this.pd4records = pd4Records;
        if (pd4Records != null) {
            for (PD4Record rec : pd4Records) {
                if (rec.getBik() != null) {
                    // The bucket is created on first use of each key, then the record is added to
                    // it.
                    if (bikRecords.get(rec.getBik()) == null) {
                        bikRecords.put(rec.getBik(), new HashSet<PD4Record>());
                    }
                    bikRecords.get(rec.getBik()).add(rec);
                }
                if (rec.getRs() != null) {
                    if (rsRecords.get(rec.getRs()) == null) {
                        rsRecords.put(rec.getRs(), new HashSet<PD4Record>());
                    }
                    rsRecords.get(rec.getRs()).add(rec);
                }
                if (rec.getName() != null) {
                    if (recipientRecords.get(rec.getName()) == null) {
                        recipientRecords.put(rec.getName(), new HashSet<PD4Record>());
                    }
                    recipientRecords.get(rec.getName()).add(rec);
                }
                if (rec.getOkato() != null) {
                    if (okatoRecords.get(rec.getOkato()) == null) {
                        okatoRecords.put(rec.getOkato(), new HashSet<PD4Record>());
                    }
                    okatoRecords.get(rec.getOkato()).add(rec);
                }
                if (rec.getKbk() != null) {
                    if (kbkRecords.get(rec.getKbk()) == null) {
                        kbkRecords.put(rec.getKbk(), new HashSet<PD4Record>());
                    }
                    kbkRecords.get(rec.getKbk()).add(rec);
                }
                if (rec.getInn() != null) {
                    if (innRecords.get(rec.getInn()) == null) {
                        innRecords.put(rec.getInn(), new HashSet<PD4Record>());
                    }
                    innRecords.get(rec.getInn()).add(rec);
                }
            }
        }
    }

    public PD4Record[] getPd4records() {
        return pd4records;
    }

    public void setFields(Map<String, MultipleMaskTextField> fields) {
        this.fields = fields;
    }

    public Map<String, MultipleMaskTextField> getFields() {
        return fields;
    }

    /**
     * Rebuilds the suggestion popup of comp from the records consistent with every valid field on
     * the form.
     */
    public void processPopup(JComponent comp) {
        if (disableProcess) return;
        Set<PD4Record> currentRecs = new HashSet<PD4Record>();
        if (pd4records != null) {
            currentRecs.addAll(Arrays.asList(pd4records));
        }
        if (fields != null) {
            // Runs only when the BIK field itself triggered: a valid BIK known to bankRecords
            // fills bank name and correspondent account, a valid but unknown BIK leaves them as
            // they are, and an invalid BIK blanks both so they never stand beside an edited BIK.
            if (comp == fields.get("corr_bik")) {
                if (isValid(fields.get("corr_bik"))) {
                    if (bankRecords != null && bankRecords.get(fields.get("corr_bik").getText()) != null) {
                        BankRecord bankRec = bankRecords.get(fields.get("corr_bik").getText());
                        if (fields.get("corr_bank_name") != null) {
                            fields.get("corr_bank_name").setText(bankRec.getName());
                        }
                        if (fields.get("corr_acc") != null) {
                            fields.get("corr_acc").setText(bankRec.getKs());
                        }
                    }
                } else {
                    if (fields.get("corr_bank_name") != null) {
                        fields.get("corr_bank_name").setText("");
                    }
                    if (fields.get("corr_acc") != null) {
                        fields.get("corr_acc").setText("");
                    }
                }
            }
            // BIK and account are strict filters: a valid value with no index entry empties the
            // set, so no suggestions appear. The name, INN, OKTMO and KBK filters below are
            // lenient and leave the set unchanged when the value is unknown.
            if (isValid(fields.get("corr_bik"))) {
                if (bikRecords.get(fields.get("corr_bik").getText()) != null) {
                    currentRecs.retainAll(bikRecords.get(fields.get("corr_bik").getText()));
                } else {
                    currentRecs.clear();
                }
            }
            if (isValid(fields.get("recipient_acc"))) {
                if (rsRecords.get(fields.get("recipient_acc").getText()) != null) {
                    currentRecs.retainAll(rsRecords.get(fields.get("recipient_acc").getText()));
                } else {
                    currentRecs.clear();
                }
            }
            if (isValid(fields.get("corr_name"))) {
                if (recipientRecords.get(fields.get("corr_name").getText()) != null) {
                    currentRecs.retainAll(recipientRecords.get(fields.get("corr_name").getText()));
                }
            }
            if (isValid(fields.get("corr_inn"))) {
                if (innRecords.get(fields.get("corr_inn").getText()) != null) {
                    currentRecs.retainAll(innRecords.get(fields.get("corr_inn").getText()));
                }
            }
            // OKTMO and KBK are also skipped when their text is blank, even if the validator
            // accepts it.
            if (isValid(fields.get("corr_oktmo")) && !fields.get("corr_oktmo").getText().trim().isEmpty()) {
                if (okatoRecords.get(fields.get("corr_oktmo").getText()) != null) {
                    currentRecs.retainAll(okatoRecords.get(fields.get("corr_oktmo").getText()));
                }
            }
            if (isValid(fields.get("corr_kbk")) && !fields.get("corr_kbk").getText().trim().isEmpty()) {
                if (kbkRecords.get(fields.get("corr_kbk").getText()) != null) {
                    currentRecs.retainAll(kbkRecords.get(fields.get("corr_kbk").getText()));
                }
            }

            // The popup is rebuilt only for text fields that already own a popup menu, and that
            // menu must be a JScrollPopupMenu or the cast below throws ClassCastException.
            if (comp instanceof JTextField) {
                JTextField tf = (JTextField) comp;
                String txt = tf.getText();
                if (txt == null) txt = "";

                if (tf.getComponentPopupMenu() != null) {
                    // The comparator is chosen by the triggering field; in the TreeSet it sets the
                    // item order, and records it ranks as equal keep only one entry.
                    Comparator<PD4Record> comparator = null;
                    if (comp == fields.get("corr_bik")) {
                        comparator = new PD4RecordComparator("corr_bik");
                    } else if (comp == fields.get("recipient_acc")) {
                        comparator = new PD4RecordComparator("recipient_acc");
                    } else if (comp == fields.get("corr_name")) {
                        comparator = new PD4RecordComparator("corr_name");
                    } else if (comp == fields.get("corr_oktmo")) {
                        comparator = new PD4RecordComparator("corr_oktmo");
                    } else if (comp == fields.get("corr_kbk")) {
                        comparator = new PD4RecordComparator("corr_kbk");
                    } else if (comp == fields.get("corr_inn")) {
                        comparator = new PD4RecordComparator("corr_inn");
                    } else {
                        comparator = new PD4RecordComparator("");
                    }
                    Set<PD4Record> recs = new TreeSet<PD4Record>(comparator);
                    recs.addAll(currentRecs);
                    JScrollPopupMenu popup = (JScrollPopupMenu) tf.getComponentPopupMenu();
                    popup.clearItems();
                    // Each record adds the triggering field's value if it starts with the typed
                    // text; only the name comparison ignores case. Typing "04" in the BIK field
                    // offers every remaining BIK beginning with "04", and empty text matches every
                    // non-null value.
                    for (PD4Record rec : recs) {
                        if (comp == fields.get("corr_bik") && rec.getBik() != null && rec.getBik().startsWith(txt)) {
                            tf.getComponentPopupMenu().add(new JMenuItem(rec.getBik()));
                        } else if (comp == fields.get("recipient_acc") && rec.getRs() != null && rec.getRs().startsWith(txt)) {
                            tf.getComponentPopupMenu().add(new JMenuItem(rec.getRs()));
                        } else if (comp == fields.get("corr_name") && rec.getName() != null && rec.getName().toLowerCase().startsWith(txt.toLowerCase())) {
                            tf.getComponentPopupMenu().add(new JMenuItem(rec.getName()));
                        } else if (comp == fields.get("corr_oktmo") && rec.getOkato() != null && rec.getOkato().startsWith(txt)) {
                            tf.getComponentPopupMenu().add(new JMenuItem(rec.getOkato()));
                        } else if (comp == fields.get("corr_kbk") && rec.getKbk() != null && rec.getKbk().startsWith(txt)) {
                            tf.getComponentPopupMenu().add(new JMenuItem(rec.getKbk()));
                        } else if (comp == fields.get("corr_inn") && rec.getInn() != null && rec.getInn().startsWith(txt)) {
                            tf.getComponentPopupMenu().add(new JMenuItem(rec.getInn()));
                        }
                    }
                    // An empty popup is hidden; a visible one is hidden and shown again so it
                    // displays the new item list, while a hidden one with items stays hidden.
                    if (popup.getItemsCount() == 0) {
                        popup.hide();
                    } else if (popup.isVisible()) {
                        popup.hide();
                        popup.show();
                    }
                }
            }
        }
    }

    /**
     * Applies the same filters as processPopup, without the bank lookup, and then writes every
     * field whose value is unambiguous among the remaining records.
     */
    public void processAutoComplete() {
        Set<PD4Record> currentRecs = new HashSet<PD4Record>();
        if (pd4records != null) {
            currentRecs.addAll(Arrays.asList(pd4records));
        }
        if (fields != null) {
            if (isValid(fields.get("corr_bik"))) {
                if (bikRecords.get(fields.get("corr_bik").getText()) != null) {
                    currentRecs.retainAll(bikRecords.get(fields.get("corr_bik").getText()));
                } else {
                    currentRecs.clear();
                }
            }
            if (isValid(fields.get("recipient_acc"))) {
                if (rsRecords.get(fields.get("recipient_acc").getText()) != null) {
                    currentRecs.retainAll(rsRecords.get(fields.get("recipient_acc").getText()));
                } else {
                    currentRecs.clear();
                }
            }
            if (isValid(fields.get("corr_name"))) {
                if (recipientRecords.get(fields.get("corr_name").getText()) != null) {
                    currentRecs.retainAll(recipientRecords.get(fields.get("corr_name").getText()));
                }
            }
            if (isValid(fields.get("corr_inn"))) {
                if (innRecords.get(fields.get("corr_inn").getText()) != null) {
                    currentRecs.retainAll(innRecords.get(fields.get("corr_inn").getText()));
                }
            }
            if (isValid(fields.get("corr_oktmo")) && !fields.get("corr_oktmo").getText().trim().isEmpty()) {
                if (okatoRecords.get(fields.get("corr_oktmo").getText()) != null) {
                    currentRecs.retainAll(okatoRecords.get(fields.get("corr_oktmo").getText()));
                }
            }
            if (isValid(fields.get("corr_kbk")) && !fields.get("corr_kbk").getText().trim().isEmpty()) {
                if (kbkRecords.get(fields.get("corr_kbk").getText()) != null) {
                    currentRecs.retainAll(kbkRecords.get(fields.get("corr_kbk").getText()));
                }
            }
            // With no remaining records nothing is written. rec is an arbitrary member of the
            // HashSet, and its value for a field is used only when PD4Fields.isSingleValue accepts
            // the set for that field; two records sharing an INN but differing in KBK fill the INN
            // and leave the KBK untouched.
            if (!currentRecs.isEmpty()) {

                PD4Record rec = currentRecs.iterator().next();
                if (fields.get("corr_inn") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "corr_inn")) {
                        fields.get("corr_inn").setText(rec.getInn());
                    }
                }

                // KPP and payment purpose are filled here but never used as filters.
                if (fields.get("corr_kpp") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "corr_kpp")) {
                        fields.get("corr_kpp").setText(rec.getKpp());
                    }
                }

                if (fields.get("pay_purpose") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "pay_purpose")) {
                        fields.get("pay_purpose").setText(rec.getDestination());
                    }
                }

                if (fields.get("corr_bik") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "corr_bik")) {
                        fields.get("corr_bik").setText(rec.getBik());
                    }
                }

                if (fields.get("recipient_acc") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "recipient_acc")) {
                        // Only the account change is reported to the listener, after the field's
                        // text has been set.
                        fields.get("recipient_acc").setText(rec.getRs());
                        changeListener.onChange("recipient_acc", rec.getRs());
                    }
                }

                if (fields.get("corr_name") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "corr_name")) {
                        fields.get("corr_name").setText(rec.getName());
                    }
                }

                if (fields.get("corr_oktmo") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "corr_oktmo")) {
                        fields.get("corr_oktmo").setText(rec.getOkato());
                    }
                }

                if (fields.get("corr_kbk") != null) {
                    if (PD4Fields.isSingleValue(currentRecs, "corr_kbk")) {
                        fields.get("corr_kbk").setText(rec.getKbk());
                    }
                }
            }
        }

    }

    /**
     * True only when the field exists, carries a TextField under the client property "field", and
     * that validator accepts the current text; a field without this property never filters
     * anything.
     */
    private boolean isValid(MultipleMaskTextField tf) {
        if (tf == null) {
            return false;
        }

        if (tf.getClientProperty("field") instanceof TextField) {
            TextField tif = (TextField) tf.getClientProperty("field");
            String number = tf.getText();
            return tif.getValidator().validate(number);
        }
        return false;
    }

    /**
     * Blocks processPopup until enableProcess is called; processAutoComplete is not affected.
     */
    void disableProcess() {
        this.disableProcess = true;
    }

    void enableProcess() {
        this.disableProcess = false;
    }

    public void setChangeListener(ChangePD4FieldsListener changeListener) {
        this.changeListener = changeListener;
    }

    
}
