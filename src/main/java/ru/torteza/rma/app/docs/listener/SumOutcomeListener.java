/*
 * Mirrors the income listener in the other direction. Each edit of the outgoing amount is parsed,
 * and CommissionCalculator.calculateIncome derives the income needed from the same menu item,
 * service rates, service minimum, optional white commission and trade sum. The income and
 * commission fields are then rewritten. It must be paired with an income listener via
 * setSumIncomeListener and given a menu item through init before any edit, or change throws
 * IllegalArgumentException.
 */
package ru.torteza.rma.app.docs.listener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import ru.torteza.rma.app.CommissionCalculator;
import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.utils.SumFormatter;

public class SumOutcomeListener implements DocumentListener {

	private JTextField sumIncomeField;
	private DocumentListener sumIncomeListener;
	private JTextField commissionField;
	private MenuItem menuItem;
	private Integer sumTrade;
	private Commission whiteCommission;
	private Runnable changeListener;

	public SumOutcomeListener(JTextField sumIncomeField, JTextField commissionField) {
		if (sumIncomeField == null) {
			throw new IllegalArgumentException("Need outcome summ field");
		}
		if (commissionField == null) {
			throw new IllegalArgumentException("Need commission field");
		}
		this.sumIncomeField = sumIncomeField;
		this.commissionField = commissionField;
	}

	public void setSumIncomeListener(DocumentListener sumIncomeListener) {
		this.sumIncomeListener = sumIncomeListener;
	}

	public void setChangeListener(Runnable changeListener) {
		this.changeListener = changeListener;
	}

	public void init(MenuItem menuItem, Integer sumTrade) {
		this.menuItem = menuItem;
		this.sumTrade = sumTrade;
	}

	public Commission getWhiteCommission() {
		return whiteCommission;
	}

	public void setWhiteCommission(Commission whiteCommission) {
		this.whiteCommission = whiteCommission;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		change(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		change(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		change(e);
	}

	private void change(DocumentEvent e) {
		if (sumIncomeListener == null) {
			throw new IllegalArgumentException("Need outcome listener");
		}
		if (menuItem == null) {
			throw new IllegalArgumentException("Need MenuItem for comission");
		}
		// Detaching the income listener stops the income field's update from recomputing this
		// outcome field and bouncing back.
		sumIncomeField.getDocument().removeDocumentListener(sumIncomeListener);
		try {
			String text = e.getDocument().getText(0, e.getDocument().getLength());
			int sumOutcome = SumFormatter.parce(text);
			int sumIncome = CommissionCalculator.calculateIncome(sumOutcome, menuItem.getCommission(),
					menuItem.getService().getCommission(), menuItem.getService().getMinCommission(), whiteCommission,
					sumTrade);
			sumIncomeField.setText(SumFormatter.format(sumIncome));
			// Commission is the difference rather than a calculator result: if calculateIncome
			// returns 1030 for an outcome of 1000, the commission field shows the formatted 30.
			commissionField.setText(SumFormatter.format(sumIncome - sumOutcome));
		} catch (NumberFormatException ex) {
			// Text that fails to parse clears both fields rather than keeping numbers from the
			// previous edit.
			sumIncomeField.setText("");
			commissionField.setText("");
		} catch (BadLocationException e1) {
		}
		// Reattached after the update; the optional callback then runs on both the success path
		// and the cleared path.
		sumIncomeField.getDocument().addDocumentListener(sumIncomeListener);
		if (changeListener != null) {
			changeListener.run();
		}
	}
}
