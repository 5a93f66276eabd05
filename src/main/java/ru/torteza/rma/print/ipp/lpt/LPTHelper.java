/*
 * Supplies the per-model control bytes that LPTPrinter writes around the text: start, reverse-on,
 * reverse-off and end. Only StarMicronics has its own codes. Other models get empty arrays, except
 * the end sequence, which is a single form feed.
 */
package ru.torteza.rma.print.ipp.lpt;

public class LPTHelper {
	public static byte[] getStartBytes(LPTPrinterModel model) {
		switch (model) {
		case StarMicronics: 
			// ESC A 9, ESC 2
			return new byte[] {27,'A', 9, 27, '2'};
		default:
			return new byte[0];
		}
	}
	
	//компрессированный, в одну строчку
	public static byte[] getReverseBytes(LPTPrinterModel model) {
		switch (model) {
		case StarMicronics:
			return new byte[] {0x0f};
		default:
			return new byte[0];
		}
	}

	public static byte[] getEndReverseBytes(LPTPrinterModel model) {
		switch (model) {
		case StarMicronics:
			return new byte[] {18};
		default:
			return new byte[0];
		}
	}
	
	public static byte[] getEndBytes(LPTPrinterModel model) {
		switch (model) {
		case StarMicronics:
			return new byte[] {0x1b,0x0c, 0x1};

		default:
			// Прогон листа (form feed).
			return new byte[] {0xc};
		}
		
	}
}
