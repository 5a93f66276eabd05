package ru.torteza.rma.print.ipp.fiscal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.text.MessageFormat;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.JTextPane;

import rmai18n.LocBundle;

import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.ShiftInfoResult;

public class FiscalIppPrinter extends FiscalServerPrinter {

    private PrintService printService;
    private int fontSize;
    private String fontFamily;

    public FiscalIppPrinter(PrintService printService, int fontSize,
            String fontFamily) {
        if (printService == null) {
            throw new IllegalArgumentException("Need PrintService");
        }
        if (fontSize < 7 || fontSize > 15) {
            fontSize = 10;
        }
        if (fontFamily == null || fontFamily.isEmpty()) {
            fontFamily = "Verdana";
        }
        this.printService = printService;
        this.fontSize = fontSize;
        this.fontFamily = fontFamily;
    }

    @Override
    protected void print(String image) {
        log.info(LocBundle.getMessageLog("rma.print.printimg") + " " + image);
        // Считываем ширину печатаемой зоны, и печатаем только в ней
        int width = 80;
        MediaPrintableArea printableArea = (MediaPrintableArea) printService.
                getDefaultAttributeValue(MediaPrintableArea.class);
        if (printableArea != null) {
            log.info(LocBundle.getMessageLog("rma.print.prntar") + "=" + printableArea);
            width = (int) printableArea.getWidth(MediaPrintableArea.MM) - 2;
            // leave 2mm less than the printable width
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.prntwidth"),
                    width));
        } else {
            log.error(MessageFormat.format(LocBundle.getMessageLog(
                    "rma.print.prntwidthntst"), width));
        }

        // wrap with table
        final String text = "<table style=\"font-size:" + fontSize
                + "pt;font-family:" + fontFamily + ";\"><tr><td width=\""
                + width + "mm\">" + image + "</td></tr></table>";
        try {
            log.info(LocBundle.getMessageLog("rma.print.startprnt"));
            PrinterJob pj = PrinterJob.getPrinterJob();
            pj.setPrintService(printService);
            log.info(LocBundle.getMessageLog("rma.print.servinsd"));

            pj.setJobName("Payment");
            pj.setCopies(1);
            log.info(LocBundle.getMessageLog("rma.print.prnttaskcrd"));

            PageFormat pageFormat = pj.defaultPage();
            pageFormat.setOrientation(PageFormat.PORTRAIT);
            Paper paper = pageFormat.getPaper();

            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.origsize"),
                    paper.getWidth(), paper.getHeight()));

            paper.setImageableArea(0d, 0d, paper.getWidth() - 0d,
                    paper.getHeight() - 0d);
            pageFormat.setPaper(paper);
            log.info(LocBundle.getMessageLog("rma.print.rendchk"));

            pj.setPrintable(new IppRender(text), pageFormat);
            log.info(LocBundle.getMessageLog("rma.print.putjob"));

            pj.print();
            log.info(LocBundle.getMessageLog("rma.print.putjobsucc"));
        }
        catch (Exception ex) {
            log.error(ex, ex);
        }
    }

    @Override
    public boolean isFiscalMode() {
        return true;
    }

    private class IppRender implements Printable {

        private String text;

        public IppRender(String text) {
            this.text = text;
        }


        @Override
        public int print(Graphics graphics, PageFormat pageFormat,
                int pageIndex) throws PrinterException {
            if (pageIndex == 0) {
                Graphics2D g2d = (Graphics2D) graphics;
                g2d.translate(pageFormat.getImageableX(),
                        pageFormat.getImageableY());

                final JTextPane pane = new JTextPane();
                pane.setForeground(Color.WHITE);
                pane.setOpaque(false);
                pane.setContentType("text/html");
                pane.setSize(800, 1200);
                pane.setText(text);
                pane.print(graphics);
                return Printable.PAGE_EXISTS;
            }
            return Printable.NO_SUCH_PAGE;
        }
    }

    @Override
    public ShiftInfoResult printShiftInfoResult(
            final ShiftOperatingPrintRequest req) throws IOException {
        log.error("Печать результатов смены через принтер ККМ не поддерживается");

        throw new IllegalStateException(
                "Печать результатов смены через принтер ККМ не поддерживается");
    }
}
