package ru.torteza.rma.agent;

/**
 * Receives payment change notifications; Agent calls only onPaymentsUpdate.
 */
public interface AgentListener {
    void onPaymentsUpdate();
    void onPaymentsCancel(boolean isCancelled);
}
