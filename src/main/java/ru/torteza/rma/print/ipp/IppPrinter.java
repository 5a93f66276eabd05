/*
 * Prints receipts, custom documents and shift reports as HTML on a javax.print PrintService. Each
 * public print method gets a Render from RenderFactory, turns the request data into an HTML
 * string, and passes it to the private print(). print() builds a java.awt.print PrinterJob whose
 * imageable area covers the whole sheet, and gives it one of two Printable implementations.
 * IppRender lays the HTML out with CSSBox as one page image. IppRenderUnHtml splits the text on
 * "<new page>" markers and paints each part in a fixed-width table through a JTextPane. Three
 * public methods queue their work on the AWT event thread and return a result at once; the shift
 * report prints on the caller's thread and throws IOException when printing fails.
 */
package ru.torteza.rma.print.ipp;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.fit.cssbox.css.CSSNorm;
import org.fit.cssbox.css.DOMAnalyzer;
import org.fit.cssbox.io.DOMSource;
import org.fit.cssbox.io.DefaultDOMSource;
import org.fit.cssbox.io.StreamDocumentSource;
import org.fit.cssbox.layout.BrowserCanvas;
import org.w3c.dom.Document;

import rmai18n.LocBundle;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.ShiftInfoResult;
import ru.torteza.rma.print.kkm.render.Render;
import ru.torteza.rma.print.kkm.render.RenderFactory;
import ru.torteza.rma.print.kkm.render.TemplateRender;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.utils.PathUtils;

public class IppPrinter implements Printer
{
    /**
     * Every job goes to this service. The constructor rejects null, so later code uses it without
     * a check.
     */
    private PrintService printService;
    /**
     * Point size for the plain-text table style only. The constructor replaces any value outside
     * 7..15 with 10, so 20 becomes 10 while 7 and 15 are kept.
     */
    private int fontSize;
    /**
     * Font family for the plain-text table style. A null or empty value becomes Verdana.
     */
    private String fontFamily;
    private Logger log;

    public IppPrinter( PrintService printService, int fontSize,
                       String fontFamily )
    {
        if( printService == null )
        {
            throw new IllegalArgumentException( "Need PrintService" );
        }
        if( ( fontSize < 7 ) || ( fontSize > 15 ) )
            fontSize = 10;
        if( ( fontFamily == null ) || fontFamily.isEmpty() )
            fontFamily = "Verdana";
        this.printService = printService;
        this.fontSize = fontSize;
        this.fontFamily = fontFamily;
        // Log messages go to the "print" logger. With additivity off they reach only that logger's
        // own appenders and do not also go to the root logger's.
        log = Logger.getLogger( "print" );
        log.setAdditivity( false );

        // Logs the MIME type of every DocFlavor the service reports, to help with diagnosis. Any
        // exception is logged and does not stop construction.
        try {
            log.info( "_____ DocFalvor:________________" );
            DocFlavor[] docFalvor = printService.getSupportedDocFlavors();
            for( int i = 0; i < docFalvor.length; i++ ) {
                log.info( docFalvor[i].getMimeType() );
            }
            log.info( "________________________________" );
        } catch( Exception ex ) {
            log.error( ex, ex );
        }
    }

    @Override
    public OperationResult printRequest( final RequestData data )
        throws IOException
    {
        // The render and the print run later on the AWT event thread. The result returned below is
        // built before that happens, so code 0 does not show whether printing succeeded.
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // With a menu item, its service code turned into a string names the template;
                // without one, null is passed. In both cases the record's doc type is passed as
                // well.
                Render render = RenderFactory.createRender(
                    ( ( ( data != null ) && ( data.getJob().getMenuItem() != null ) )
                        ? ( "" + data.getJob().getMenuItem().getService().getCode() )
                        : null ),
                    data.getJob().getRecord().getDocType() );

                // Page number 0 is passed to process, and the HTML goes to the CSSBox renderer
                // because html is true.
                String html = render.process( data, 0 );
                print( html, true );
            }
        } );

        return new OperationResult( 0, false, false, null );
    }

    @Override
    public OperationResult printDocument( final OperationData data )
        throws IOException
    {
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // The configured doc type replaces the record's own before any render is chosen,
                // so the configuration decides the receipt format for both renders below.
                data.getJob().getRecord().setDocType( Configuration.getInstance().getData().getDocType() );
                // The main render is named by the check render of the menu item's service.
                Render render = RenderFactory.createRender( ( ( ( data != null ) && ( data.getJob().getMenuItem() != null ) )
                    ? ( data.getJob().getMenuItem().getService().getCheckRender() )
                    : null ),
                    data.getJob().getRecord().getDocType() );
                String template = null;
                // The "newPD4" template is chosen only for PD4 records when java.awt.Desktop is
                // supported; otherwise the second render also gets a null template.
                if( Desktop.isDesktopSupported() && DocType.PD4.equals( data.getJob().getRecord().getDocType() ) )
                    template = "newPD4";
                Render pd4Render = RenderFactory.createRender( template, data.getJob().getRecord().getDocType() );

                // the PDF branch is switched off, the first render is always used
                template = null;

                String image = "";
                if( ( template != null ) && ( data.getJob().getRecord().getDocType() == DocType.PD4 ) )
                {
                    log.info( "Использую рендер2 для чека" );
                    image = pd4Render.process( data, 0 );
                    // Advertising text frames the receipt, each part joined with <br> and added
                    // only when non-empty. For example, begin "A", body "B" and end "C" give
                    // "A<br>B<br>C".
                    if( ( data.getJob().getBeginAdvText() != null ) &&
                            !data.getJob().getBeginAdvText().isEmpty() )
                    {
                    image = data.getJob().getBeginAdvText() + "<br>" + image;
                    }
                    if( ( data.getJob().getEndAdvText() != null ) && !data.getJob().getEndAdvText().isEmpty() )
                    {
                        image += "<br>" + data.getJob().getEndAdvText();
                    }

                    try
                    {
                        log.info( "Отправляю в printThroughPdf2" );
                        printThroughPdf2( image );
                    }
                    catch( IOException ex )
                    {
                        // An IOException from writing the HTML file leads to a second attempt. The
                        // first render's output, framed the same way, is printed through print().
                        log.error( ex, ex );
                        log.info( "Пробую распечатать старый шаблон ПД4" );
                        image = render.process( data, 0 );
                        if( ( data.getJob().getBeginAdvText() != null ) &&
                                !data.getJob().getBeginAdvText().isEmpty() )
                        {
                        image = data.getJob().getBeginAdvText() + "<br>" + image;
                        }
                        if( ( data.getJob().getEndAdvText() != null ) &&
                                !data.getJob().getEndAdvText().isEmpty() )
                        {
                            image += "<br>" + data.getJob().getEndAdvText();
                        }
                        print( image, true );
                    } catch (Exception ex) {
                        log.error( ex, ex );
                    }
                    log.info( "Print PDF ok" );
                } else {
                    log.info( "Использую рендер1 для чека" );
                    // The body comes from the main render. The same begin and end texts are then
                    // placed around it.
                    image = render.process( data, 0 );
                    if( ( data.getJob().getBeginAdvText() != null ) &&
                            !data.getJob().getBeginAdvText().isEmpty() )
                    {
                    image = data.getJob().getBeginAdvText() + "<br>" + image;
                    }
                    if( ( data.getJob().getEndAdvText() != null ) && !data.getJob().getEndAdvText().isEmpty() )
                    {
                        image += "<br>" + data.getJob().getEndAdvText();
                    }
                    // The boolean from print() is not checked here. A failed job shows only as the
                    // error that print() logs.
                    print( image, true );
                    log.info( "Print ok" );
                }
            }
        } );

        return new OperationResult( 0, false, false, null );
    }

    private void printThroughPdf( String image )
    {
        log.info( "PDF" );
        log.info( "image = "+image );
        OutputStream os = null;
        try
        {
            os = new ByteArrayOutputStream();

            log.info( "new ITextRenderer" );
            log.info( "get ITextRenderer" );

            try
            {
                log.info( "set font" );
                log.info( "seted font" );
            }
            catch( Exception e )
            {
                log.error( LocBundle.getMessageEx( "rma.ippprinter.errloadttf" ) );
            }

            log.info( "set image" );
            log.info( "createdPDF" );

            // The bytes written to the buffer so far become the input stream that is sent as a PDF
            // document.
            InputStream is = new ByteArrayInputStream( ( ( ByteArrayOutputStream )os ).toByteArray() );

            Doc doc = new SimpleDoc( is, DocFlavor.INPUT_STREAM.PDF, null );

            log.info( "get SimpleDoc" );
            // The job asks for one copy and carries the name "print-Pd4.pdf".
            HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
            attr.add( new Copies( 1 ) );
            attr.add( new JobName( "print-Pd4.pdf", null ) );

            log.info( "send to print" );
            DocPrintJob pj = printService.createPrintJob();
            pj.print( doc, attr );
            log.info( "sended to print" );
        } catch( Exception ex ) {
            log.error( ex, ex );
        } finally {
            try {
                os.close();
            } catch( Exception e ) {
                System.out.println( e );
            }
        }
    }

    private void printThroughPdf2( final String image )
            throws IOException
    {

        // The HTML is written to html.html in the temp directory. An IOException here propagates
        // to printDocument and starts its fallback.
        FileUtils.writeStringToFile( new File( PathUtils.getTmpPath(), "html.html" ), image );
        log.info( "PDF" );
        log.info( "image = "+image );
        OutputStream os = null;
        try
        {
            // tempPD4.pdf in the temp directory is created, or truncated if it already exists,
            // when the stream opens.
            File pdfFile = new File( PathUtils.getTmpPath(), "tempPD4.pdf" );
            os = new FileOutputStream( pdfFile );

            log.info( "new ITextRenderer" );
            log.info( "get ITextRenderer" );

            try
            {
                log.info( "set font" );
                log.info( "seted font" );
            }
            catch( Exception e )
            {
                log.error( LocBundle.getMessageEx( "rma.ippprinter.errloadttf" ) );
            }

            log.info( "set image" );
            try {
                // The file is closed before the desktop print is queued, so the other program
                // reads a released file. The close in finally then has no further effect on a
                // FileOutputStream that is already closed.
                os.close();
            } catch( Exception e ) {
                log.error( e, e );
            }
            log.info( "createdPDF" );

            try {
                // Desktop.print passes the file to the platform application registered for
                // printing it. Because it runs later on the event thread, its IOException is only
                // logged and never reaches printDocument.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Desktop desktop = Desktop.getDesktop();
                        log.info( "send to Desktop.print()");
                        try {
                            desktop.print(new File(PathUtils.getTmpPath(), "tempPD4.pdf"));
                        }
                        catch( IOException ex ) {
                            log.error( ex, ex);
                        }
                        log.info( "sended to Desktop.print()");
                    }
                });
            }
            catch( Exception ex )
            {
                log.error( ex, ex);
            }
        } catch( FileNotFoundException ex ) {
            log.error( ex, ex );
        } finally {
            try {
                os.close();
            } catch( Exception e ) {
                log.error( e, e );
            }
        }
    }

    /**
     * The buffer is printed as a PDF to a Destination file, postscript.ps in the app home. That
     * file is then read back and sent to the same service as a second job.
     */
    private void printThroughPs( String image )
    {
        log.info( "PS" );
        OutputStream os = null;
        try
        {
            os = new ByteArrayOutputStream();

            log.info( "new ITextRenderer" );
            log.info( "get ITextRenderer" );

            try
            {
                log.info( "set font" );
                log.info( "seted font" );
            }
            catch( Exception e )
            {
                log.error( LocBundle.getMessageEx( "rma.ippprinter.errloadttf" ) );
            }

            log.info( "set image" );

            log.info( "createdPDF" );
            InputStream pdfInput = new ByteArrayInputStream( ( ( ByteArrayOutputStream )os ).toByteArray() );
            DocPrintJob printJob = printService.createPrintJob();
            Doc pdfDoc = new SimpleDoc( pdfInput, DocFlavor.INPUT_STREAM.PDF, null );
            PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
            // Backslashes become forward slashes so that a Windows path forms a valid URI. For
            // example, C:\rma plus \postscript.ps becomes file:C:/rma/postscript.ps.
            attributes.add( new Destination( new URI( ( "file:" + PathUtils.getAppHome() +
                                                       File.separator + "postscript.ps" ).replaceAll( "\\\\",
                                                                                                      "/" ) ) ) );
            printJob.print( pdfDoc, attributes );
            pdfInput.close();
            log.info( "createdPS" );

            File f = new File( PathUtils.getAppHome() + File.separator + "postscript.ps" );

            InputStream is = new ByteArrayInputStream( ( ( ByteArrayOutputStream )os ).toByteArray() );
            // AUTOSENSE leaves it to the service to detect the format of the file written by the
            // first job.
            Doc doc = new SimpleDoc( new FileInputStream( f ), DocFlavor.INPUT_STREAM.AUTOSENSE, null );

            log.info( "get SimpleDoc" );
            HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
            attr.add( new Copies( 1 ) );
            attr.add( new JobName( "print-Pd4.pdf", null ) );

            log.info( "send to print" );
            DocPrintJob pj = printService.createPrintJob();
            pj.print( doc, attr );
            log.info( "sended to print" );
        } catch( Exception ex ) {
            log.error( ex, ex );
        } finally {
            try {
                os.close();
            } catch( Exception e ) {
                System.out.println( e );
            }
        }
    }

    /**
     * When html is true, the text is rendered by CSSBox as a single page. Otherwise it is split
     * into pages and laid out in a table whose cell width is the printable width. Returns false
     * when the job was not handed over.
     */
    private boolean print( String image, boolean html )
    {
        log.info( LocBundle.getMessageLog("rma.print.printimg") + " " + image ); //$NON-NLS-1$
        // Paper width in millimetres used by the plain-text layout when the service reports no
        // MediaPrintableArea.
        int width = 80;
        MediaPrintableArea printableArea =
            ( MediaPrintableArea )printService.getDefaultAttributeValue( MediaPrintableArea.class );
        if( printableArea != null )
        {
            log.info( LocBundle.getMessageLog("rma.print.prntar") + "=" + printableArea ); //$NON-NLS-1$//$NON-NLS-2$
            // The cast truncates the width, and 2 mm are taken off. A printable width of 72.1 mm
            // gives 72, then 70.
            width = ( int )printableArea.getWidth( MediaPrintableArea.MM ) - 2;
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.prntwidth"), width));
        } else {
            log.error(MessageFormat.format(LocBundle.getMessageLog("rma.print.prntwidthntst"), width));
        }

        try {
            log.info( LocBundle.getMessageLog("rma.print.startprnt") ); //$NON-NLS-1$
            // setPrintService binds the job to this service. If the service cannot take the job it
            // throws PrinterException, which the catch below turns into false.
            PrinterJob pj = PrinterJob.getPrinterJob();
            pj.setPrintService( printService );
            log.info( LocBundle.getMessageLog("rma.print.servinsd") ); //$NON-NLS-1$
            pj.setJobName( "Payment"); //$NON-NLS-1$
            pj.setCopies( 1 );
            log.info( LocBundle.getMessageLog("rma.print.prnttaskcrd") ); //$NON-NLS-1$
            PageFormat pageFormat = pj.defaultPage();
            pageFormat.setOrientation( PageFormat.PORTRAIT );
            Paper paper = pageFormat.getPaper();
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.print.origsize"),
                                          paper.getWidth(),
                                          paper.getHeight()));

            // The imageable area starts at the paper's corner and covers the full sheet, so the
            // renders draw with no margins.
            paper.setImageableArea( 0.0D, 0.0D, paper.getWidth() - 0.0D,
                                    paper.getHeight() - 0.0D );
            // getPaper returns a copy, so the changed Paper must be set back for the new area to
            // apply.
            pageFormat.setPaper( paper );

            log.info( LocBundle.getMessageLog("rma.print.rendchk") ); //$NON-NLS-1$
            if( html ) {
                pj.setPrintable( new IppRender( image ), pageFormat );
            } else {
                pj.setPrintable( new IppRenderUnHtml( image, width ), pageFormat );
            }
            log.info( LocBundle.getMessageLog("rma.print.putjob") ); //$NON-NLS-1$
            // Prints without a dialog. Any exception is logged and reported as false.
            pj.print();
            log.info( LocBundle.getMessageLog("rma.print.putjobsucc") ); //$NON-NLS-1$
            return true;
        } catch (Exception ex) {
            log.error( ex, ex );
            return false;
        }
    }

    @Override
    public OperationResult printDocumentNotFiscalMode( OperationData data )
        throws IOException
    {
        return printDocument( data );
    }

    private class IppRender implements Printable
    {
        private String text;

        public IppRender( String text )
        {
            this.text = text;
        }

        @Override
        public int print( Graphics graphics, PageFormat pageFormat, int pageIndex )
            throws PrinterException
        {

            // PrinterJob asks for pages with rising indexes until it gets NO_SUCH_PAGE. Answering
            // only index 0 makes the job exactly one page.
            if( pageIndex == 0 )
            { // We have only one page, and 'page'
              // is zero-based

                Graphics2D g2d = ( Graphics2D )graphics;
                g2d.translate( pageFormat.getImageableX(), pageFormat.getImageableY() );
                try {

                    // The text is encoded as UTF-8 and the content type declares the same charset,
                    // so Cyrillic text parses correctly.
                    DOMSource parser = new DefaultDOMSource( new StreamDocumentSource(
                        new ByteArrayInputStream( text.getBytes( "UTF-8" ) ), null, "text/html; charset=utf-8" ) );

                    Document doc = parser.parse();

                    DOMAnalyzer da = new DOMAnalyzer( doc, null );
                    da.attributesToStyles(); // convert the HTML presentation attributes
                    //to inline styles
                    da.addStyleSheet( null, CSSNorm.stdStyleSheet(), DOMAnalyzer.Origin.AGENT ); // use the standard style sheet
                    da.addStyleSheet( null, CSSNorm.userStyleSheet(), DOMAnalyzer.Origin.AGENT ); // use the additional style sheet
                    da.getStyleSheets();
                    // Layout always uses a fixed 800x1200 canvas, whatever the paper size.
                    BrowserCanvas bc = new BrowserCanvas( da.getRoot(), da, new Dimension( 800, 1200 ), null );

                    JScrollPane documentScroll = new JScrollPane();
                    documentScroll.setViewportView( bc );
                    bc.getViewport().setBgcolor( Color.WHITE );
                    bc.redrawBoxes();
                    BufferedImage image = bc.getImage();

                    // The image is stretched to the imageable width and height. On a 226x841 pt
                    // sheet one pixel maps to about 0.28 pt across and 0.70 pt down, so the two
                    // scales differ.
                    graphics.drawImage( image, 0, 0, ( int )pageFormat.getPaper()
                            .getImageableWidth(), ( int )pageFormat.getPaper().getImageableHeight(), null );
                    return Printable.PAGE_EXISTS;
                } catch( Exception ex ) {
                    log.error( ex, ex );
                    // The cause is kept in a PrinterException. pj.print() in print() then fails,
                    // and print() logs the error and returns false.
                    throw ( PrinterException )new PrinterException( String.valueOf( ex ) ).initCause( ex );
                }
            }
            return Printable.NO_SUCH_PAGE;
        }
    }

    private class IppRenderUnHtml implements Printable
    {
        private String text;
        /**
         * One HTML table string per page, built on the first print call and reused for every later
         * page index.
         */
        private List <String> textList;
        private int width;

        public IppRenderUnHtml( String text, int width )
        {
            // Newlines become <br> so that line breaks survive the HTML rendering in the text
            // pane.
            this.text = text.replaceAll( "\n", "<br>" );
            this.width = width;
        }

        @Override
        public int print( Graphics graphics, PageFormat pageFormat, int pageIndex )
            throws PrinterException
        {
            if( textList == null )
                initTextLines();
            log.info( "textList.size=" + textList.size() );
            log.info( "pageIndex=" + pageIndex );
            // An index past the last built page ends the job. For example, two parts give pages 0
            // and 1, and index 2 stops it.
            if( pageIndex > ( textList.size() - 1 ) )
                return Printable.NO_SUCH_PAGE;
            Graphics2D g2d = ( Graphics2D )graphics;
            g2d.translate( pageFormat.getImageableX(), pageFormat.getImageableY() );

            // A new HTML text pane is made for each page. It is given a fixed 800x1200 size so it
            // can lay out the text without ever being shown.
            JTextPane pane = new JTextPane();
            pane.setForeground( Color.white );
            pane.setOpaque( false );
            pane.setContentType( "text/html" );
            pane.setSize( 800, 1200 );
            pane.setText( textList.get( pageIndex ) );
            pane.print( graphics );

            return Printable.PAGE_EXISTS;
        }

        private void initTextLines()
        {
            textList = new LinkedList <String>();
            StringBuilder sb = new StringBuilder();
            sb.append( "<table" );
            sb.append( " style=\"font-size:" + fontSize + "pt" );
            sb.append( ";font-family:" + fontFamily + "" );
            sb.append( ";\">" );
            sb.append( "<tr>" );
            // The cell width comes from print() in millimetres. With size 10, Verdana and width 70
            // the prefix is <table style="font-size:10pt;font-family:Verdana;"><tr><td
            // width="70mm">.
            sb.append( "<td width=\"" + width + "mm\">" );

            String pref = sb.toString();
            sb = new StringBuilder();
            sb.append( "</td>" );
            sb.append( "</tr>" );
            sb.append( "</table>" );
            String suf = sb.toString();

            // The marker is used as a regex, but it contains no special characters. "a<new page>b"
            // gives two pages, and String.split drops trailing empty parts, so a final marker adds
            // no blank page.
            String[] part = text.split( "<new page>" );

            for( int i=0; i < part.length; i++ ) {
                part[i] = pref.concat( part[i] ).concat( suf );

            }

            textList = new LinkedList <String>( Arrays.asList( part ) );
            // Text made only of markers, such as "<new page>", splits into an empty array. In that
            // case the whole text, markers included, is printed as one page.
            if( textList.isEmpty() ) {
                textList.add( pref + text + suf );
            }
        }
    }

    @Override
    public CustomOperationResult printCustomNotFiscalMode( final CustomData data )
        throws IOException
    {
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // The template is named by the custom data. The cast makes the null argument
                // select the KkmType overload of createRender.
                Render render = RenderFactory.createRender( data.getTemplate(), ( KkmType )null );

                String html = render.process( data, 0 );
                print( html, true );
            }
        } );

        return new CustomOperationResult( 0, false, false, null );
    }

    @Override
    public ShiftInfoResult printShiftInfoResult( ShiftOperatingPrintRequest req ) throws IOException
    {
        // Unlike the other methods, this one runs on the caller's thread and reports failures as
        // IOException.
        if (req == null)
            throw new IOException("Задан пустой документ для печати");

        // The cast assumes the factory returns a TemplateRender. A null result means no template
        // and is reported as an IOException.
        TemplateRender render = (TemplateRender) RenderFactory.createShiftResultRender();
        if (render == null)
            throw new IOException("Шаблон не найден");

        String html = render.process(req, 0);
        // A false from print(), which covers any exception while the job is set up or sent,
        // becomes an IOException.
        if (!print(html, true))
            throw new IOException("Ошибка печати отчёта");
        log.info("Print ok");

        // The message is returned only when print() has handed the job over.
        return new ShiftInfoResult("Отправлен в принтер на печать");
    }
}
