/*
 * A callback that receives a generated report as an untyped object.
 */
package ru.torteza.rma.app.helpers.reports;

public interface ReportListener {
	public void generateReport (Object report);
}
