package ru.torteza.input.model.field.selector;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.StoreHelper;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;

/**
 * A choice among items. With a source the items are built at init from the list of Data the
 * collected data holds under that key: value and title from the element named by itemKey.
 */
public class SelectorField extends IdentityField {
    private List<SelectorItem> items = new ArrayList<SelectorItem>();
    private Integer selectedIndex;
    private String source;
    private String itemKey = "title";

    @Override
    public FieldType getType() {
        return FieldType.Selector;
    }

    @Override
    public void init(ModelEnvironment environment) throws InitException {
        if (source == null) {
            return;
        }
        Object obj = environment.getData().get(source);
        if (!(obj instanceof List)) {
            throw new InitException("Selector " + getId() + ": no list under " + source);
        }
        items = new ArrayList<SelectorItem>();
        for (Object o : (List<?>) obj) {
            Data d = (Data) o;
            InputElement ie = StoreHelper.convert(d.getElements()).get(itemKey);
            if (ie == null) {
                throw new InitException("Selector " + getId() + ": no " + itemKey + " in " + d);
            }
            items.add(new SelectorItem(ie.getValue(), ie.getValueTitle(), null, d));
        }
    }

    public List<SelectorItem> getItems() {
        return items;
    }

    public Integer getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSource(String source, String itemKey) {
        this.source = source;
        if (itemKey != null) {
            this.itemKey = itemKey;
        }
    }
}
