/*
 * Wraps a numeric field in a text box whose document is built from the field's unit and decimal
 * counts. isValid runs the field's validator on the text and paints the box red on failure,
 * clearing the colour otherwise. putData stores the typed text as an InputElement keyed by the
 * field id.
 */
package ru.torteza.rma.providers.advanced.screen.components;

import java.awt.Color;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.rma.app.docs.NumericDocument;

public class NumericInputComponent implements InputComponent {

    private NumericField field;
    private JTextField component;

    public NumericInputComponent(NumericField field) {
        this.field = field;
        component = new JTextField();
        component.setEditable(!field.isReadOnly());
        // The document is installed before setText, so the initial value is inserted into the
        // numeric document rather than the default one.
        component.setDocument(new NumericDocument(field.getUnitCount(), field.getDecimalCount()));
        component.setText(field.getValue());
    }


    @Override
    public boolean isValid() {
        boolean valid = field.getValidator().validate(component.getText());
        if (!valid) {
            component.setBackground(Color.RED);
        } else {
            component.setBackground(null);
        }
        return valid;
    }

    @Override
    public void putData(Map<String, Object> data) {
        // The title is passed twice, and the raw text fills both the value argument and the last
        // text argument, with the modificator's output between them.
        InputElement ie = new InputElement(field.getId(), field.getTitle(), field.getTitle(), component.getText(), (String)field.getModificator().modify(component.getText()), component.getText(), field.getFlags());
        data.put(field.getId(), ie);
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
