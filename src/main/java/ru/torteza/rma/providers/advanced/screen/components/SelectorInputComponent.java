/*
 * Shows a selector field's items in a combo box and writes the chosen one back into the shared
 * data map. Each SelectorItem is wrapped in a ComboBoxItem carrying its value, its title and the
 * item itself. A prior selection is restored from an InputElement found in the map under the field
 * id. On putData the selection becomes an InputElement, and the item's attached Data, if any, is
 * merged into the same map.
 */
package ru.torteza.rma.providers.advanced.screen.components;

import java.awt.Color;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.rma.providers.advanced.panels.ComboBoxItem;

public class SelectorInputComponent implements InputComponent {

    private SelectorField field;
    private JComboBox component;

    public SelectorInputComponent(SelectorField field, Map<String, Object> data) {
        this.field = field;
        component = new JComboBox();
        ComboBoxItem[] items = new ComboBoxItem[field.getItems().size()];
        for (int i = 0; i < items.length; i++) {
            SelectorItem si = field.getItems().get(i);
            ComboBoxItem cbi = new ComboBoxItem(si.getValue(), si.getTitle(), si);
            items[i] = cbi;
        }
        component.setModel(new DefaultComboBoxModel(items));
        if (data.get(field.getId()) != null && (data.get(field.getId()) instanceof InputElement)) {
            InputElement ie = (InputElement) data.get(field.getId());
            // The restored entry is a fresh ComboBoxItem with a null item, and a non-editable
            // JComboBox selects it only if it equals an entry in the model. Even when it is kept,
            // putData then has no item data to merge.
            component.setSelectedItem(new ComboBoxItem(ie.getValue(), ie.getValueTitle(), null));
        } else {
            // With no stored element nothing is selected, so isValid fails until the user picks an
            // item.
            component.setSelectedItem(null);
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = component.getSelectedItem() != null;
        if (!valid) {
            component.setBackground(Color.RED);
        } else {
            component.setBackground(null);
        }
        return valid;
    }

    @Override
    public void putData(Map<String, Object> data) {
        Object obj = component.getSelectedItem();
        if (obj != null) {
            // Every model entry is a ComboBoxItem, so the cast holds for any selection made
            // through the list.
            ComboBoxItem cbi = (ComboBoxItem) obj;
            SelectorItem si = cbi.getItem();
            data.put(field.getId(), new InputElement(field.getId(), field.getTitle(), cbi.getValue(), cbi.getTitle(), field.getFlags()));
            // a preselected item restored from data carries no selector item
            if (si != null && si.getData() != null) {
                // Elements carried by the item are merged in. Nested data goes under its own id
                // and the sum under "#sum", overwriting any value already stored there.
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

    @Override
    public boolean isFailValid() {
        return false;
    }
}
