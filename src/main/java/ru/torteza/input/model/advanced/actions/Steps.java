package ru.torteza.input.model.advanced.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.StoreHelper;
import ru.torteza.input.model.advanced.AsyncTask;
import ru.torteza.input.model.advanced.actions.dialog.DialogAction;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;

/**
 * The steps a scenario action is made of (their XML is in the README).
 */
public class Steps {

    /**
     * Shows a screen (or "pay", "exit", "previos") with the action's data; ends the run.
     */
    public static class Goto implements ActionStep {
        private String screen;

        public Goto(String screen) {
            this.screen = screen;
        }

        public boolean run(ActionContext context) {
            context.getEnvironment().showScreen(screen, context.getData());
            return false;
        }
    }

    /**
     * Calls a server function with the listed values (all plain values when none are listed) and
     * merges the answer into the data: elements by key, the nested list under its id, the sum
     * under "#sum". A failed call or an answer with an error ends the run.
     */
    public static class Request implements ActionStep {
        private String function;
        private Short provider;
        private List<String> params;

        public Request(String function, Short provider, List<String> params) {
            this.function = function;
            this.provider = provider;
            this.params = params;
        }

        public boolean run(final ActionContext context) {
            final Map<String, Object> data = context.getData();
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (String key : params.isEmpty() ? new ArrayList<String>(data.keySet()) : params) {
                String v = ContextHelper.valueOf(data.get(key));
                if (v != null && !key.startsWith("#")) {
                    values.put(key, v);
                }
            }
            final RequestData rd = new RequestData(function, context.getServiceId(), provider, values);
            context.getEnvironment().execute(new AsyncTask() {

                public Object execute() {
                    try {
                        return context.getEnvironment().getConnector().request(rd);
                    } catch (Exception ex) {
                        return ex;
                    }
                }

                @SuppressWarnings("unchecked")
                public void onResult(Object result) {
                    if (result instanceof Exception) {
                        context.fail((Exception) result);
                        return;
                    }
                    Response<Data> resp = (Response<Data>) result;
                    if (resp.getServerError() != 0 || resp.getServiceError() != 0) {
                        context.fail(new Exception("Request " + function + ": server error " + resp.getServerError()
                                + ", service error " + resp.getServiceError()));
                        return;
                    }
                    Data d = resp.getData();
                    if (d != null) {
                        ContextHelper.mergeData(data, d.getElements());
                        if (d.getNestedData() != null) {
                            data.put(d.getNestedData().getId(), new LinkedList<Data>(d.getNestedData().getData()));
                        }
                        if (d.getSum() != null) {
                            data.put("#sum", d.getSum());
                        }
                    }
                    context.execute();
                }

                @Override
                public String toString() {
                    return rd.toString();
                }
            });
            return false;
        }
    }

    /**
     * Asks the operator; each button has its own steps.
     */
    public static class Dialog implements ActionStep {
        private String title;
        private String message;
        private List<String> buttons;
        private List<List<ActionStep>> buttonSteps;

        public Dialog(String title, String message, List<String> buttons, List<List<ActionStep>> buttonSteps) {
            this.title = title;
            this.message = message;
            this.buttons = buttons;
            this.buttonSteps = buttonSteps;
        }

        public boolean run(ActionContext context) {
            context.getEnvironment().showDialog(new DialogAction(ContextHelper.substitute(title, context.getData()),
                    ContextHelper.substitute(message, context.getData()), buttons, buttonSteps, context));
            return false;
        }
    }

    /**
     * Prints a template with the data.
     */
    public static class Print implements ActionStep {
        private String template;

        public Print(String template) {
            this.template = template;
        }

        public boolean run(ActionContext context) {
            context.getEnvironment().getHardwareApi().getPrinter().printCustom(template, context.getData());
            return true;
        }
    }

    /**
     * Opens another service, with the listed values when there are any; ends the run.
     */
    public static class OpenService implements ActionStep {
        private int service;
        private List<String> params;

        public OpenService(int service, List<String> params) {
            this.service = service;
            this.params = params;
        }

        public boolean run(ActionContext context) {
            if (params.isEmpty()) {
                context.getEnvironment().openService(service);
            } else {
                Map<String, Object> values = new LinkedHashMap<String, Object>();
                for (String key : params) {
                    values.put(key, context.getData().get(key));
                }
                context.getEnvironment().openService((short) service, values);
            }
            return false;
        }
    }

    /**
     * Sets a value (${key} replaced by other values), or removes it when value is null.
     */
    public static class Set implements ActionStep {
        private String key;
        private String title;
        private String value;

        public Set(String key, String title, String value) {
            this.key = key;
            this.title = title;
            this.value = value;
        }

        public boolean run(ActionContext context) {
            context.getData().put(key, value == null ? null
                    : new InputElement(key, title, ContextHelper.substitute(value, context.getData())));
            return true;
        }
    }

    /**
     * Puts the basket item the operator picked ("#selected") into the basket or takes the one
     * under "#removed" out of it, by its "selected" element.
     */
    public static class Basket implements ActionStep {

        public boolean run(ActionContext context) {
            toggle((Data) context.getData().put("#selected", null), "1");
            toggle((Data) context.getData().put("#removed", null), "0");
            return true;
        }

        private static void toggle(Data item, String selected) {
            if (item != null) {
                StoreHelper.convert(item.getElements()).get("selected").setValue(selected);
            }
        }
    }

    /**
     * Ends the run with an error message.
     */
    public static class Error implements ActionStep {
        private String message;

        public Error(String message) {
            this.message = message;
        }

        public boolean run(ActionContext context) throws Exception {
            throw new Exception(ContextHelper.substitute(message, context.getData()));
        }
    }
}
