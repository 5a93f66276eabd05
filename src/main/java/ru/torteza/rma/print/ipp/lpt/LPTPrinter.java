/*
 * Renders print jobs to text and writes them directly to a parallel port. Each public method
 * builds an LPT render from the menu item's check render and the document type, then calls print.
 * print opens the port and writes, in order, the model's start bytes, the optional reverse-on
 * bytes, the text encoded in the configured charset, the reverse-off bytes and the end bytes.
 * Failures become error results rather than exceptions, with the port's paper and error flags
 * mapped to localized messages.
 */
package ru.torteza.rma.print.ipp.lpt;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.io.parallel.ParallelPort;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ShiftInfoResult;
import ru.torteza.rma.print.kkm.render.Render;
import ru.torteza.rma.print.kkm.render.RenderFactory;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

/**
 * Печатает картинку в LPT
 */
public class LPTPrinter implements Printer {
	private Logger log;
	private String fileName;
	private String encoding;
	/**
	 * Decides both whether the reverse byte pair is written and which render the factory is asked
	 * for.
	 */
	private boolean isReverse;
	private LPTPrinterModel model;

/**
 * 
 * @param fileName - путь к файлу LPT
 * @param encoding - кодировка
 * @param Reverse  - печатать в режиме reverse
 * @param model    - модель принтера, не может быть null
 */
	public LPTPrinter(String fileName, String encoding, boolean Reverse, LPTPrinterModel model) {
		super();
		this.fileName = fileName;
		this.encoding = encoding;
		this.isReverse = Reverse;
		if (model==null) 
			throw new IllegalArgumentException("LPT Printer model cann't be null");
		this.model = model;
		this.log = Logger.getLogger("print");
		// With additivity off, the "print" logger's messages go only to its own appenders, not to
		// parent loggers.
		log.setAdditivity(false);
	}

	/**
	 * Throws on any failure; the public methods catch the exception and turn it into an error
	 * result.
	 */
	protected void print (String image) throws Exception {
    	String file = fileName;
		PrintWriter pw = null;
    	ParallelPort port =null;
    	try {
    		port = new ParallelPort(file);
    		port.setTimeout(3000);
    		log.info("Открываем порт");
			port.open();
			log.info("Порт открыли. Пишем startbytes модель");
			port.write(LPTHelper.getStartBytes(model));
			log.info("Записали модель.");
			// The reverse pair brackets only the text, so the start and end sequences are written
			// the same way in both modes.
			if (isReverse) {
				log.info("isReverse. Пишем reverse");
				port.write(LPTHelper.getReverseBytes(model));
								
			}
      		log.info("Пишем кодировку");
    		// Throws if the configured encoding name is unsupported, which is handled like any
    		// write failure.
    		port.write(image.getBytes(encoding));
    		log.info("Записали кодировку.");
			if (isReverse) {
				log.info("isReverse. Пишем reverse");
				port.write(LPTHelper.getEndReverseBytes(model));
			}
    		log.info("Пишем endbytes модель");
    		port.write(LPTHelper.getEndBytes(model));
    		log.info("Записали. работу окончили");
    		
		} catch (Exception e) {
			log.error(e,e);
			// If constructing the port itself failed, there is no status to query and the original
			// exception is rethrown. Otherwise an error flag combined with paper-out gives the
			// no-paper message, an error flag alone gives the generic message, and no flag
			// rethrows the original.
			if (port == null)
				throw e;
			if (port.isError() && port.isPaperOut())
				throw new Exception(LocBundle.getMessage("printer.lpt.nopaper"));
			if (port.isError())
				throw new Exception(LocBundle.getMessage("printer.lpt.error"));

			throw e;
		}
		finally{
			// Each close sits in its own try, so a failure in one is only logged and does not skip
			// the other or replace the exception from the body.
			try { 
				log.info("Пытаемся закрыть порт");
				port.close(); 
			} catch (Exception ex) {
	    		log.error(ex,ex);
			}
			try { 
				log.info("Пытаемся закрыть pw");
				pw.close(); 
			} catch (Exception e) {
	    		log.error(e,e);
			}
		}
	}	
	@Override
	public OperationResult printRequest(RequestData data) throws IOException {
		try {
			// The service's check render is used only when a menu item is present; otherwise null
			// is passed to the factory along with the record's document type.
			Render render = RenderFactory.createLPTRender(
					(data != null && data.getJob().getMenuItem() != null) ? 
							data.getJob().getMenuItem().getService().getCheckRender() : null, 
							data.getJob().getRecord().getDocType(), 
							this.isReverse);
			print(render.process(data, 0));
		} catch (Exception ex) {
    		log.error(ex,ex);
			// An error result has code 1 and carries the exception message and the job; success is
			// code 0 with no job attached.
			return new OperationResult(1, true, ex.getMessage(), data.getJob());
		}

		return new OperationResult(0, false, false, null);
	}

	@Override
	public OperationResult printDocumentNotFiscalMode(OperationData data) throws IOException {
		// document и notFiscalMode одинаково
		return printDocument(data);
	}

	@Override
	public CustomOperationResult printCustomNotFiscalMode(CustomData data) throws IOException {
		try {
			// Custom data has no record, so no document type is passed to the render factory.
			Render render = RenderFactory.createLPTRender(
					(data != null && data.getMenuItem() != null) ?
							data.getMenuItem().getService().getCheckRender() : null, 
							null,
							this.isReverse);
			print(render.process(data, 0));
		} catch (Exception ex) {
    		log.error(ex,ex);
			return new CustomOperationResult(1, true, ex.getMessage(), data);
		}

		return new CustomOperationResult(0, false, false, null);
	}

	@Override
	public OperationResult printDocument(OperationData data) throws IOException {
		try {
			Render render = RenderFactory.createLPTRender(
					(data != null && data.getJob().getMenuItem() != null) ?
							data.getJob().getMenuItem().getService().getCheckRender() : null, 
							data.getJob().getRecord().getDocType(), 
							this.isReverse);
			print(render.process(data, 0));
		} catch (Exception ex) {
    		log.error(ex,ex);
			return new OperationResult(1, true, ex.getMessage(), data.getJob());
		}

		return new OperationResult(0, false, false, null);
	}

	@Override
	public ShiftInfoResult printShiftInfoResult(ShiftOperatingPrintRequest req) throws IOException {
		return null;
	}

}
