package ru.torteza.parser.adv;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.AdvancedCommissionCalculator;
import ru.torteza.input.model.advanced.AdvancedHardwareApi;
import ru.torteza.input.model.advanced.AsyncTask;
import ru.torteza.input.model.advanced.MethodType;
import ru.torteza.input.model.advanced.OpenUrlTarget;
import ru.torteza.input.model.advanced.Printer;
import ru.torteza.input.model.advanced.Scenario;
import ru.torteza.input.model.advanced.SimpleEnvironment;
import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.advanced.actions.dialog.DialogAction;
import ru.torteza.input.model.advanced.actions.request.Response;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.table.TableField;
import ru.torteza.rma.providers.advanced.TestConnector;

/**
 * The sample scenario of service 3001 run through the engine, screen by screen, the way the
 * advanced provider drives it: a button runs its action over the store merged with the screen's
 * input, and showScreen merges the result back into the store.
 */
public class ParserTest {
    private Scenario scenario;
    private Map<String, Object> store;
    private String screen;
    private DialogAction dialog;
    private Exception error;
    private int cancels;
    private String printed;
    private ServerConnector connector = new TestConnector();

    private class Env extends SimpleEnvironment {
        public void showScreen(String id, Map<String, Object> data) {
            store.putAll(data);
            store.values().removeIf(v -> v == null);
            screen = id;
        }

        public void showDialog(DialogAction dialogAction) {
            dialog = dialogAction;
        }

        public void showError(Exception ex) {
            error = ex;
        }

        public void execute(AsyncTask task) {
            task.onResult(task.execute());
        }

        public ServerConnector getConnector() {
            return connector;
        }

        public void openService(int serviceId) {
            throw new UnsupportedOperationException();
        }

        public void openService(short serviceId, Map<String, Object> data) {
            throw new UnsupportedOperationException();
        }

        public AdvancedHardwareApi getHardwareApi() {
            return (AdvancedHardwareApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AdvancedHardwareApi.class},
                    (proxy, m, args) -> m.getName().equals("getPrinter") ? (Printer) (template, data) -> printed = template : null);
        }

        public AdvancedCommissionCalculator getCommissionCalculator() {
            throw new UnsupportedOperationException();
        }

        public InputElement getValue(String key) {
            throw new UnsupportedOperationException();
        }

        public String getOffer(String key) {
            throw new UnsupportedOperationException();
        }

        public Map<String, String> getPointParams() {
            throw new UnsupportedOperationException();
        }

        public Short getOperator(String key) {
            throw new UnsupportedOperationException();
        }

        public void handleError(Exception ex) {
            throw new UnsupportedOperationException();
        }

        public void openUrl(String url, OpenUrlTarget target, MethodType methodType, String content, Map<String, String> params) {
            throw new UnsupportedOperationException();
        }
    }

    @Before
    public void parse() throws Exception {
        scenario = Parser.parse(new File("apphome/resources/scenario/3001.xml"));
        store = new LinkedHashMap<String, Object>();
        screen = scenario.getBegin();
    }

    /**
     * Presses the button of the current screen with the given input.
     */
    private void press(String type, Map<String, Object> input) {
        input.put("#from", screen);
        new ActionContext(new Env(), () -> cancels++, scenario.getScreenById(screen).getActionMap().getActionByType(type).getSequence(),
                ContextHelper.mergeData(store, input), (short) 3001).execute();
    }

    private static Map<String, Object> input(String key, String value) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(key, new InputElement(key, key, value));
        return m;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sampleScenarioRunsToPayScreen() throws Exception {
        press("next", new HashMap<String, Object>());
        assertEquals("scan", screen);
        press("skip", new HashMap<String, Object>());
        assertEquals("account", screen);
        press("next", input("id1", "123456"));
        assertEquals("services", screen);
        List<Data> services = (List<Data>) store.get("services");
        assertEquals(2, services.size());

        SelectorField selector = (SelectorField) scenario.getScreenById("services").getDescription().getSequence().getFields().get(0);
        selector.init(new ModelEnvironment(store, null, 0.0, null));
        SelectorItem item = selector.getItems().get(0);
        assertEquals("Оплата услуги 1", item.getTitle());
        Map<String, Object> chosen = ContextHelper.createData(item.getData().getElements());
        chosen.put("service", new InputElement("service", "Услуга", item.getValue(), item.getTitle(), 0));
        press("next", chosen);
        assertEquals("table", screen);
        TableField table = (TableField) scenario.getScreenById("table").getDescription().getSequence().getFields().get(0);
        table.init(new ModelEnvironment(store, null, 0.0, null));
        assertEquals("90630399040040000180", table.getTableItems().get(1).getElements().get("kbk").getValue());
        press("next", new HashMap<String, Object>());
        assertEquals("info", screen);
        press("next", new HashMap<String, Object>());
        assertEquals("payer", screen);

        press("next", input("fio", "Иванов Иван"));
        assertEquals("Плательщик Иванов Иван, лицевой счёт 123456. Верно?", dialog.getMessage());
        dialog.select(1);
        assertEquals("payer", screen);
        assertEquals(1, cancels);
        press("next", input("fio", "Иванов Иван"));
        dialog.select(0);
        assertEquals("comment", screen);
        press("next", input("note", "-"));
        assertEquals("basket", screen);

        Data first = services.get(0);
        first.getElements().add(new InputElement("selected", "selected", "0"));
        Map<String, Object> edit = new HashMap<String, Object>();
        edit.put("#selected", first);
        press("edit", edit);
        assertEquals("1", first.getElements().get(first.getElements().size() - 1).getValue());
        assertFalse(store.containsKey("#selected"));
        press("next", new HashMap<String, Object>());
        assertEquals("confirm", screen);
        press("next", new HashMap<String, Object>());

        assertEquals("pay", screen);
        assertEquals("scenario_3001", printed);
        assertEquals("МОУ ДОД ДДТ, л/с 123456", ((InputElement) store.get("id2")).getValue());
        assertEquals("service1", ((InputElement) store.get("service")).getValue());
        assertFalse(store.containsKey("channel"));
        assertEquals(1, cancels);
        assertNull(error);
    }

    /** A failed connection is in ScenarioRequestErrorTest; here the server answers with an error. */
    @Test
    public void answerWithServiceErrorEndsTheAction() throws Exception {
        screen = "account";
        connector = rd -> new Response<Data>(0, 3, null);
        press("next", input("id1", "123456"));
        assertEquals("account", screen);
        assertEquals(1, cancels);
        assertTrue(error.getMessage().contains("service error 3"));
    }

    @Test
    public void answerIsMergedIntoData() throws Exception {
        screen = "account";
        connector = rd -> {
            Data d = new Data(new ArrayList<InputElement>());
            d.getElements().add(new InputElement("debt", "Долг", rd.getParams().get("id1")));
            d.setSum(new TransactionSum(12345));
            assertEquals("services", rd.getFunction());
            assertEquals(3001, rd.getIdService());
            assertEquals("[id1]", rd.getParams().keySet().toString());
            return new Response<Data>(0, 0, d);
        };
        Map<String, Object> in = input("id1", "777");
        in.put("other", "x");
        press("next", in);
        assertEquals("services", screen);
        assertEquals("777", ((InputElement) store.get("debt")).getValue());
        assertEquals(12345, ((TransactionSum) store.get("#sum")).getSum());
        assertEquals(0, cancels);
    }
}
