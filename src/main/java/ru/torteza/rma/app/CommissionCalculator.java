package ru.torteza.rma.app;

import ru.torteza.rma.connector.model.Commission;
import ru.torteza.rma.connector.model.CommissionStep;
import ru.torteza.rma.connector.model.SumResult;

/**
 * Вспомогательный класс для выполнения операций расчета сумм комиссий, исходя из значения сумм на входе, выходе. А
 * также, из набора настроек с условиями или списка таковых
 *
 */
public class CommissionCalculator {

	/**
	 * Расчет сумм комиссии и на выходе, исходя из суммы на входе; настройки
	 * commission и serviceCommission; а также whiteCommission сам расчитывает
	 * наиболее выгодные условия, являющиеся наименее суммой комиссии
	 *
	 * @param in Сумма наличных на входе
	 * @param commission Настройка расчета комиссии 1
	 * @param serviceCommission Настройка расчета комиссии 2
	 * @param minCommission Настройка расчета минимальной комиссии, взимаемой у
	 * пользователя
	 * @param whiteCommission Настройка расчета комиссии 2
	 * @param trade Сумма сдачи
	 *
	 * @return Расчитанные суммы в SumResulе
	 */
	public static SumResult calculate(int in, Commission commission, Commission serviceCommission,
	        Commission minCommission, Commission whiteCommission, Integer trade) {
		// When whiteCommission is given it replaces commission as the base rule.
		SumResult dealerResult = whiteCommission == null ? calculate(in, commission, trade)
		        : calculate(in, whiteCommission, trade);

		if (serviceCommission != null) {
			SumResult serviceResult = calculate(in, serviceCommission, trade);
			// The service rule wins only when it yields a lower commission.
			if (serviceResult.getCommission() < dealerResult.getCommission()) {
				dealerResult = serviceResult;
			}
		}
		// The minimum rule is applied last as a floor. It overrides a cheaper result from either
		// earlier rule.
		if (minCommission != null) {
			SumResult serviceResult = calculate(in, minCommission, trade);
			if (serviceResult.getCommission() > dealerResult.getCommission()) {
				dealerResult = serviceResult;
			}
		}

		return dealerResult;
	}

	/**
	 * Расчет сумм комиссии и на выходе, исходя из суммы на входе, по настройке
	 * расчета комиссии
	 *
	 * @param in Сумма наличных на входе
	 * @param commission Настройка расчета комиссии (примитивная или со ступеньками
	 * (commission steps)
	 * @param trade Сумма сдачи
	 *
	 * @return Расчитанные суммы в SumResulе
	 */
	private static SumResult calculate(int in, Commission commission, Integer trade) {
		if (in < 0) {
			throw new IllegalArgumentException("Payment summ can not be < 0");
		} else if (commission == null) {
			throw new IllegalArgumentException("Commission rate can not be");
		} else {
			int baseSum = 0; //сумма взимаания комиссии
			// Commission is taken from the change amount when one is given (non-zero), otherwise
			// from the whole input.
			if (trade == null || trade == 0) { //нет сдачи, берем от сумму по кнопке
				baseSum = in;
			} else { //взимаем с сдачи
				baseSum = trade;
			}

			int sumCommission = 0;
			int sumOut = 0;

			double percentValue = commission.getPercentValue();
			int fixedValue = commission.getFixedValue();
			CommissionStep cs = null;
			//если не null то используем для ограничения
			if (commission.getSteps() != null && commission.getSteps().size() > 0) {
				// Steps are scanned from the highest threshold down, so the largest threshold not
				// above baseSum wins. With steps at 0 and 1000 and a base of 1500, the 1000 step
				// applies.
				for (CommissionStep step : commission.getSteps().descendingSet()) {
					if (step.getSum() <= baseSum) {
						//следовательно должны испольовать параметры из ступеньки
						cs = step;
						percentValue = cs.getPercentValue();
						fixedValue = cs.getFixedValue();
						break;
					}
				}
			}

			switch (commission.getType()) {
				case Direct: //прямой с суммы
					// Direct: 2.5% of 1000 gives 25. Inverse treats the commission as included:
					// 1000*2.5/102.5 is about 24.39, which rounds to 24.
					sumCommission = Math.round((float) ((baseSum * percentValue) / 100));
					break;
				case Inverce: //обратный, комиссия включена в сумму
					sumCommission = Math.round((float) ((baseSum * percentValue) / (100.0 + percentValue)));
					break;
			}
			// The fixed part is added after the percentage has been rounded.
			sumCommission += fixedValue;

			//using steps
			//использовать минимальную комиссиию со ступеньки
			if (cs != null && cs.getMin() != 0 && sumCommission < cs.getMin()) {
				sumCommission = cs.getMin();
			} else if (commission.getMin() != null && commission.getMin() != 0 && sumCommission < commission.getMin()) {
				sumCommission = commission.getMin();
			}

			//использовать максималльную комиссиию со ступеньки
			if (cs != null && cs.getMax() != 0 && sumCommission > cs.getMax()) {
				sumCommission = cs.getMax();
			} else if (commission.getMax() != null && commission.getMax() != 0 && sumCommission > commission.getMax()) {
				sumCommission = commission.getMax();
			}

			if (commission != null && commission.getRoundOrder() != null && commission.getRoundOrder() != 0) {
				// значит это разрядность округления по старшим разрядам
				int rest = sumCommission % commission.getRoundOrder();
				if (rest != 0) {
					sumCommission = sumCommission + commission.getRoundOrder() - rest;
				}
			}

			// When the commission exceeds the input, output and commission are both zero and the
			// whole input goes into the third field.
			if (sumCommission > in) {
				return new SumResult(0, 0, in);
			} //комиссия больше суммы на входе
			else {
				sumOut = in - sumCommission;
			}

			if (trade == null || trade == 0) {
				return new SumResult(sumOut, sumCommission, 0);
			} else {
				// With in=1000, trade=300 and a commission of 30, out is 970, giving (300, 30,
				// 670).
				if (sumOut < trade) {
					return new SumResult(0, 0, in);
				} else {
					return new SumResult(trade, sumCommission, sumOut - trade);
				}
			}
		}
	}

	/**
	 * Расчет сумм комиссии и на выходе, исходя из суммы на выходе; настройки
	 * commission и serviceCommission; а также whiteCommission сам расчитывает
	 * наиболее выгодные условия, являющиеся наименее суммой комиссии
	 *
	 * @param out Сумма наличных на выходе
	 * @param commission Настройка расчета комиссии 1
	 * @param serviceCommission Настройка расчета комиссии 2
	 * @param minCommission Настройка расчета минимальной комиссии, взимаемой у
	 * пользователя
	 * @param whiteCommission Настройка расчета комиссии 3 для white и gray лист
	 * @param trade Сумма сдачи
	 *
	 * @return сумма наличных на входе + комиссия, удовлетворяющие требованиям
	 * выхода.
	 */
	public static int calculateIncome(int out, Commission commission, Commission serviceCommission,
	        Commission minCommission, Commission whiteCommission, Integer trade) {
		// Same precedence as calculate: white replaces the base rule, a cheaper service rule wins,
		// and the minimum rule acts as a floor.
		int dealerResult = whiteCommission == null ? calculateIncome(out, commission, trade)
		        : calculateIncome(out, whiteCommission, trade);

		if (serviceCommission != null) {
			int serviceResult = calculateIncome(out, serviceCommission, trade);
			if (serviceResult < dealerResult) {
				dealerResult = serviceResult;
			}
		}

		if (minCommission != null) {
			int serviceResult = calculateIncome(out, minCommission, trade);
			if (serviceResult > dealerResult) {
				dealerResult = serviceResult;
			}
		}
		return dealerResult;
	}

	/**
	 * Расчет суммы на входе из суммы на выходе по настройке расчета комиссии,
	 * актуально при наличии сдачи. В методе перебора nout начиная от out, учтены
	 * все условия настройки расчета комиссии
	 *
	 * @param out Сумма наличных на выходе
	 * @param commission Настройка расчета комиссии (примитивная или со ступеньками
	 * (commission steps)
	 * @param trade Сумма сдачи
	 *
	 * @return сумма наличных на входе + комиссия, удовлетворяющие требованиям
	 * выхода.
	 */
	private static int calculateIncome(int out, Commission commission, Integer trade) {
		// Raises the input one unit at a time until the computed output reaches out. The number of
		// steps grows with the size of the commission.
		int in = out;
		int step = 1;
		SumResult res = calculate(in, commission, trade);
		while (res.getOut() < out) {
			in += step;
			res = calculate(in, commission, trade);
		}

		return in;
	}

	/**
	 * Простой расчет комиссиий в тиннах, исходя из суммы на выходе по настройке
	 * расчета комиссии
	 *
	 * @param out Сумма наличных на выходе
	 * @param commission Настройка расчета комиссии (примитивная или со ступеньками
	 * @return сумма комиссии в тиннах
	 */
	public static int calculateFee(int out, Commission commission) {
		if (out < 0) {
			throw new IllegalArgumentException("Payment summ can not be < 0");
		} else if (commission != null) {
			int baseSum = out; //сумма взимаания комиссии
			int sumCommission = 0;

			double percentValue = commission.getPercentValue();
			// Percent of out scaled by 100. For example, 2.5% of 100 gives 250.
			sumCommission = Math.round((float) ((baseSum * percentValue) / 100 * 100));
			return sumCommission;
		}
		return 0;
	}

}
