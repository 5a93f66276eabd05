/*
 * Callback receiving either an error message or a VerifyResult with a parameter map.
 */
package ru.torteza.rma.providers;

import java.util.Map;

import ru.torteza.rma.connector.ws.stub.VerifyResult;

public interface VerifyResultListener{

    public void onVerifyResultError(String errorMessage);

    public void onVerifyResult(VerifyResult result, Map<String, Object> params);
}
