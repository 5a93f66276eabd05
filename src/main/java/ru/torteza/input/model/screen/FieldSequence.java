package ru.torteza.input.model.screen;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;

/**
 * The fields of one screen, in order.
 */
public class FieldSequence {
    private List<IdentityField> fields = new ArrayList<IdentityField>();

    public List<IdentityField> getFields() {
        return fields;
    }

    /**
     * Initialises every field from the data and returns them.
     */
    public List<IdentityField> initFields(ModelEnvironment environment) throws InitException {
        for (IdentityField field : fields) {
            field.init(environment);
        }
        return fields;
    }
}
