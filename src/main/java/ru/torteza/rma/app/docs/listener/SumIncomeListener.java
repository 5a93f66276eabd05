/*
 * Keeps an income amount field in step with its paired outcome and commission fields. On every
 * edit of the watched document it parses the text and asks CommissionCalculator for the outgoing
 * sum and the commission. The calculation uses the menu item's and its service's rates, the
 * service minimum, an optional white commission and the trade sum, then writes both results.
 * SumOutcomeListener does the reverse, so each listener is handed the other through its setter.
 * setSumOutcomeListener and init must both be called before the first edit, and an optional change
 * callback runs after each update.
 */
package ru.torteza.rma.app.docs.listener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import ru.torteza.rma.app.CommissionCalculator;
import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.SumResult;
import ru.torteza.rma.utils.SumFormatter;

public class SumIncomeListener implements DocumentListener {

	private JTextField sumOutcomeField;
	private DocumentListener sumOutcomeListener;
	private JTextField commissionField;
	private MenuItem menuItem;
	private Integer sumTrade;
	private Commission whiteCommission;
	private Runnable changeListener;

	public SumIncomeListener(JTextField sumOutcomeField, JTextField commissionField) {
		if (sumOutcomeField == null) {
			throw new IllegalArgumentException("Need outcome summ field");
		}
		if (commissionField == null) {
			throw new IllegalArgumentException("Need commission field");
		}
		this.sumOutcomeField = sumOutcomeField;
		this.commissionField = commissionField;
	}

	public void setSumOutcomeListener(DocumentListener sumOutcomeListener) {
		this.sumOutcomeListener = sumOutcomeListener;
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

	/**
	 * Throws IllegalArgumentException if the partner listener or the menu item has not been set,
	 * before any field is touched.
	 */
	private void change(DocumentEvent e) {
		if (sumOutcomeListener == null) {
			throw new IllegalArgumentException("Need outcome listener");
		}
		if (menuItem == null) {
			throw new IllegalArgumentException("Need MenuItem for comission");
		}
		// The outcome listener is detached while the outcome field is rewritten; otherwise it
		// would react to that text and write back into the income field being edited, bouncing
		// between the two fields.
		sumOutcomeField.getDocument().removeDocumentListener(sumOutcomeListener);
		try {
			String text = e.getDocument().getText(0, e.getDocument().getLength());
			SumResult sumResult = CommissionCalculator.calculate(SumFormatter.parce(text), menuItem.getCommission(),
					menuItem.getService().getCommission(), menuItem.getService().getMinCommission(), whiteCommission,
					sumTrade);
			sumOutcomeField.setText(SumFormatter.format(sumResult.getOut()));
			commissionField.setText(SumFormatter.format(sumResult.getCommission()));
		} catch (NumberFormatException ex) {
			// Text that fails to parse, or a calculation that throws NumberFormatException, blanks
			// both derived fields instead of leaving stale values.
			sumOutcomeField.setText("");
			commissionField.setText("");
		} catch (BadLocationException e1) {
		}
		// The listener is reattached on both the success path and the cleared path, and the
		// callback then runs in either case.
		sumOutcomeField.getDocument().addDocumentListener(sumOutcomeListener);
		if (changeListener != null) {
			changeListener.run();
		}
	}
}
