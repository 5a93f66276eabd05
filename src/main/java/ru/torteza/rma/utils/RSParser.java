package ru.torteza.rma.utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import rmai18n.LocBundle;

/**
 * Класс, который парсит структуру счетов получателей, которые считаются сетевым
 * списком. Файл, из которого производится чтение - resources\addforms\rs.xml.
 *
 *
 */
public class RSParser {

    /**
     * Created eagerly, so rs.xml is read once, when the class is first used. This instance never
     * sees later edits to the file.
     */
    private static RSParser instance = new RSParser();
    /**
     * Account patterns from rs elements. Null when the file is missing, unreadable or fails to
     * parse, which makes checkRS always false.
     */
    private List<String> regexes;
    /**
     * Patterns from recipient-acc elements, handled the same way for checkBudgetRS.
     */
    private List<String> budgetRegexes;


    /**
     * Последнее совпавшее регулярное выражение для счетов.
     */
    private String currentRegex;

    private String currentBudgetRegex;


    /**
     * Конструктор по-умолчанию.
     */
    private RSParser() {
        init(new File(PathUtils.getAppHome() + File.separator + "resources" + File.separator + "addforms" + File.separator + "rs.xml"));
    }

    /**
     * Читает регулярные выражения счетов из указанного файла.
     *
     * @param file
     */
    private void init(File file) {
        Logger log = Logger.getLogger("pay");

        // An empty string means no pattern is cached yet.
        currentRegex = "";
        currentBudgetRegex="";

        log.info(LocBundle.getMessageLog("rma.univers.fndfilefields") + " " + file.getAbsolutePath());
        if (file != null && file.exists() && file.canRead()) {
            try {
                log.debug(LocBundle.getMessageLog("rma.univers.tryreadfilefields"));
                SAXReader reader = new SAXReader();
                Document document = reader.read(file);

                //Получаем список поддерживаемых счетов.
                regexes = new LinkedList<String>();
                List<Node> regexsList = document.selectNodes("rss/rs");
                if (regexsList != null) {
                    for (Node field : regexsList) {
                        regexes.add(field.valueOf("@regex"));
                    }
                }
                log.info("Прочитано "+ regexes.size()+" счетов.");
                //Получаем список поддерживаемых бюджетных счетов.
                budgetRegexes = new LinkedList<String>();
                List<Node> budgetRegexsList = document.selectNodes("rss/recipient-acc");
                if (budgetRegexsList != null) {
                    for (Node field : budgetRegexsList) {
                        budgetRegexes.add(field.valueOf("@regex"));
                    }
                }
                log.info("Прочитано "+ budgetRegexes.size()+" бюджетных счетов.");
                log.info("Файл rs.xml прочитан.");
                
                return;
            } catch (Exception ex) {
                log.error(LocBundle.getMessageLog("rma.univers.fieldreaderr") + " ", ex);
            }
        } else {
            log.info(LocBundle.getMessageLog("rma.univers.fndfilefieldserr"));
        }
        // Any failure drops both lists, even one that was read completely.
        regexes = null;
        budgetRegexes = null;
    }

    /**
     * Возвращает экземпляр данного класса.
     * @return экземпляр данного класса.
     */
    public static RSParser getInstance(){
        return instance;
    }


    /**
     * Метод, проверяющий данные о номере счета получателя. Номер должен
     * соответствовать паттернам, заданным в файле настроек.
     *
     * @param recipientRS счет, который проверяется
     * @return true - если счет прошел проверку. <p>
     * </p> false - если проверка не пройдена, если проверка не возможна
     * (возникли ошибки работы с файлом настроек), или если был передан
     * <b>null</b>
     */
    public boolean checkRS(String recipientRS) {
        if (recipientRS == null) {
            return false;
        }

        if (regexes == null) {
            return false;
        }

        // The last matching pattern is tried first, which skips the scan when consecutive accounts
        // match the same pattern. matches requires the whole string to match.
        if (!currentRegex.isEmpty() && recipientRS.matches(currentRegex)) {
            return true;
        }



        // Patterns are tried in file order, and the first match is remembered. An empty list
        // rejects every account.
        for (String regex : regexes) {
            if (recipientRS.matches(regex)) {
                currentRegex  = regex;
                return true;
            }
        }
        // A miss clears the cache, so the next call scans the full list.
        currentRegex ="";
        return false;
    }

    /**
     * Проверяет, является ли переданный счет бюджетным.
     * @param recipientRS проверяемый счет.
     * @return true, если счет яавляется бюджетным, false если не распознан как
     * бюджетный, или если произошла ошибка проверки.
     */
    public boolean checkBudgetRS(String recipientRS) {
        if (recipientRS == null) {
            return false;
        }

        if (budgetRegexes == null) {
            return false;
        }

        // The budget check keeps its own cache, separate from the one in checkRS.
        if (!currentBudgetRegex.isEmpty() && recipientRS.matches(currentBudgetRegex)) {
            return true;
        }



        for (String regex : budgetRegexes) {
            if (recipientRS.matches(regex)) {
                currentBudgetRegex  = regex;
                return true;
            }
        }
        currentBudgetRegex ="";
        return false;
    }

}
