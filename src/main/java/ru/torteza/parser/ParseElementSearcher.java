package ru.torteza.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.PrefillItem;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.Validator;
import ru.torteza.input.model.field.date.DateField;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.custom.RedirectCustomData;
import ru.torteza.input.model.field.selector.custom.SequenceCustomData;
import ru.torteza.input.model.field.table.TableColumn;
import ru.torteza.input.model.field.table.TableField;
import ru.torteza.input.model.field.text.Keyboard;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.RegexFormatter;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.field.barcode.SimpleBarcodeParser;
import ru.torteza.input.model.screen.ScreenSequence;
import ru.torteza.input.model.screen.description.BarcodeScanner;
import ru.torteza.input.model.screen.description.CommunalScreenDescription;
import ru.torteza.input.model.screen.description.ConfirmScreenDescription;
import ru.torteza.input.model.screen.description.InfoScreenDescription;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.input.model.screen.description.UniScreenDescription;
import ru.torteza.rma.providers.universal.form.BarcodeField;

/**
 * Builds screens, fields and data from the elements of form and scenario files (formats in the
 * README).
 */
public class ParseElementSearcher {

    public static String attr(Element e, String name, String def) {
        String v = e.attributeValue(name);
        return v == null ? def : v;
    }

    public static int intAttr(Element e, String name, int def) throws ParseException {
        String v = e.attributeValue(name);
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException ex) {
            throw new ParseException("<" + e.getName() + "> " + name + ": not a number: " + v, ex);
        }
    }

    public static List<String> listAttr(Element e, String name) {
        String v = e.attributeValue(name);
        List<String> res = new ArrayList<String>();
        if (v != null) {
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty()) {
                    res.add(s.trim());
                }
            }
        }
        return res;
    }

    /**
     * The prefill children: map key is the References property, the item carries key and title.
     */
    public static Map<String, PrefillItem> prefill(Element parent) {
        Map<String, PrefillItem> res = new LinkedHashMap<String, PrefillItem>();
        for (Object o : parent.elements("prefill")) {
            Element e = (Element) o;
            res.put(e.attributeValue("property"), new PrefillItem(e.attributeValue("key"), e.attributeValue("title")));
        }
        return res;
    }

    /**
     * The screen children and fixed elements of a form or a selector item's sequence.
     */
    public static ScreenSequence sequence(Element parent) throws ParseException {
        ScreenSequence seq = new ScreenSequence();
        for (Object o : parent.elements("screen")) {
            seq.getScreens().add(screen((Element) o));
        }
        seq.getFields().addAll(elements(parent));
        return seq;
    }

    public static List<InputElement> elements(Element parent) throws ParseException {
        List<InputElement> res = new ArrayList<InputElement>();
        for (Object o : parent.elements("element")) {
            Element e = (Element) o;
            String value = attr(e, "value", "");
            res.add(new InputElement(e.attributeValue("key"), attr(e, "title", e.attributeValue("key")), value,
                    attr(e, "value-title", value), intAttr(e, "flags", 0)));
        }
        return res;
    }

    /**
     * A screen by its type: confirm, info, communal, else a screen of fields.
     */
    public static ScreenDescription screen(Element e) throws ParseException {
        String type = attr(e, "type", "group");
        ScreenDescription sd;
        if (type.startsWith("confirm")) {
            ConfirmScreenDescription csd = new ConfirmScreenDescription();
            csd.setFields(listAttr(e, "fields"));
            sd = csd;
        } else if ("info".equals(type)) {
            InfoScreenDescription isd = new InfoScreenDescription();
            isd.setKey(e.attributeValue("key"));
            isd.setInfo(e.attributeValue("info"));
            isd.setBarcodeScanner(scanner(e.element("barcode-scanner")));
            sd = isd;
        } else if ("communal".equals(type)) {
            CommunalScreenDescription csd = new CommunalScreenDescription();
            csd.setKey(e.attributeValue("key"));
            sd = csd;
        } else {
            UniScreenDescription usd = new UniScreenDescription();
            usd.setFocusedField(e.attributeValue("focus"));
            usd.setBarcodeScanner(scanner(e.element("barcode-scanner")));
            sd = usd;
        }
        sd.setId(e.attributeValue("id"));
        sd.setType(type);
        sd.setTitle(e.attributeValue("title"));
        for (Object o : e.elements()) {
            IdentityField f = field((Element) o);
            if (f != null) {
                sd.getSequence().getFields().add(f);
            }
        }
        return sd;
    }

    public static BarcodeScanner scanner(Element e) throws ParseException {
        if (e == null) {
            return null;
        }
        SimpleBarcodeParser parser = new SimpleBarcodeParser(e.attributeValue("separator"), e.attributeValue("prefix"));
        for (Object o : e.elements("map")) {
            Element m = (Element) o;
            if (m.attributeValue("index") != null) {
                parser.mapIndex(intAttr(m, "index", 0), m.attributeValue("key"), attr(m, "title", m.attributeValue("key")));
            } else {
                parser.mapName(m.attributeValue("name"), m.attributeValue("key"), attr(m, "title", m.attributeValue("key")));
            }
        }
        return new BarcodeScanner(parser);
    }

    /**
     * A field element, or null for an element that is not a field.
     */
    public static IdentityField field(Element e) throws ParseException {
        String name = e.getName();
        IdentityField f;
        if ("text".equals(name)) {
            f = text(e);
        } else if ("numeric".equals(name)) {
            NumericField nf = new NumericField();
            nf.setDigits(intAttr(e, "units", 10), intAttr(e, "decimals", 0), e.attributeValue("regex"));
            nf.setReadOnly(Boolean.parseBoolean(e.attributeValue("read-only")));
            nf.setDefaultValue(e.attributeValue("default"));
            f = nf;
        } else if ("selector".equals(name)) {
            f = selector(e);
        } else if ("date".equals(name)) {
            DateField df = new DateField();
            df.setFormats(e.attributeValue("format"), e.attributeValue("title-format"));
            f = df;
        } else if ("table".equals(name)) {
            TableField tf = new TableField();
            tf.setSource(e.attributeValue("source"));
            for (Object o : e.elements("column")) {
                Element c = (Element) o;
                tf.getColumns().add(new TableColumn(c.attributeValue("key"), c.attributeValue("title"), intAttr(c, "width", 0)));
            }
            f = tf;
        } else if ("barcode".equals(name)) {
            BarcodeScanner bs = scanner(e.element("barcode-scanner"));
            if (bs == null) {
                throw new ParseException("<barcode> " + e.attributeValue("id") + " without <barcode-scanner>");
            }
            f = new BarcodeField(e.attributeValue("id"), bs.getParser(), attr(e, "sum-type", ""));
        } else {
            return null;
        }
        if (e.attributeValue("id") == null) {
            throw new ParseException("<" + name + "> without id");
        }
        f.setId(e.attributeValue("id"));
        f.setTitle(attr(e, "title", f.getId()));
        f.setMessage(attr(e, "message", ""));
        f.setHelp(e.attributeValue("help"));
        f.setFlags(intAttr(e, "flags", 0));
        f.setExist(Boolean.parseBoolean(e.attributeValue("exist")));
        return f;
    }

    private static TextField text(Element e) throws ParseException {
        TextField tf = new TextField();
        String kb = e.attributeValue("keyboard");
        String extra = e.attributeValue("extra-char");
        tf.setKeyboard(new Keyboard("digital".equals(kb) ? KeyboardType.Digital : "letter".equals(kb) ? KeyboardType.Letter : null,
                extra == null || extra.isEmpty() ? null : extra.charAt(0)));
        tf.setMaxLength(intAttr(e, "max-length", 255));
        tf.setPrefix(attr(e, "prefix", ""));
        tf.setValidator(new Validator(e.attributeValue("regex"), tf.getMaxLength()));
        tf.setFailRegex(e.attributeValue("fail-regex"));
        tf.setExampleValue(e.attributeValue("example"));
        tf.setDefaultValue(e.attributeValue("default"));
        tf.setReadOnly(Boolean.parseBoolean(e.attributeValue("read-only")));
        Map<String, String> masks = new LinkedHashMap<String, String>();
        for (Object o : e.elements("mask")) {
            Element m = (Element) o;
            masks.put(m.attributeValue("regex"), m.getText());
        }
        if (!masks.isEmpty() || e.attributeValue("default-mask") != null) {
            tf.setFormatter(new RegexFormatter(e.attributeValue("default-mask"), masks));
        }
        return tf;
    }

    private static SelectorField selector(Element e) throws ParseException {
        SelectorField sf = new SelectorField();
        if (e.attributeValue("selected") != null) {
            sf.setSelectedIndex(intAttr(e, "selected", 0));
        }
        if (e.attributeValue("source") != null) {
            sf.setSource(e.attributeValue("source"), e.attributeValue("item-key"));
        }
        for (Object o : e.elements("item")) {
            Element i = (Element) o;
            Data data = null;
            List<InputElement> els = elements(i);
            Element sum = i.element("sum");
            if (!els.isEmpty() || sum != null) {
                data = new Data(els);
                if (sum != null) {
                    data.setSum(new TransactionSum(intAttr(sum, "value", 0)));
                }
            }
            String value = i.attributeValue("value");
            SelectorItem si = new SelectorItem(value, attr(i, "title", value), i.attributeValue("help"), data);
            if (i.element("sequence") != null) {
                si.getCustomData().put("#sequence", new SequenceCustomData(sequence(i.element("sequence"))));
            }
            Element r = i.element("redirect");
            if (r != null) {
                si.getCustomData().put("#redirect", new RedirectCustomData((short) intAttr(r, "service", 0), listAttr(r, "params")));
            }
            sf.getItems().add(si);
        }
        return sf;
    }
}
