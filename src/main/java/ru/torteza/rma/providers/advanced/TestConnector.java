/*
 * Implements ServerConnector with a fixed answer in place of a remote call. After a pause it
 * returns one Data whose nested list, named "services", holds two records with the same seven
 * keys. The request argument is never read, so every call returns the same content.
 */
package ru.torteza.rma.providers.advanced;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.NestedData;
import ru.torteza.input.model.advanced.actions.request.ConnectorException;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.rma.utils.ThreadUtil;

/**
 * Для тестирования.
 *
 */
public class TestConnector implements ServerConnector{

    public Response<Data> request(RequestData requestData) throws ConnectorException {
        // Blocks the calling thread for 2000 ms; called on the Swing event thread, it would freeze
        // the UI for that time.
        ThreadUtil.sleep(2000);

        List<Data> data = new LinkedList<Data>();

        List<InputElement> els = new LinkedList<InputElement>();
        els.add(new InputElement("title", "Заголовок", "service1", "Оплата услуги 1", 0));
        els.add(new InputElement("inn", "ИНН", "6662096739", "6662096739", 0));
        els.add(new InputElement("name", "Наименование учреждения", "МОУ ДОД ДДТ", "МОУ ДОД ДДТ", 0));
        els.add(new InputElement("kpp", "КПП", "666201001", "666201001", 0));
        els.add(new InputElement("account", "Номер лицевого счета", "1502631106310106", "1502631106310106", 0));
        els.add(new InputElement("kbk", "КБК", "90630201040040000130", "90630201040040000130", 0));
        els.add(new InputElement("admin_code", "admin_code", "15", "158", 0));
        // Each InputElement takes a key, title, value, display title and flags of 0. The two
        // records differ only in their title and kbk entries.
        data.add(new Data(els));

        els = new LinkedList<InputElement>();
        els.add(new InputElement("title", "Заголовок", "service2", "Оплата услуги 2", 0));
        els.add(new InputElement("inn", "ИНН", "6662096739", "6662096739", 0));
        els.add(new InputElement("name", "Наименование учреждения", "МОУ ДОД ДДТ", "МОУ ДОД ДДТ", 0));
        els.add(new InputElement("kpp", "КПП", "666201001", "666201001", 0));
        els.add(new InputElement("account", "Номер лицевого счета", "1502631106310106", "1502631106310106", 0));
        els.add(new InputElement("kbk", "КБК", "90630399040040000180", "90630399040040000180", 0));
        els.add(new InputElement("admin_code", "admin_code", "15", "158", 0));
        data.add(new Data(els));

        // The records reach the caller only as nested data named "services", attached to a newly
        // created Data.
        Data d = new Data();
        d.setNestedData(new NestedData("services", data));

        return new Response<Data>(0, 0, d);

    }

}
