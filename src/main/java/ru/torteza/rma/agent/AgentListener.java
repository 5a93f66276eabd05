package ru.torteza.rma.agent;

/**
 * Receives payment change notifications; onPaymentsCancel follows each reversal the Agent sends.
 */
public interface AgentListener {
    void onPaymentsUpdate();
    void onPaymentsCancel(boolean isCancelled);
}
