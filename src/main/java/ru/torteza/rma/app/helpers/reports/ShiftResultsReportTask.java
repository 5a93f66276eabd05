/*
 * Builds an Excel shift report in the background and presents the outcome in Swing. execute picks
 * the operations report or the plain shift report by the isOperating flag. It returns what
 * ReportGenerator yields, or the exception after logging it. onResult then interprets that value:
 * null or an Exception gives an error dialog, and a String is treated as a file path and opened
 * with the desktop's default application.
 */
package ru.torteza.rma.app.helpers.reports;

import java.awt.Desktop;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import ru.torteza.rma.app.helpers.Task;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.utils.ReportGenerator;

public class ShiftResultsReportTask implements Task {
	
	Logger log;
	ShiftInfo info;
	String operatorName;
	JFrame parent;
	References references;
	boolean isOperating;
	
	public ShiftResultsReportTask(ShiftInfo info, String operator, Logger log, References references, boolean oper, JFrame parrent) {
		this.log = log;
		this.info = info;
		System.out.println(this.info.getStartTime());
		this.operatorName = operator;
		this.parent = parrent;
		this.references = references;
		isOperating = oper;
	}
	
	@Override
	public Object execute() {
		try {
			ReportGenerator gen = new ReportGenerator();
			gen.setReferences(references);
			if (isOperating) {
				return gen.generateXLSReportShiftOperations(info, this.operatorName);
			} else {
				return gen.generateXLSReportFroShift(info, this.operatorName);
			}
			
		} catch (Exception ex) {
			log.error(ex, ex);
			return ex;
		}

	}

	@Override
	public void onResult(Object object) {
		// A result that is not null, an Exception or a String falls through every branch and shows
		// nothing.
		if (object == null) {
			JOptionPane.showMessageDialog(parent,
					"Не удалось экспортировать данные в excel",
					"Ошибка экспорта в excel", JOptionPane.ERROR_MESSAGE);
		} else if (object instanceof Exception) {
			Exception ex = (Exception) object;
			JOptionPane.showMessageDialog(parent,
					ex.getMessage(),
					"Ошибка экспорта в excel", JOptionPane.ERROR_MESSAGE);
		} else if (object instanceof String) {
            // If the desktop cannot open the file, the failure is logged and the user is shown the
            // path in a dialog instead.
            try {
                Desktop.getDesktop().open(new File((String) object));
            } catch (Throwable ex) {
                log.error(ex, ex);
                JOptionPane
                        .showMessageDialog(
                        		parent,
                                "Реестр экспортирован в файл: "
                                        + object.toString(), "Готово!",
                                JOptionPane.INFORMATION_MESSAGE);
            }

        }
	}

}
