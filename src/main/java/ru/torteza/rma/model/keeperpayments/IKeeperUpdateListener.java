/*
 * Callback that receives the current payment data each time the keeper publishes its state.
 */
package ru.torteza.rma.model.keeperpayments;

public interface IKeeperUpdateListener {
	public void updateState(PaymentData paydata);
}
