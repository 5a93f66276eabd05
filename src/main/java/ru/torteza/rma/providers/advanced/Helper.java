/*
 * Static helpers that tie screen descriptions and Swing controls to the input model. They title
 * and show buttons from the screen's action map, and read control values into InputElement maps
 * keyed by field id, using the model field each control holds in its "field" client property. They
 * also validate InputComponents and move focus to the first invalid one; no state is kept between
 * calls.
 */
package ru.torteza.rma.providers.advanced;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.field.date.DateField;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.providers.advanced.screen.components.InputComponent;
import ru.torteza.rma.providers.universal.form.SetField;
import ru.torteza.rma.providers.universal.general.ComboBoxTextItem;
import ru.torteza.rma.utils.GuiUtils;

public class Helper {

    /**
     * With no action of this type in the screen's action map, the button is hidden and its text
     * cleared; otherwise it is shown with the action's title. The button is enabled in both cases,
     * even when hidden.
     */
    public static void processActionButton(JButton button, AdvancedScreenDescription screen, String actionType) {
        if (button==null){
            throw new NullPointerException("button");
        }
        if (screen==null){
            throw new NullPointerException("screen");
        }
        if (actionType==null){
            throw new NullPointerException("type");
        }

        Action action = screen.getActionMap().getActionByType(actionType);
        button.setVisible(action!=null);
        button.setEnabled(true);
        button.setText(action == null ? "" : action.getTitle());
    }

    /**
     * Passes a null filter, so every recognised control contributes its value.
     */
    public static Map<String, Object> extractData(List components) {
        return extractData(components, null);
    }
    
    /**
     * params filters by field id: null keeps all, otherwise an id is kept if listed or if the list
     * holds "$all". For example, params ["sum"] with text fields for "sum" and "phone" gives a map
     * holding only "sum". Controls are read in list order, so a later one with the same id
     * replaces an earlier entry; objects of other types are skipped.
     */
    public static Map<String, Object> extractData(List components, List <String> params) {
        Map<String, Object> elements = new HashMap<String, Object>();
        for(Object obj: components){
            if (obj instanceof InputComponent){
                InputComponent ic = (InputComponent) obj;
                // InputComponents write their own entries and are not filtered by params.
                ic.putData(elements);
            } else if (obj instanceof JTextField){
                JTextField textField = (JTextField) obj;
                // A text field counts only if its client property holds a TextField or
                // NumericField model; other text fields add nothing.
                if (textField.getClientProperty("field") instanceof TextField){
                    TextField tif = (TextField) textField.getClientProperty("field");
                    String val = textField.getText();
                    if (params==null || params.contains(tif.getId()) || params.contains("$all")){
                        // The value is the raw text, and the display title comes from
                        // getTextTitle, which needs the control to be a MultipleMaskTextField for
                        // the cast to succeed.
                        elements.put(tif.getId(), new InputElement( tif.getId(), tif.getTitle(), val,
                            ((MultipleMaskTextField)textField).getTextTitle(), tif.getFlags()));
                    }
                } else if (textField.getClientProperty("field") instanceof NumericField){
                    NumericField nf = (NumericField) textField.getClientProperty("field");
                    String val = textField.getText();
                    if (params==null || params.contains(nf.getId()) || params.contains("$all")){
                        // The title is the trimmed text, so " 12 " gives the value " 12 " and the
                        // title "12".
                        elements.put(nf.getId(), new InputElement( nf.getId(), nf.getTitle(), val,
                            textField.getText().trim(), nf.getFlags()));
                    }
                }
            } else if (obj instanceof JComboBox){
                JComboBox comboBox = (JComboBox) obj;
                if (comboBox.getClientProperty("field") instanceof SelectorField){
                    SelectorField selector = (SelectorField) comboBox.getClientProperty("field");
                    SelectorItem item = null;
                    // With nothing selected, the selector adds no entry. Otherwise the selected
                    // object must be a ComboBoxTextItem, whose SelectorItem supplies the value and
                    // the title.
                    if (comboBox.getSelectedItem() != null){
                        item = ((ComboBoxTextItem) comboBox.getSelectedItem()).getItem();
                        if (params==null || params.contains(selector.getId()) || params.contains("$all")){
                            elements.put(selector.getId(), new InputElement( selector.getId(), selector.getTitle(),
                                item.getValue(), item.getTitle(), selector.getFlags()));
                        }
                    }
                }
            } else if (obj instanceof JLabel){
                JLabel label = (JLabel) obj;
                // Each JLabel is read as a SetField, whose fixed value serves as both value and
                // title.
                SetField sf = (SetField) label.getClientProperty("field");
                if (params==null || params.contains(sf.getId()) || params.contains("$all")){
                    elements.put(sf.getId(), new InputElement( sf.getId(), sf.getTitle(),
                            sf.getValue(), sf.getValue(), sf.getFlags()));
                }
            } else if (obj instanceof JXDatePicker){
                JXDatePicker datePicker = (JXDatePicker) obj;
                if (datePicker.getClientProperty("field") instanceof DateField){
                    DateField df = (DateField) datePicker.getClientProperty("field");
                    // A picker with no date adds nothing; otherwise the date is formatted once for
                    // the value and once for the title.
                    if (datePicker.getDate() != null
                            && (params==null || params.contains(df.getId()) || params.contains("$all"))){
                        elements.put(df.getId(), new InputElement( df.getId(), df.getTitle(),
                                df.getFormater().format(datePicker.getDate()),
                                df.getFormaterTitle().format(datePicker.getDate()), df.getFlags()));
                    }
                }
            }
        }
        return elements;
    }

    /**
     * Runs isValid on every component instead of stopping at the first failure, and focuses the
     * first invalid one in list order. An empty list returns true and moves no focus.
     */
    public static boolean checkData(List<InputComponent> components) {
        boolean valid = true;
        InputComponent selected = null;
        for (InputComponent c: components){
            boolean cv = c.isValid();
            if (!cv && selected==null){
                selected = c;
            }
            valid &= cv;
        }
        if (selected!=null){
            GuiUtils.requestFocus(selected.getComponent());
        }
        return valid;
    }

    /**
     * Like checkData, but a component that fails isValid gets a second check through isFailValid,
     * and counts as invalid only if both return false.
     */
    public static boolean checkFailData(List<InputComponent> components) {
        boolean valid = true;
        InputComponent selected = null;
        for (InputComponent c: components){
            boolean cv = c.isValid();
            if (!cv){
                cv = c.isFailValid();
            }
            if (!cv && selected==null){
                selected = c;
            }
            valid &= cv;
        }
        if (selected!=null){
            GuiUtils.requestFocus(selected.getComponent());
        }
        return valid;
    }

}
