/*
 * Builds a masked text box for a text field, choosing its document by keyboard type and taking
 * masks from a RegexFormatter when the field has one. isValid runs the field validator.
 * isFailValid checks a separate fail regex and colours the box yellow or red. putData stores both
 * the text and the mask-aware text title in an InputElement.
 */
package ru.torteza.rma.providers.advanced.screen.components;

import java.awt.Color;
import java.util.Map;

import javax.swing.JComponent;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.RegexFormatter;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.LetterEnNumberDocument;
import ru.torteza.rma.app.docs.LetterNumberDocument;

public class TextInputComponent implements InputComponent {

    private TextField field;
    private MultipleMaskTextField component;

    public TextInputComponent(TextField field) {
        this.field = field;
        //ищем маску ввода
        String defMask = null;
        Map<String, String> map = null;
        if (field.getDataFormatter() instanceof RegexFormatter) {
            defMask = ((RegexFormatter) field.getDataFormatter()).getDefaultMask();
            map = ((RegexFormatter) field.getDataFormatter()).getMasks();
        }
        // A whitespace extra character counts as none, so only a visible key is passed to the
        // digital document; otherwise null is passed.
        Character xButton = (field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter())) ? field.getKeyboard().getExtraCharacter() : null;
        // Digital and Letter keyboards get their own documents, and a null or any other type falls
        // back to LetterNumberDocument with the prefix. The Letter document ignores the prefix,
        // which is still handed to the text field itself.
        if (field.getKeyboard().getType() != null && field.getKeyboard().getType() == KeyboardType.Digital) {
            component = new MultipleMaskTextField(new DigitalNumberDocument(field.getMaxLength(), field.getPrefix(), xButton), field.getPrefix(), defMask, map);
        } else if (field.getKeyboard().getType() != null && field.getKeyboard().getType() == KeyboardType.Letter) {
            component = new MultipleMaskTextField(new LetterEnNumberDocument(field.getMaxLength(), ",.;@"), field.getPrefix(), defMask, map);
        } else {
            component = new MultipleMaskTextField(new LetterNumberDocument(field.getMaxLength(), field.getPrefix()), field.getPrefix(), defMask, map);
        }
        component.setEditable(!field.isReadOnly());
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
        // Unlike the numeric component, the last argument is the mask-aware text title rather than
        // the raw text.
        InputElement ie = new InputElement(field.getId(), field.getTitle(), field.getTitle(), component.getText(), (String)field.getModificator().modify(component.getText()), component.getTextTitle(), field.getFlags());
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
        // Without a fail regex the method returns false and leaves the background as it is.
        if (field.getFailRegex() != null && !field.getFailRegex().isEmpty()) {
            // A whole-text match with String.matches returns true and paints the box yellow; no
            // match returns false and paints it red. Either colour replaces whatever isValid set.
            // For the regex "0+", "000" gives true and "010" gives false.
            boolean valid = component.getText() != null && component.getText().matches(field.getFailRegex());
            if (!valid) {
                component.setBackground(Color.RED);
            } else {
                component.setBackground(Color.YELLOW);
            }
            return valid;
        }
        return false;
    }
}
