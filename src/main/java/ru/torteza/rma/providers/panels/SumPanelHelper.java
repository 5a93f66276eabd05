/*
 * Validates the sums entered in a SumPanel1 or SumPanel against the limits of a menu item's
 * service before payment. Each overload parses the income and outcome texts, runs four checks in a
 * fixed order, moves focus to the field at fault and, if any check failed, shows one error dialog
 * and returns false; otherwise it returns true.
 */
package ru.torteza.rma.providers.panels;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.SumFormatter;

public class SumPanelHelper {
  /**
   * Later failing checks overwrite err and request focus again, so the last failure decides both
   * message and field; with income 0, outcome 5 and minimum 100, the minimum check replaces the
   * income error and the dialog shows that message.
   */
  public static boolean verify(JFrame mainFrame, MenuItem menuItem, SumPanel1 sumPanel) {
    // Both texts go through SumFormatter.parce with a fallback of 0; a result of 0 or below fails
    // the positivity checks.
    int sumIncome = SumFormatter.parce(sumPanel.getSumIncomeField().getText(), 0);
    int sumOutcome = SumFormatter.parce(sumPanel.getSumOutcomeField().getText(), 0);

    String err = null;

    if (sumIncome <= 0) {
      GuiUtils.requestFocus(sumPanel.getSumIncomeField());
      err = LocBundle.getMessage("rma.summpanel.incomeerr") + "                   ";
    }

    if (sumOutcome <= 0) {
      GuiUtils.requestFocus(sumPanel.getSumOutcomeField());
      err = LocBundle.getMessage("rma.summpanel.outcome") + "                   ";
    }

    // A limit applies only when it is non-null and positive; with maximum 5000 and income 6000 the
    // "bigger" message is chosen, while a null or zero maximum leaves income unbounded above.
    if (menuItem.getService().getMaxSum() != null && menuItem.getService().getMaxSum() > 0 &&
        sumIncome > menuItem.getService().getMaxSum()) {
      GuiUtils.requestFocus(sumPanel.getSumIncomeField());
      err = LocBundle.getMessage("rma.summpanel.bigger") + "                   ";
    }

    if (menuItem.getService().getMinSum() != null && menuItem.getService().getMinSum() > 0 &&
        sumIncome < menuItem.getService().getMinSum()) {
      GuiUtils.requestFocus(sumPanel.getSumIncomeField());
      err = LocBundle.getMessage("rma.summpanel.smoller") + "                   ";
    }


    // A single modal error dialog reports only the last failure, after which the caller gets
    // false.
    if (err != null) {
      JOptionPane.showMessageDialog(mainFrame, err, LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * Applies the same checks in the same order to a SumPanel, with one more trailing space appended
   * to each message.
   */
  public static boolean verify(JFrame mainFrame, MenuItem menuItem, SumPanel sumPanel) {
    int sumIncome = SumFormatter.parce(sumPanel.getSumIncomeField().getText(), 0);
    int sumOutcome = SumFormatter.parce(sumPanel.getSumOutcomeField().getText(), 0);

    String err = null;

    if (sumIncome <= 0) {
      GuiUtils.requestFocus(sumPanel.getSumIncomeField());
      err = LocBundle.getMessage("rma.summpanel.incomeerr") + "                    ";
    }

    if (sumOutcome <= 0) {
      GuiUtils.requestFocus(sumPanel.getSumOutcomeField());
      err = LocBundle.getMessage("rma.summpanel.outcome") + "                    ";
    }

    if (menuItem.getService().getMaxSum() != null && menuItem.getService().getMaxSum() > 0 &&
        sumIncome > menuItem.getService().getMaxSum()) {
      GuiUtils.requestFocus(sumPanel.getSumIncomeField());
      err = LocBundle.getMessage("rma.summpanel.bigger") + "                    ";
    }

    if (menuItem.getService().getMinSum() != null && menuItem.getService().getMinSum() > 0 &&
        sumIncome < menuItem.getService().getMinSum()) {
      GuiUtils.requestFocus(sumPanel.getSumIncomeField());
      err = LocBundle.getMessage("rma.summpanel.smoller") + "                    ";
    }


    if (err != null) {
      JOptionPane.showMessageDialog(mainFrame, err, LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }
}
