package ru.torteza.rma.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import rmai18n.LocBundle;

/**
 * Класс, который парсит структуру полей, которые доступны для редактирования из
 * папки Отложенные/Шаблоны. Файл, из которого производится чтение -
 * resources\addforms\edit_fields.xml
 *
 * <p>
 * </p> Файл должен иметь такую же структуру, как edit_fields.xml:
 *
 * <pre>
 * {@code
 * <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
 * <edit>
 * 	<!--======= ОСНОВНЫЕ ПОЛЯ===========-->
 * 	<field name="payee" />
 * 	<field name="account" />
 * 	<field name="payee-inn" />
 * 	<field name="amount" />
 * 	<field name="bik" />
 * 	<field name="purp" />
 * 	<!--===== ОБЯЗАТЕЛЬНЫЕ ПОЛЯ, В РАЗНЫХ УСЛУГАХ =====-->
 * 	<!-- услуга "Пополнение счета физического лица" -->
 * 	<service service-id="683">
 * 		<field name="debit-account" />
 * 		<field name="payer-inn" />
 * 		<field name="kba_budget" />
 * 		<field name="okato" />
 * 		<field name="tp" />
		<field name="svccode" />
		<field name="field56" />
		<field name="field58" /> 
 * 	</service>
 * </edit>
 * }
 * </pre>
 *
 *
 */
public class EditFieldsParser {

    /**
     * Maps a service id to its editable field names. The key "general" holds the top-level fields.
     * The map stays null when the file is missing, unreadable or fails to parse.
     */
    private Map<String, List<String>> fields;

    /**
     * Конструктор по-умолчанию.
     */
    public EditFieldsParser() {
        // Every new instance reads the file again; nothing is shared between instances.
        init(new File(PathUtils.getAppHome() + File.separator + "resources" + File.separator + "addforms" + File.separator + "edit_fields.xml"));
    }




    /**
     * Читает списки редактируемых полей из указанного файла.
     *
     * @param file
     */
    private void init(File file) {
        Logger log = Logger.getLogger("pay");

        List<String> generalFields = new LinkedList<String>();
        Map<String, List<String>> serviceFields = new HashMap<String, List<String>>();
        
        log.info(LocBundle.getMessageLog("rma.univers.fndfilefields") + " " + file.getAbsolutePath());
        if (file != null && file.exists() && file.canRead()) {
            try {
                log.debug(LocBundle.getMessageLog("rma.univers.tryreadfilefields"));
                SAXReader reader = new SAXReader();
                Document document = reader.read(file);

                /*Читаем данные для генеральных полей*/
                List<Node> fieldsList = document.selectNodes("edit/field");
                if (fieldsList != null) {
                    for (Node field : fieldsList) {
                        generalFields.add(field.valueOf("@name"));
                    }
                    // Top-level fields go under the fixed key "general", which checkField falls
                    // back to for services without their own block.
                    serviceFields.put("general", generalFields);
                }

                /*Читаем данные для специфических полей*/

                Element root = document.getRootElement();
                Iterator i = root.elementIterator("service");
                while (i.hasNext()) {
                    Element service = (Element) i.next();

                    // When a service-id repeats, only its first block is kept and later blocks
                    // with that id are skipped.
                    if (serviceFields.get(service.valueOf("@service-id")) != null) {
                        continue;
                    }
                    fieldsList.clear();

                    fieldsList = service.selectNodes("field");
                    if (fieldsList != null) {
                        List<String> flist = new LinkedList<String>();
                        for (Node field : fieldsList) {
                            flist.add(field.valueOf("@name"));
                        }
                        // A service block with no field elements still gets an entry with an empty
                        // list. That service then denies every field instead of falling back to
                        // the general list.
                        serviceFields.put(service.valueOf("@service-id"), flist);
                    }
                }

                log.info(LocBundle.getMessageLog("rma.univers.readfilefieldsok") + serviceFields);
                // The map is assigned only after the whole file was read; any exception leaves
                // fields null.
                fields = serviceFields;
                return;
            } catch (Exception ex) {
                log.error(LocBundle.getMessageLog("rma.univers.fieldreaderr") + " ", ex);
            }
        } else {
            log.info(LocBundle.getMessageLog("rma.univers.fndfilefieldserr"));
        }
        fields = null;
    }

    /**
     * Проверяет, доступно ли поле для редактирования. Если для услуги задан
     * собственный список полей, используется он, иначе - список основных полей.
     *
     * @param idService идентификатор услуги
     * @param idFields имя поля
     * @return true - если поле доступно для редактирования, false - если нет,
     * или если настройки не были прочитаны.
     */
    public boolean checkField(String idService, String idFields) {
        // Every query returns false when the settings were not read or are empty.
        if (fields != null && !fields.isEmpty()) {
            // A service's own list replaces the general list, and the two are never merged. A
            // general field is editable for a listed service only if that service's block names it
            // too.
            if (fields.get(idService) != null) {
                if (!fields.get(idService).isEmpty()) {
                    if (fields.get(idService).contains(idFields)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (fields.get("general") != null && !fields.get("general").isEmpty()) {
                    List<String> flist = fields.get("general");
                    if (flist.contains(idFields)) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }
}
