/*
 * Reads the pay-document configuration XML into a list of PayAttribut, one per attribute element.
 * Each maps its value elements' order numbers to template sources in a TreeMap, so they iterate in
 * ascending order. Errors are only logged: a file that cannot be read gives null, while a failure
 * midway returns the attributes built so far.
 */
package ru.torteza.rma.paydocument;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PaydocModelLoader {

	public static List<PayAttribut> loadModel(String path) {
		List<PayAttribut> loadedAtributes = null;
		
		try {
			SAXReader reader = new SAXReader();
			reader.setIgnoreComments(true);
			// внешние сущности не подгружаем
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = reader.read(new File(path));

			List attributes = document
					.selectNodes("/paydoc-attributes-config/attribute");
			loadedAtributes = new LinkedList<PayAttribut>();

			for (Object item : attributes) {
				Element attr = (Element) item;
				String name = attr.valueOf("@name");
				Map<Integer, String> values = new TreeMap<Integer, String>();

				List nodes = attr.selectNodes("./value");

				for (Object valueItem : nodes) {
					String priority = ((Element) valueItem).valueOf("@order");
					String value = ((Element) valueItem).valueOf("@src");
					// A missing or non-numeric order throws NumberFormatException and ends
					// loading. When two values share the same order, the later src is kept.
					values.put(Integer.valueOf(priority.trim()), value);
				}
				loadedAtributes.add(new PayAttribut(name, values));

			}

		} catch (Exception ex) {
			Logger.getLogger("app").error(
					"Ошибка при загрузке конфигурации платёжного документа "
							+ "message="+ex.getMessage());

		}

		return loadedAtributes;
	}
}
