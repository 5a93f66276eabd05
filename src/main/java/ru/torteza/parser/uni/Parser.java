package ru.torteza.parser.uni;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import ru.torteza.input.model.form.Form;
import ru.torteza.parser.ParseElementSearcher;
import ru.torteza.parser.ParseException;

/**
 * Reads service forms: a file holds one &lt;form&gt; or a &lt;forms&gt; list of them.
 */
public class Parser {
    private static int params;

    public static void setParams(int params) {
        Parser.params = params;
    }

    /**
     * The first form whose service list holds idService, or that lists no service; null if none.
     */
    public static Form getForm(File file, short idService, File base) throws ParseException {
        Document doc;
        try {
            doc = new SAXReader().read(file);
        } catch (DocumentException ex) {
            throw new ParseException("Can't read " + file, ex);
        }
        Element root = doc.getRootElement();
        List<?> forms = "form".equals(root.getName()) ? java.util.Collections.singletonList(root) : root.elements("form");
        for (Object o : forms) {
            Element e = (Element) o;
            List<String> services = ParseElementSearcher.listAttr(e, "service");
            if (services.isEmpty() || services.contains(String.valueOf(idService))) {
                if (e.element("screen") == null) {
                    throw new ParseException("Form without screen in " + file);
                }
                return new Form(ParseElementSearcher.sequence(e), ParseElementSearcher.prefill(e));
            }
        }
        return null;
    }
}
