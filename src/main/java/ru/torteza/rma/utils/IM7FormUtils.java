/*
 * Loads a form from a file with Parser and pulls out the field list of its first screen. Both
 * loaders return null when the file does not exist or parsing fails, logging the ParseException to
 * the given logger.
 */
package ru.torteza.rma.utils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.form.Form;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.parser.ParseException;
import ru.torteza.parser.uni.Parser;

public class IM7FormUtils {

    /**
     * A null form gives null; otherwise the fields come only from screen 0 of the screen sequence.
     */
    public static List<IdentityField> getFieldsFromForm(Form form) {
        if (form == null) {
            return null;
        }
        return form.getScreenSequence().getScreens().get(0).getSequence().getFields();
    }

    public static Form tryToLoadForm(File file, short idService, Logger log) {

        Form form = null;

        if (!file.exists()) {
            return null;
        }
        try {
            form = Parser.getForm(file, idService, new File(""));
        } catch (ParseException ex) {
            log.error(ex, ex);
        }


        return form;
    }

    public static Form tryToLoadForm(File file, Logger log) {

        Form form = null;

        if (!file.exists()) {
            return null;
        }
        try {
            // This overload always passes 1 as the service id.
            form = Parser.getForm(file, (short)1, new File(""));
        } catch (ParseException ex) {
            log.error(ex, ex);
        }


        return form;
    }
}
