package ru.torteza.parser.uni;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.barcode.BarcodeException;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.custom.RedirectCustomData;
import ru.torteza.input.model.field.selector.custom.SequenceCustomData;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.form.Form;
import ru.torteza.input.model.screen.ScreenSequence;
import ru.torteza.rma.providers.universal.form.BarcodeField;
import ru.torteza.rma.utils.IM7FormUtils;

/**
 * The sample form of service 1001 as the universal provider loads it.
 */
public class ParserTest {
    private static final File FORM = new File("apphome/resources/forms/10xx.xml");

    private List<IdentityField> fields() throws Exception {
        return IM7FormUtils.getFieldsFromForm(Parser.getForm(FORM, (short) 1001, new File("")));
    }

    @Test
    public void formFileIsParsedIntoFields() throws Exception {
        Form form = Parser.getForm(FORM, (short) 1001, new File(""));
        List<String> ids = new ArrayList<String>();
        for (IdentityField f : IM7FormUtils.getFieldsFromForm(form)) {
            ids.add(f.getId());
        }
        assertEquals("[id1, fio, period, receipt]", ids.toString());
        assertEquals("Лицевой счёт", fields().get(0).getTitle());
        InputElement fixed = form.getScreenSequence().getFields().get(0);
        assertEquals("id2", fixed.getKey());
        assertEquals("Квартплата, л/с ${id1}", fixed.getValue());
        assertEquals("point_name", form.getPrefillItem().get("point.name").getKey());
        assertEquals("meter", IM7FormUtils.getFieldsFromForm(Parser.getForm(FORM, (short) 1002, new File(""))).get(2).getId());
        assertNull(Parser.getForm(FORM, (short) 1003, new File("")));
    }

    @Test
    public void textFieldValidatesByRegexAndLength() throws Exception {
        TextField account = (TextField) fields().get(0);
        assertTrue(account.getValidator().validate("1234567890"));
        assertFalse(account.getValidator().validate("12345"));
        assertFalse(account.getValidator().validate("12345abcde"));
        TextField fio = (TextField) fields().get(1);
        assertTrue(fio.getValidator().validate("Иванов Иван"));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 61; i++) {
            tooLong.append('a');
        }
        assertFalse(fio.getValidator().validate(tooLong.toString()));
    }

    @Test
    public void selectorItemsCarryNestedSequenceSumAndRedirect() throws Exception {
        SelectorField period = (SelectorField) fields().get(2);
        assertNull(period.getSelectedIndex());
        SelectorItem debt = period.getItems().get(1);
        assertNull(debt.getData());
        ScreenSequence seq = ((SequenceCustomData) debt.getCustomData().get("#sequence")).getScreenSequence();
        IdentityField months = seq.getScreens().get(0).getSequence().getFields().get(0);
        assertTrue(((TextField) months).getValidator().validate("12"));
        assertFalse(((TextField) months).getValidator().validate("123"));
        assertEquals("purpose", seq.getFields().get(0).getKey());
        assertEquals(50000, period.getItems().get(2).getData().getSum().getSum());
        assertEquals("Капремонт", period.getItems().get(2).getData().getElements().get(0).getValueTitle());
        RedirectCustomData redirect = (RedirectCustomData) period.getItems().get(3).getCustomData().get("#redirect");
        assertEquals(7, redirect.getService());
        assertEquals("[id1, fio]", redirect.getParams().toString());
    }

    @Test
    public void barcodeIsParsedIntoElements() throws Exception {
        BarcodeField receipt = (BarcodeField) fields().get(3);
        List<InputElement> els = receipt.getParser()
                .parse("ST00012|Name=УК|PersAcc=1234567890|LastName=Иванов|Sum=150000").getElements();
        assertEquals(3, els.size());
        assertEquals("id1", els.get(0).getKey());
        assertEquals("1234567890", els.get(0).getValue());
        assertEquals("Иванов", els.get(1).getValueTitle());
        assertEquals("#sum", els.get(2).getKey());
        assertEquals("150000", els.get(2).getValue());
        try {
            receipt.getParser().parse("ST00011|PersAcc=1");
            fail("foreign format accepted");
        } catch (BarcodeException expected) {
        }
        try {
            receipt.getParser().parse("ST00012|Name=УК");
            fail("barcode without known data accepted");
        } catch (BarcodeException expected) {
        }
    }
}
