package ru.torteza.input.model.advanced;

import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.dialog.DialogAction;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;

/**
 * What the host program offers the scenario engine. The engine uses the screen, dialog, error,
 * task, connector, service and hardware members; the others are for hosts that have them.
 */
public interface Environment {

    void showScreen(String screen, Map<String, Object> data);

    void showDialog(DialogAction dialogAction);

    void showError(Exception ex);

    void execute(AsyncTask task);

    ServerConnector getConnector();

    void openService(int serviceId);

    void openService(short serviceId, Map<String, Object> data);

    AdvancedHardwareApi getHardwareApi();

    AdvancedCommissionCalculator getCommissionCalculator();

    InputElement getValue(String key);

    String getOffer(String key);

    Map<String, String> getPointParams();

    Short getOperator(String key);

    void handleError(Exception ex);

    void openUrl(String url, OpenUrlTarget target, MethodType methodType, String content, Map<String, String> params);
}
