/*
 * Defines the services the main application offers to screens and helpers: navigation to the main
 * menu, services by id, verification and payments; access to the shared web-service connector,
 * task executor and main frame; queuing of custom, request and operation prints; and session and
 * shift handling.
 */
package ru.torteza.rma;

import java.util.Map;

import javax.swing.JFrame;

import ru.torteza.rma.app.helpers.TaskExecutor;
import ru.torteza.rma.connector.ws.WSConnector;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.providers.PrintCallBackListener;
import ru.torteza.rma.providers.VerifyResultListener;

public interface RmaAppContext {

    void toMainMenu();

    void openService(int id);

    void openService(int id, Map<String, Object> data);

    /**
     * Both payment methods return a boolean outcome and may throw any Exception, so callers must
     * handle failure themselves.
     */
    boolean toPaymentCommunal(RmaPaymentJob paymentRequest) throws Exception;

    void toVerify(int nextStep, Map<String, Object> data, VerifyResultListener listener,
                  boolean showPrintBtn);

    boolean toPayment(RmaPaymentJob paymentRequest) throws Exception;

    WSConnector getConnector();

    TaskExecutor getTaskExecutor();

    JFrame getMainFrame();

    void addCustomPrint(CustomData customData);

    void addRequestPrint(RequestData requestData, PrintCallBackListener printBackListener);

    void addOperationPrint(OperationData operationData);

    public void sessionExpired();

    void clearPrintedOperationData();

    /**
     * RmaAppExitListener calls this when the user agrees to close an open shift during exit.
     */
    void closeShift();
}
