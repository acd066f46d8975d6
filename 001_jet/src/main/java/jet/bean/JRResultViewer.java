package jet.bean;

import com.ixridor.pj.exception.InvalidPdfObjectException;

import guitools.DefaultButton;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Date;
import java.sql.Time;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.Env;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.export.xml.ExportToXML;
import jet.ie.PJFCommunicator;
import jet.pdf.PDFTransfer;
import jet.ps.PSTransfer;
import jet.report.html.ExportToDhtml;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml0;
import jet.report.html.ExportToHtml1;
import jet.report.pdf.itext.ExportToPDF;
import jet.report.rtf.ExportToRtf;
import jet.report.xls.ExportToXls;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;
import jet.thinviewer.print.JReportPrinter;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;
import jet.util.RandomInputable;

/** JRResultViewer can be used by other program to viewer .rst report file. 
 * It can reform the report layout, export to PDF, RTF, HTML file, DHTML file,
 * Text file, print and save as file.
 *
 */
public class JRResultViewer extends JPanel implements AdjustmentListener,
    JReportPrintListener, Externalizable, ActionListener {
    public static final int vOff = 0;
    public static final int vDebug = 1;
    public static final int vError = 4;
    
    /** A constant indicating a page orientation to be landscape */
    public static final int LANDSCAPE = 0;
    /** A constant indicating a page orientation to be portrait */
    public static final int PORTRAIT = 1;
    
    /** A constant indicating a html to be viewed in IE */
    public static final int IE = 0;
    /** A constant indicating a html to be viewed in Netscape */
    public static final int NETSCAPE = 1;
    
    private String reportName = "";
    private String loadedReport = "no";
    private boolean buttonsShown = false;
    private boolean statusRead = false;
    private String status = "No report load";
    private boolean printFlag = false;
    private String printStatus = "No print job";
    private Thread clickThread = null;
    
    private JScrollBar hScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private JScrollBar vScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    private DefaultButton firstButton, prevButton, nextButton, lastButton;
    
    private JReportRunnerViewerHolder viewerHolder = null;
    private Communicator communicator = null;
    private Communicator pendingCommunicator = null;
    private static Frame sharedFrame = null;
    
    private Vector htmlFiles, xlsFiles, rtfFiles, xmlFiles;
    private Vector clickListeners = null;
    private RandomInputable randomInput = null;
    private int pageOrientation = -1;
    private InputStream inputStream;
    private boolean firstViewReport = false;
    private boolean scrollbarsShown = true;
    private JPanel buttonPanel = null;
    
    /**
     * Strips the directory and the last extension from reportName to build default output names.
     * For example "/r/sales.q1.rst" gives "sales.q1". With no separator the whole name is kept,
     * and an empty reportName gives "", so the default becomes just the extension, such as ".ps".
     */
    private String getBaseName() {
        int slashIndex = reportName.lastIndexOf(File.separator);
        String baseName = reportName.substring(slashIndex + 1,reportName.length());
        // A name that starts with a dot, such as ".rst", has its dot at index 0 and becomes "".
        if (!baseName.equals(""))
            {
                int dotIndex = baseName.lastIndexOf(".");
                if (dotIndex != -1) baseName = baseName.substring(0,dotIndex);
            }
        return baseName;
    }
    
    /** Add the click object adapter listener to report viewer. The listener will be used to active you motion
     * when you click on some special object in the report.
     * @param l the listener to add
     */
    public void addClickActionListener(ClickActionListener l) {
        // The vector is created only on the first add. The listeners are copied into the viewer by
        // loadReport, so a listener added after a report is shown takes effect only at the next
        // load.
        if (clickListeners == null) {
            clickListeners = new Vector(3);
        }
        clickListeners.addElement(l);
    }

    /** Sets the name of report file.
     * @param reportName the name of report to set
     */
    public void setReportName(String reportName) {
        // The comparison ignores case, so a name that differs only in case does not replace the
        // stored one. A null argument throws NullPointerException.
        if (!reportName.equalsIgnoreCase(this.reportName)) {
            this.reportName = reportName;
        }
    }
    
    /** Exports the report to a Postscript file.
     * @param postscriptFileName the name of postscript file to be created
     * @return true if successful
     */
    public boolean exportToPS(String postscriptFileName) {
        // Every public export needs a loaded communicator and returns false without one. An empty
        // file name falls back to the report's base name plus the format extension.
        if (communicator != null) {
            if (postscriptFileName.equals("")) postscriptFileName = getBaseName()+".ps";
            return (exportPs(communicator, postscriptFileName, false));
        }
        return false;
    }

    /** Exports the report to a Postscript file.
     * @param postscriptFileName the name of postscript file to be created
     * @param scalePage fit the page to postscript or not 
     * @return true if successful
     */
    public boolean exportToPS(String postscriptFileName, boolean scalePage) {
        if (communicator != null) {
            if (postscriptFileName.equals("")) postscriptFileName = getBaseName()+".ps";
            return (exportPs(communicator, postscriptFileName, scalePage));
        }
        return false;
    }
    
    /**
     * A true result only means PSTransfer was built and publishBackground returned without an
     * IOException. On failure the status holds the localized message and the exception is logged.
     */
    private boolean exportPs(Communicator com, String postscriptFileName, boolean scalePage) {
        boolean ok = false;
        try {
            // Clearing statusRead makes the next getStatus call report this export's result
            // instead of "No report load".
            statusRead = false;
            (new PSTransfer(postscriptFileName, com, scalePage)).publishBackground();
            ok = true;
            this.status = "OK";
        } catch (IOException ioe) {
            this.status = JResource.getMessage("JET_4",ioe.getMessage());
            JDebug.WARNING(ioe);
        }
        return ok;
    }

    /** Exports the report to a PDF file. The value of property <code>exportSdf</code> is false.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param pdfFileName the name of PDF file to be exported
     * @return true if successful
     */
    public boolean exportToPdf(String pdfFileName) {
        // The defaults passed here are no SDF, no bookmarks, 20 for the encryption argument,
        // toolbar shown, no Unicode encoding and no embedded fonts.
        if (communicator != null) {
            if (pdfFileName.equals("")) pdfFileName = getBaseName()+".pdf";
            return exportPdf(communicator, pdfFileName, false, false, 20, false, false, false);
        }
        return false;
    }

    /** Exports the report to a PDF file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param pdfFileName the name of PDF file to be created
     * @param exportSdf use default PDF or SDF(Static Data Format) to be exported
     * @return true if successful, false otherwise
     */
    public boolean exportToPdf(String pdfFileName, boolean exportSdf) {
        if (communicator != null) {
            if (pdfFileName.equals("")) pdfFileName = getBaseName()+".pdf";
            return exportPdf(communicator, pdfFileName, exportSdf, false, 20, false, false, false);
        }
        return false;
    }
    
    /** Exports the report to a PDF file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param pdfFileName the name of PDF file to be created
     * @param exportSdf use default PDF or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @return true if successful, false otherwise
     */
    public boolean exportToPdf(String pdfFileName, boolean exportSdf, boolean bookmarkInfo){
        if (communicator != null) {
            if (pdfFileName.equals("")) pdfFileName = getBaseName()+".pdf";
            return exportPdf(communicator, pdfFileName, exportSdf, bookmarkInfo, 20, false, false, false);
        }
        return false;
    }

    /** Exports the report to a PDF file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param pdfFileName the name of PDF file to be created
     * @param exportSdf use default PDF or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @param embedFont embedding the font into the PDF
     * @return true if successful, false otherwise
     */
    public boolean exportToPdf(String pdfFileName, boolean exportSdf, boolean bookmarkInfo, boolean embedFont){
        if (communicator != null) {
            if (pdfFileName.equals("")) pdfFileName = getBaseName()+".pdf";
            return exportPdf(communicator, pdfFileName, exportSdf, bookmarkInfo, 20, false, false, embedFont);
        }
        return false;
    }

    /** Exports the report to a PDF file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param pdfFileName the name of PDF file to be created
     * @param exportSdf use default PDF or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @param encryptionType the encryption type
     * @param hidePDFToolbar true to set the PDF toolbar is hidden, false otherwise
     * @return true if successful, false otherwise
     */
    public boolean exportToPdf(String pdfFileName, boolean exportSdf, boolean bookmarkInfo, int encryptionType, boolean hidePDFToolbar){
        if (communicator != null) {
            if (pdfFileName.equals("")) pdfFileName = getBaseName()+".pdf";
            return exportPdf(communicator, pdfFileName, exportSdf, bookmarkInfo, encryptionType, hidePDFToolbar, false, false);
        }
        return false;
    }

    /** Exports the report to a PDF file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param pdfFileName the name of PDF file to be created
     * @param exportSdf use default PDF or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @param encryptionType the encryption type
     * @param hidePDFToolbar true to set the PDF toolbar is hidden, false otherwise
     * @param useUnicodeEncoding use Unicode encoding or not
     * @param embedFont embedding the font into the PDF
     * @return true if successful, false otherwise
     */
    public boolean exportToPdf(String pdfFileName, boolean exportSdf, boolean bookmarkInfo, int encryptionType, boolean hidePDFToolbar, boolean useUnicodeEncoding, boolean embedFont){
        if (communicator != null) {
            if (pdfFileName.equals("")) pdfFileName = getBaseName()+".pdf";
            return exportPdf(communicator, pdfFileName, exportSdf, bookmarkInfo, encryptionType, hidePDFToolbar, useUnicodeEncoding, embedFont);
        }
        return false;
    }

    /**
     * When bookmarkInfo is true the PDFTransfer path is used, and useUnicodeEncoding and embedFont
     * are ignored. Unlike the other exports, this method never touches status or statusRead.
     */
    private boolean exportPdf(Communicator com, String pdfFileName, boolean exportSdf, boolean bookmarkInfo, int encryptionType,
                              boolean hidePDFToolbar, boolean useUnicodeEncoding, boolean embedFont) {
        boolean ok = false;
        try {
            // IOException and InvalidPdfObjectException are logged and turned into a false result.
            // Any other exception reaches the caller.
            if (bookmarkInfo)
                (new PDFTransfer(pdfFileName, com,exportSdf,encryptionType, hidePDFToolbar)).publishBackground();
            else
                (new ExportToPDF(com,pdfFileName,exportSdf,encryptionType, hidePDFToolbar, useUnicodeEncoding, embedFont)).publish();
            ok = true;
        } catch (IOException ioex) {
            JDebug.WARNING(ioex);
        } catch (InvalidPdfObjectException ipoex) {
            JDebug.WARNING(ipoex);
        }
        
        return ok;
    }

    /** Returns if the "Show Buttons" property is true.
     * @return true if the "Show Buttons" property is true, false otherwise
     */
    public boolean isShowButton() {
        return buttonsShown;
    }
    
    /** Goto the page.
     * @param pageNumber the index of page to be gone to
     * @return the result of the page change
     */
    public int gotoPage(int pageNumber) {
        // Returns -1 when nothing is loaded. Otherwise the page change is followed by a refresh of
        // the navigation buttons.
        if (viewerHolder != null) {
            int result = viewerHolder.toPage(pageNumber);
            updateButtons(getCurrentPageNumber(), getTotalPageNumber());
            return result;
        } else
            return -1;
    }
    
    /** Exports the report to a Dynamic HTML file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param inDir the directory for Positional Document Format(PJF) file 
     * @param d_htmlFileName the name of Dynamic HTML file to be exported
     * @param exportSdf use default Dynamic HTML or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @param grid need create grid in every page of the HTML document
     * @param cellSeparator using cell separator ' ' to when exporting
     * @param multipleFiles using multiple files or not
     * @param usePalette use palette to store the style
     * @param splitPageCount split page count of each html file
     * @param transferGraphics transfer the graphics or text in html
     * @param handleSimilarPage handle the similar page or not
     * @return true if success, false otherwise
     */
    public boolean exportToDhtml(String inDir,String d_htmlFileName,boolean exportSdf,boolean bookmarkInfo,boolean grid,boolean cellSeparator,boolean multipleFiles,boolean usePalette, int splitPageCount, boolean transferGraphics, boolean handleSimilarPage){
        try {
            // This reads a separate report from inDir, not the loaded communicator, and frees its
            // memory after the export. The title and the default name still come from this
            // viewer's reportName.
            Communicator com = new PJFCommunicator(inDir);
            boolean b = buildDhtml(com,d_htmlFileName,exportSdf,bookmarkInfo,grid,cellSeparator,multipleFiles,usePalette, splitPageCount, transferGraphics, handleSimilarPage);
            // buildDhtml catches every Exception, so clearMem is reached whenever the
            // PJFCommunicator constructor succeeded.
            com.clearMem();
            return b;
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
            return false;
        }
    }

    /** Exports the report to a Dynamic HTML file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * The value of properties in this method are as following:<br>
     * <code>exportSdf</code>  = false<br>
     * <code>bookmarkInfo</code>  = true<br>
     * <code>grid</code> = false<br>
     * <code>cellSeparator</code> = true<br>
     * <code>multipleFiles</code> = true<br>
     * <code>usePalette</code> = true<br>
     * @param d_htmlFileName the name of Dynamic HTML file to be exported
     */
    public boolean exportToDhtml(String d_htmlFileName){
        boolean export = false;
        if (communicator != null) {
            // The arguments are no SDF, bookmarks, no grid, cell separator, multiple files,
            // palette, 0 for the split page count, no graphics transfer and no similar-page
            // handling.
            export = buildDhtml(communicator, d_htmlFileName, false,true,false,true,true,true, 0, false, false);
        }
        return export;
    }

    /** Exports the report to a Dynamic HTML file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param d_htmlFileName the name of Dynamic HTML file to be exported
     * @param exportSdf use default Dynamic HTML or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @param grid need create grid in every page of the HTML document
     * @param cellSeparator using cell separator ' ' to when exporting
     * @param multipleFiles using multiple files or not
     * @param usePalette use palette to store the style
     * @param splitPageCount split page count of each html file
     * @return true if success, false otherwise
     */
    public boolean exportToDhtml(String d_htmlFileName, boolean exportSdf,
            boolean bookmarkInfo, boolean grid, boolean cellSeparator,
            boolean multipleFiles, boolean usePalette, int splitPageCount){
        boolean b = false;
        if (communicator != null)
            b =  buildDhtml(communicator, d_htmlFileName, exportSdf,bookmarkInfo,grid,cellSeparator,multipleFiles,usePalette, splitPageCount, false, false);
        return b;
    }
    
    /** Exports the report to a Dynamic HTML file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param d_htmlFileName the name of Dynamic HTML file to be exported
     * @param exportSdf use default Dynamic HTML or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @param grid need create grid in every page of the HTML document
     * @param cellSeparator using cell separator ' ' to when exporting
     * @param multipleFiles using multiple files or not
     * @param usePalette use palette to store the style
     * @param splitPageCount split page count of each html file
     * @param transferGraphics transfer the graphics or text in html
     * @return true if success, false otherwise
     */
    public boolean exportToDhtml(String d_htmlFileName, boolean exportSdf,
            boolean bookmarkInfo, boolean grid, boolean cellSeparator,
            boolean multipleFiles, boolean usePalette, int splitPageCount, boolean transferGraphics){
        boolean b = false;
        if (communicator != null)
            b =  buildDhtml(communicator, d_htmlFileName, exportSdf,bookmarkInfo,grid,cellSeparator,multipleFiles,usePalette, splitPageCount, transferGraphics, false);
        return b;
    }
    
    /** Exports the report to a Dynamic HTML file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param d_htmlFileName the name of Dynamic HTML file to be exported
     * @param exportSdf use default Dynamic HTML or SDF(Static Data Format) to be exported
     * @param bookmarkInfo need bookmarkInfo or not
     * @param grid need create grid in every page of the HTML document
     * @param cellSeparator using cell separator ' ' to when exporting
     * @param multipleFiles using multiple files or not
     * @param usePalette use palette to store the style
     * @param splitPageCount split page count of each html file
     * @param transferGraphics transfer the graphics or text in html
     * @param handleSimilarPage handle the similar page or not
     * @return true if success, false otherwise
     */
    public boolean exportToDhtml(String d_htmlFileName, boolean exportSdf,
            boolean bookmarkInfo, boolean grid, boolean cellSeparator,
            boolean multipleFiles, boolean usePalette, int splitPageCount, boolean transferGraphics, boolean handleSimilarPage){
        boolean b = false;
        if (communicator != null)
            b =  buildDhtml(communicator, d_htmlFileName, exportSdf,bookmarkInfo,grid,cellSeparator,multipleFiles,usePalette, splitPageCount, transferGraphics, handleSimilarPage);
        return b;
    }
    
    /**
     * Any exception is logged and gives false. htmlFiles and status change only when publish
     * returns normally.
     */
    private boolean buildDhtml(Communicator com, String d_htmlFileName, boolean exportSdf, boolean bookmarkInfo, boolean grid,
                        boolean cellSeparator, boolean multipleFiles, boolean usePalette, int splitPageCount, boolean transferGraphics,
                        boolean handleSimilarPage) {
        boolean ok = false;
        try {
            // The default name has no extension, unlike the other exports, which append one.
            if (d_htmlFileName.equals(""))
                d_htmlFileName = getBaseName();

            statusRead = false;
            // The path is split at the last separator. For example "/out/r.html" gives dir "/out"
            // and name "r.html". A bare name is written to the process working directory
            // ("user.dir").
            int slashIndex = d_htmlFileName.lastIndexOf(File.separator);
            String outputFileName, outputDir;
            if (slashIndex != -1) {
                outputFileName = d_htmlFileName.substring(slashIndex + 1,
                        d_htmlFileName.length());
                outputDir = d_htmlFileName.substring(0, slashIndex);
            } else {
                outputFileName = d_htmlFileName;
                outputDir = System.getProperty("user.dir");
            }

            JDebug.OUTMSG("Trace info", this.toString(), "Html file path:"
                    + outputDir + ", file name:" + outputFileName, vDebug);
             
            ExportToHtml0 eth;

            if (grid)
            	eth = new ExportToDhtml(com,outputDir,outputFileName,exportSdf, bookmarkInfo, transferGraphics, handleSimilarPage);
            else {
            	eth = new ExportToDhtml(com,outputDir,outputFileName,exportSdf, bookmarkInfo, transferGraphics, handleSimilarPage);
            }
            eth.setSeparator(cellSeparator,multipleFiles);
            eth.setAbsoluteFontSize(usePalette);
            eth.setBrowser(splitPageCount);
            String rptFileName = reportName;
            // The title is reportName without a ".cls" or ".rpt" suffix and without its directory.
            // For example "/r/sales.cls" gives "sales". The match is the last occurrence anywhere
            // in the name, so "a.clsx" also gives "a".
            if (reportName.lastIndexOf(".cls")!=-1)
                rptFileName = reportName.substring(0,reportName.lastIndexOf(".cls"));
            else if (reportName.lastIndexOf(".rpt") != -1)
                rptFileName = reportName.substring(0,reportName.lastIndexOf(".rpt"));
            if (rptFileName.lastIndexOf(File.separatorChar) != -1)
                rptFileName = rptFileName.substring(rptFileName.lastIndexOf(File.separatorChar) + 1,rptFileName.length());
            eth.setTitle(rptFileName);
            htmlFiles = eth.publish();
            this.status = "OK";
            ok = true;
        } catch (Exception ex) {
            JDebug.WARNING(ex);
        }
        
        return ok;        
    }
    
    /** Zooms the report view to the given percent.
     * @param percent the resize percent of the report viewer in the component. 
     */
    public void zoom(int percent) { 
        if (communicator != null) {
            // The scale is applied to the base resolution and truncated to int. For example, 150
            // percent of a resolution of 96 gives 144.
            int resolution = (int)(((double)percent / 100) * Unit.getResolution());
            int oldResolution = communicator.getResolution();
            communicator.setResolution(resolution);
            // viewerHolder is set whenever communicator is, because loadReport creates both.
            // Threading is turned off and the data stream cleared so that reload re-renders
            // synchronously at the new resolution.
            JReportViewer viewer = viewerHolder.getViewer();
            viewer.setUsingThread(false);
            viewer.setDataStream(null);
            viewer.reload();
            
            // The scroll range follows the first page's area, converted to pixels at the new
            // resolution. The values are scaled by the change of resolution before the new range
            // can clamp them, so the view keeps its place on the page.
            Rectangle rect = ((DataStream)communicator.getDataStream(0)).getPageArea();
            rect.width = Unit.convertUnitToPixel(rect.width,resolution);
            rect.height = Unit.convertUnitToPixel(rect.height,resolution);
            viewer.setSize(rect.width,rect.height);
            int hValue = hScrollBar.getValue()*resolution/oldResolution;
            int vValue = vScrollBar.getValue()*resolution/oldResolution;
            hScrollBar.setMaximum(rect.width);
            hScrollBar.setValue(hValue);
            vScrollBar.setMaximum(rect.height);
            vScrollBar.setValue(vValue);
        }
    }
    
    /** Get the current status message code. The message may be:
     * <br>"OK", "Error!","No report load"; 
     * @return message the message returned
     */
    public String getStatus() {
        // Each status is handed out once. A call after it has been read returns "No report load"
        // until an operation clears statusRead again.
        if (statusRead) {
            status = "No report load";
            statusRead = false;
        }
        // A null status is returned as "" and also counts as read.
        if (status == null) {
            JDebug.OUTMSG("Trace info", this.getClass().getName(),
                          "Prompt info is a null string",  vDebug);

            status = ""; 
            statusRead = true; 
        } else if (!status.equals("No Report Load"))  {
            statusRead = true;
        }
        return status;
    }
    
    /** Sets debug level
     * @param level the debug level 0~4 
     */
    public void setShowInfoLevel(int level) {
        // vOff is 0, so the level is passed through unchanged. Trace messages in this class use
        // vDebug (1).
        JDebug.setDebugLevel(vOff | level);
    }
    
    /** Export the report to a RTF file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param rtfFileName the name of RTF file to be exported
     * @return true if successful, false otherwise
     */
    public boolean exportToRtf(String rtfFileName) {
        if (communicator != null) {
            if (rtfFileName.equals("")) rtfFileName = getBaseName()+".rtf";
            return exportRtf(communicator,rtfFileName,false);
        }
        return false;
    }

    /** Export the report to a RTF file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param rtfFileName the name of RTF file to be exported
     * @param cellSeparator using cell separator ' ' to when exporting
     * @return true if successful, false otherwise
     */
    public boolean exportToRtf(String rtfFileName, boolean cellSeparator) {
        if (communicator != null) {
            if (rtfFileName.equals("")) rtfFileName = getBaseName()+".rtf";
            return exportRtf(communicator,rtfFileName,cellSeparator);
        }
        return false;
    }
    
    /**
     * On failure the status becomes "Error!" and rtfFiles keeps the result of the previous export.
     */
    private boolean exportRtf(Communicator com,String rtfFileName,boolean cellSeparator) {
        boolean ok = false;
        try {
            statusRead = false;
            // The path is split the same way as in buildDhtml: the text after the last separator
            // is the file, and a bare name goes to "user.dir".
            int slashIndex = rtfFileName.lastIndexOf(File.separator);
            String outputFileName, outputDir;
            if (slashIndex != -1)
            {
                outputFileName = rtfFileName.substring(slashIndex + 1,rtfFileName.length());
                outputDir = rtfFileName.substring(0,slashIndex);
            }
            else
            {
                outputFileName = rtfFileName;
                outputDir = System.getProperty("user.dir");
            }
            JDebug.OUTMSG("Trace info", this.getClass().getName(),
                          "Rtf file path:" + outputDir + ", file name:" + outputFileName, vDebug);
            rtfFiles = new ExportToRtf(com,outputDir,outputFileName,cellSeparator).publish();
            this.status = "OK";
            ok = true;
        } catch (Exception ex) {
           this.status = "Error!";
           JDebug.WARNING(ex);
        }
        return ok;
    }

    /** Add/remove horizontal and vertical scrollbars to the viewer
     * @param scrollbars a flag that indicates whether scrollbars should be added or removed
     */
    public void setScrollbars(boolean scrollbars) {
        // The horizontal bar's parent stands in for both bars, because they are always added and
        // removed together. The check keeps a repeated call from adding them twice.
        scrollbarsShown = scrollbars;
        if (scrollbarsShown) {
            if (hScrollBar.getParent() == null) {
                add(hScrollBar,BorderLayout.SOUTH);
                add(vScrollBar,BorderLayout.EAST);
            }
        } else {
            if (hScrollBar.getParent() != null) {
                remove(hScrollBar);
                remove(vScrollBar);
            }
        }
    }
    
    /** Tests if scrollbars have been added to the viewer
     * @return true if scrollbars have been added to the viewer, false otherwise
     */
    public boolean getScrollbars() {
        return scrollbarsShown;
    }
    
    /** Export the report to a Text file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param reportFileName the name of report file to be exported
     * @param sdfFormat is output to SDF or not
     * @return true if success, false otherwise
     */
    public boolean exportToText(String reportFileName, boolean sdfFormat) {
        if (communicator != null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            // The -1 values are passed straight on for charSize, lineSize and tabNum. Through
            // exportText, blank-line removal is always on.
            return exportText(communicator,reportFileName,sdfFormat,false,' ',-1,-1,false,-1,false);
        }
        return false;
    }

    /** Export the report to a Text file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param reportFileName the name of report file to be exported
     * @param sdfFormat is output to SDF or not
     * @param charSize - indicates that character width to normal layout
     * @param lineSize - indicates that line height to normal layout
     * @return true if success, false otherwise
     */
    public boolean exportToText(String reportFileName, boolean sdfFormat, int charSize, int lineSize) {
        if (communicator != null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            return exportText(communicator,reportFileName,sdfFormat,false,' ',charSize, lineSize,false,-1,false);
        }
        return false;
    }
    
    /** Export the report to a Text file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param reportFileName the name of report file to be exported
     * @param sdfFormat is output to SDF or not
     * @param charSize - indicates that character width to normal layout
     * @param lineSize - indicates that line height to normal layout
     * @param isTabledExport - true: export by table information, false: export by line
     * @param tabNum - number of space to convert a tab character
     * @return true if success, false otherwise
     */
    public boolean exportToText(String reportFileName, boolean sdfFormat, int charSize, int lineSize, boolean isTabledExport, int tabNum) {
        if (communicator != null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            return exportText(communicator,reportFileName,sdfFormat,false,' ',charSize, lineSize,isTabledExport,tabNum,false);
        }
        return false;
    }    

    /** Export the report to a Text file.
     * @param reportFileName the name of report file to be exported
     * @param sdfFormat is output to SDF or not
     * @param keepSpace keep the space or not
     * @param cellSperator the cell separator
     * @return true if success, false otherwise
     */
    public boolean exportToText(String reportFileName, boolean sdfFormat, boolean keepSpace, char cellSperator) {
        if (communicator != null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            return exportText(communicator,reportFileName,sdfFormat,keepSpace,cellSperator,-1, -1,false,-1,false);
        }
        return false;
    }

    /** Export the report to a Text file.
     * @param reportFileName the name of report file to be exported
     * @param sdfFormat is output to SDF or not
     * @param keepSpace keep the space or not
     * @param cellSperator the cell separator
     * @param isRemoveHeader true if need remove empty and duplicate header rows exported to sdf
     * @return true if success, false otherwise
     */
    public boolean exportToText(String reportFileName, boolean sdfFormat, boolean keepSpace, char cellSperator, boolean isRemoveHeader) {
        if (communicator != null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            return exportText(communicator,reportFileName,sdfFormat,keepSpace,cellSperator,-1, -1,isRemoveHeader,-1,false);
        }
        return false;
    }

    /** Export the report to a Text file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param reportFileName the name of report file to be exported
     * @param sdfFormat is output to SDF or not
     * @param charSize - indicates that character width to normal layout
     * @param lineSize - indicates that line height to normal layout
     * @param isTabledExport - true: export by table information, false: export by line
     * @param tabNum - number of space to convert a tab character
     * @param isRemoveHeader true if need remove empty and duplicate header rows exported to sdf.
     * @return true if success, false otherwise
     */
    public boolean exportToText(String reportFileName, boolean sdfFormat, int charSize, int lineSize, boolean isTabledExport, int tabNum, boolean isRemoveHeader) {
        if (communicator != null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            return exportText(communicator,reportFileName,sdfFormat,false,' ',charSize, lineSize,isTabledExport,tabNum,isRemoveHeader);
        }
        return false;
    }
    
    /** Export the report to a Text file.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param reportFileName the name of report file to be exported
     * @param sdfFormat is output to SDF or not
     * @param keepSpace keep space or not when using SDF format
     * @param cellSperator the cell separator
     * @param charSize - indicates that character width to normal layout
     * @param lineSize - indicates that line height to normal layout
     * @param isTabledExport - true: export by table information, false: export by line
     * @param tabNum - number of space to convert a tab character
     * @param isRemoveHeader true if remove the empty and duplicate header rows exported to sdf.
     * @param isRemoveSpaceLine true if empty lines should be removed
     * @return true if success, false otherwise
     */
    public boolean exportToText(String reportFileName, boolean sdfFormat, boolean keepSpace, char cellSperator, int charSize,
    		int lineSize, boolean isTabledExport, int tabNum, boolean isRemoveHeader, boolean isRemoveSpaceLine) {
        // This is the only overload that lets the caller choose isRemoveSpaceLine. It calls
        // writeText directly instead of going through exportText.
        if (communicator != null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            return writeText(communicator,reportFileName,sdfFormat,keepSpace,cellSperator,charSize, lineSize,isTabledExport,
            		tabNum, isRemoveHeader, isRemoveSpaceLine);
        }
        return false;
    }
    
    private boolean exportText(Communicator com, String reportFileName, boolean sdfFormat, boolean keepSpace,
    		char cellSperator, int charSize, int lineSize, boolean isTabledExport, int tabNum, boolean isRemoveHeader) {
        // The null check and empty-name default repeat the callers' checks, so this can also be
        // called with any communicator.
        if (com!= null) {
            if (reportFileName.equals("")) reportFileName = getBaseName()+".txt";
            return writeText(com,reportFileName,sdfFormat,keepSpace,cellSperator,charSize, lineSize,isTabledExport, tabNum,
            		isRemoveHeader, true);
        }
        return false;
    } 
    
    /**
     * The first branch uses charSize, lineSize, isTabledExport and tabNum. The second uses the
     * separator, keepSpace, isTabledExport and the header and blank-line flags. Only IOException
     * is caught, and status is never set here.
     */
    private boolean writeText(Communicator com, String reportFileName, boolean sdfFormat, boolean keepSpace,
    		char cellSperator, int charSize, int lineSize, boolean isTabledExport, int tabNum, boolean isUniqueHeaderLine,
    		boolean isRemoveSpaceLine) {
        boolean ok = false;
        try {
            if (!sdfFormat)
                NormalText.export(com,reportFileName,charSize,lineSize,isTabledExport,tabNum);
            else
                (new SDFText()).export(com,reportFileName,cellSperator,keepSpace,isTabledExport,isUniqueHeaderLine, isRemoveSpaceLine);
            ok = true;
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
        }
        return ok;
    }
    
    /** Dispose the report viewer.	
     */
    public void exit() {
       // This does nothing when no communicator is loaded. It waits for clickThread, if set,
       // before releasing fonts and memory. Any exception is logged, not thrown.
       try {
           if (communicator != null) {
               if (clickThread != null) {
                   try {
                       clickThread.join();
                   } catch (InterruptedException ie) {
                       JDebug.WARNING(ie);
                   }
               }
               
               // Fonts and the communicator's memory are released before the references are
               // cleared. After this, page calls return -1 or "No report load".
               FontSets.unloadAllFonts();
               communicator.clearMem();
               communicator = null;
               // The AWT tree is cleared before the holder is removed from this panel.
               // viewerHolder is then nulled so that loadReport does not remove it a second time,
               // and the scrollbars' listener, which moves the holder, is taken off with it.
               AwtTreeIterater.clearAwtTree(viewerHolder);
               remove(viewerHolder);
               viewerHolder = null;
               hScrollBar.removeAdjustmentListener(this);
               vScrollBar.removeAdjustmentListener(this);
           }
       } catch (Exception ex) {
           JDebug.WARNING(ex);
       }
    }
    
    /** Set the temporary path for any files in PDF or HTML. It will only be used when report is created from remote. 
     * @param tmpPath the path where to put the temporary files 
     */
    public void setTempPath(String tmpPath) {
        // Env.temporaryPath is static, so this setting is shared by every viewer. A trailing
        // separator is added so that file names can be appended directly. For example "/tmp"
        // becomes "/tmp/". A null path throws NullPointerException.
        Env.temporaryPath = tmpPath;
        if (!Env.temporaryPath.endsWith(File.separator)) {
            Env.temporaryPath = Env.temporaryPath + File.separator;
        }
        JDebug.OUTMSG("Trace info", this.getClass().getName(),
                      "temporaryPath is " + Env.temporaryPath, vDebug);
    }
    
    /** Get the temporary path for any files in PDF or HTML. It will only be used when report is created from remote. 
     * @return tmpPath the path where to put the temporary files 
     */
    public String getTempPath() {
        return Env.temporaryPath;
    }
    
    /** Get the last exportted html file.
     * @return a vector contains the file.
     */
    public Vector getAllHtmlFile() { return htmlFiles;}
    
    /** Get the last exportted spreadsheet file.
     * @return a vector contains the file.
     */
    public Vector getAllXlsFile() { return xlsFiles;}
    
    /** Goto to of the report
     * @return the result code
     */
    public String firstPage() {
        // Each navigation call returns the holder's result code and refreshes the buttons. Without
        // a report it returns "No report load".
        if (viewerHolder != null) {
            String result = viewerHolder.firstPage();
            updateButtons(getCurrentPageNumber(), getTotalPageNumber());
            return result;
        } else
            return "No report load";
    }

    /** Go to next page of the report
     * @return the result code
     */
    public String nextPage() {
        if (viewerHolder != null) {
            String result = viewerHolder.nextPage();
            updateButtons(getCurrentPageNumber(), getTotalPageNumber());
            return result;
        } else
            return "No report load";        
    }
    
    /** Goto end of the report 
     * @return the result code
     */
    public String lastPage() { 
        if (viewerHolder != null) {
            String result = viewerHolder.lastPage();
            updateButtons(getCurrentPageNumber(), getTotalPageNumber());
            return result;
        } else
            return "No report load";        
    }
    
    /** Sets the given communicator to be viewed
     * @param com the communicator to be viewed
     */
    public void setCommunicator(Communicator com) {pendingCommunicator = com;}
    
    /** Exports the report to XML file.
     * @param xmlFileName the file name of XML file
     * @param separatedPage generate a seperated xml file for every page of report
     * @param addXmlHeader use ?xml standalone="yes" or not
     * @return true if succeed, false otherwise
     */
    public boolean exportToXML(String xmlFileName, boolean separatedPage, boolean addXmlHeader) {
        if (communicator != null) {
            if (xmlFileName.equals("")) xmlFileName = getBaseName()+".xml";
            return exportXml(communicator,xmlFileName, separatedPage, addXmlHeader);
        }
        return false;
    }
    
    /**
     * Any exception sets "Error!" and gives false. On success xmlFiles holds the returned file
     * list and the result is true.
     */
    private boolean exportXml(Communicator com, String xmlFileName, boolean separatedPage, boolean addXmlHeader) {
        boolean ok = false;
        try {
            statusRead = false;
            xmlFiles = ExportToXML.export(com,xmlFileName, separatedPage, addXmlHeader);
            JDebug.OUTMSG("Export To XML",this.getClass().getName(),
                          "create XML file: " + xmlFiles,vDebug);
            ok = xmlFiles.size() > 0;
            this.status = "OK";
            ok = true;
        } catch (Exception ex) {
            this.status = "Error!";
            JDebug.WARNING(ex);
        }
        return ok;
    }
    
    /** Get the total page count of the report.
     * @return the page count of the report
     */
    public int getTotalPageNumber() {
        if (viewerHolder != null)
            return viewerHolder.getTotalPageNumber();
        else
            return -1;
    }
    
    /** Set the RandomInputable interface to be used
     * @param randomInput the RandomInputable to be used
     */
    public void setRandomInput(RandomInputable randomInput) { this.randomInput = randomInput;}

    /** Exports the report to HTML.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * The value of properties in this method are as following:<br>
     * <code>exportSdf</code>  = false<br>
     * <code>bookmarkInfo</code>  = true<br>
     * <code>grid</code> = false<br>
     * <code>cellSeparator</code> = true<br>
     * <code>multipleFiles</code> = true<br>
     * <code>usePalette</code> = true<br>
     * @param htmlName the file name of HTML
     */
    public boolean exportToHtml(String htmlName) {
        if (communicator != null) {
            if (htmlName.equals("")) htmlName = getBaseName()+".html";
            // These are the same defaults as exportToDhtml(String), but the default name gets an
            // ".html" extension.
            return writeHtml(communicator,htmlName, false,true,false,true,true,true, 0, false, false);
        }
        return false;
    }
    
    /** Exports the report to HTML.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param htmlName the file name of HTML
     * @param exportSdf use the default html or SDF(Static Data Format) version html
     * @param bookmarkInfo need the link brought from the report or not 
     * @param grid need table border or not
     * @param cellSeparator using cell separator ' ' when exporting to html
     * @param multipleFiles using multiple files or not
     * @param usePalette use palette to store the style
     * @param splitPageCount split page count of each html file
     */
    public boolean exportToHtml(String htmlName, boolean exportSdf,
            boolean bookmarkInfo, boolean grid, boolean cellSeparator,
            boolean multipleFiles, boolean usePalette, int splitPageCount) {
        if (communicator != null) {
            if (htmlName.equals("")) htmlName = getBaseName()+".html";
            return writeHtml(communicator,htmlName, exportSdf,bookmarkInfo,grid,cellSeparator,multipleFiles,usePalette,
            		splitPageCount, false, false);
        }
        return false;
    }
    
    /** Gets the status of print thread
     * @return the status message code.The message may be:<br>
     * "OK", "No Report Load", "busy". 
     */
    public String getPrintStatus() {
        // Each print status other than "Busy" is handed out once, and later calls return "No
        // report load". "Busy" is never marked read, so it is repeated until printEnd sets "Ok".
        if (printFlag) {
            printStatus = "No report load";
            printFlag = false;
        }
        
        if (!printStatus.equals("Busy")) {
            printFlag = true;
        }
        return printStatus;
    }
    
    /** Set the print status "printing"
     */
    public void setPrintStatus() { printStatus = "printing"; }
    
    /** Exports the report to HTML.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param htmlName the file name of HTML
     * @param exportSdf use the default html or SDF(Static Data Format) version html
     * @param bookmarkInfo need the link brought from the report or not 
     * @param grid need table border or not
     * @param cellSeparator using cell separator ' ' when exporting to html
     * @param multipleFiles using multiple files or not
     * @param usePalette use palette to store the style
     * @param splitPageCount split page count of each html file
     * @param handleSimilarPage handle the similar page or not
     */
    public boolean exportToHtml(String htmlName, boolean exportSdf,
            boolean bookmarkInfo, boolean grid, boolean cellSeparator,
            boolean multipleFiles, boolean usePalette, int splitPageCount, boolean handleSimilarPage) {
        if (communicator != null) {
            if (htmlName.equals("")) htmlName = getBaseName()+".html";
            return writeHtml(communicator,htmlName, exportSdf,bookmarkInfo,grid,cellSeparator,multipleFiles,usePalette,
            		splitPageCount, handleSimilarPage, false);
        }
        return false;
    }

    /** Exports the report to HTML.
     * <br>Note: This call may take some time for some cell removing technology, so don't call it on called on
     * the event dispatch thread in performance conscious applications.
     * @param inDir the directory for Positional Document Format(PJF) file 
     * @param htmlName the file name of HTML
     * @param exportSdf use the default html or SDF(Static Data Format) version html
     * @param bookmarkInfo need the link brought from the report or not 
     * @param grid need table border or not
     * @param cellSeparator using cell separator ' ' when exporting to html
     * @param multipleFiles using multiple files or not
     * @param usePalette use palette to store the style
     * @param splitPageCount split page count of each html file
     * @param transferGraphics transfer the graphics or text in html
     * @param handleSimilarPage handle the similar page or not
     */
    public boolean exportToHtml(String inDir, String htmlName, boolean exportSdf, boolean bookmarkInfo, boolean grid,
            boolean cellSeparator, boolean multipleFiles, boolean usePalette, int splitPageCount, boolean transferGraphics, boolean handleSimilarPage) {
        // Unlike the other HTML overloads, this one does not replace an empty htmlName. The
        // communicator is built from inDir and freed afterwards.
        try {
            Communicator com = new PJFCommunicator(inDir);
            boolean b = writeHtml(com,htmlName,exportSdf,bookmarkInfo,grid,cellSeparator,multipleFiles,usePalette,
            		splitPageCount, transferGraphics, handleSimilarPage);
            com.clearMem();
            return b;
        } catch (IOException ioe) {
            JDebug.WARNING(ioe);
            return false;
        }
    }   
    
    /**
     * grid chooses ExportToHtml1 over ExportToHtml, and both are set up the same way. Any
     * exception gives false and leaves htmlFiles as it was. status is not changed.
     */
    private boolean writeHtml(Communicator com, String htmlName, boolean exportSdf, boolean bookmarkInfo,
            boolean grid, boolean cellSeparator, boolean multipleFiles, boolean usePalette, int splitPageCount, boolean transferGraphics, boolean handleSimilarPage) {
        boolean ok = false;
        try {          
            int slashIndex = htmlName.lastIndexOf(File.separator);
            String outputFileName, outputDir;
            if (slashIndex != -1) {
                outputFileName = htmlName.substring(slashIndex + 1,
                                                    htmlName.length());
                outputDir = htmlName.substring(0, slashIndex);
            }else {
                outputFileName = htmlName;
                outputDir = System.getProperty("user.dir");
            }
            JDebug.OUTMSG("Trace info", this.getClass().getName(),
                          "Html file path:" + outputDir + ", file name:" + outputFileName, vDebug);
            if (grid) {
                ExportToHtml1 eth = new ExportToHtml1(com,outputDir,outputFileName,exportSdf, bookmarkInfo, transferGraphics, handleSimilarPage);
                eth.setSeparator(cellSeparator,multipleFiles);                
                eth.setAbsoluteFontSize(usePalette);
                eth.setBrowser(splitPageCount);
                htmlFiles = eth.publish();
            } else {
                ExportToHtml eth = new ExportToHtml(com,outputDir,outputFileName,exportSdf, bookmarkInfo, transferGraphics, handleSimilarPage);
                eth.setSeparator(cellSeparator,multipleFiles);
                eth.setAbsoluteFontSize(usePalette);
                eth.setBrowser(splitPageCount);
                htmlFiles = eth.publish();
            }
           
            ok = true;
        } catch (Exception ex) {
            JDebug.WARNING(ex);
        }
        
        return ok;
    }

    /** Get the current view page number.
     * @return the current page number, -1 if viewerHolder is null
     */
    public int getCurrentPageNumber() {
        if (viewerHolder != null)
            return viewerHolder.getCurrentPageNumber();
        else
            return -1;
    }
    
    /** Post process event
     * @param evt the event
     */
    protected void processEvent(AWTEvent evt) {
        super.processEvent(evt);
       
        // Receiving COMPONENT_RESIZED here depends on the enableEvents call in the constructor.
        if (evt.getID() == ComponentEvent.COMPONENT_RESIZED) {
            if (viewerHolder != null) {
                Dimension dim = getSize();
                // The visible amount tracks the panel size. Setting the value to itself makes the
                // bar clamp it into the new range. The unit step is a tenth of the size, so a
                // width of 400 gives 40.
                hScrollBar.setVisibleAmount(dim.width);
                hScrollBar.setValue(hScrollBar.getValue());
                vScrollBar.setVisibleAmount(dim.height);
                vScrollBar.setValue(vScrollBar.getValue());
                hScrollBar.setUnitIncrement(dim.width/10);
                vScrollBar.setUnitIncrement(dim.height/10);
                // The offsets are negated because moving a scrollbar forward shifts the content
                // the other way.
                viewerHolder.scrolls(-hScrollBar.getValue(),-vScrollBar.getValue());
            }
        }
    }
    
    /**
     * This does nothing when no buttons exist. On page 1 first and prev are disabled, and next and
     * last stay enabled unless the report has one page. On the last page the reverse applies.
     */
    private void updateButtons(int currentPage, int maxPage) {
        if (firstButton == null) return;
        if (currentPage == 1) {
            firstButton.setEnabled(false);
            prevButton.setEnabled(false);
            if (maxPage == 1) {
                nextButton.setEnabled(false);
                lastButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
                lastButton.setEnabled(true);
            }
        } else if (currentPage == maxPage) {
            firstButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
        } else {
            firstButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            lastButton.setEnabled(true);
        }
    }
    
    /** Set the InputStream
     * @param is the InputStream used
     * @param fromJViewer true if JViewer calls this, false otherwise
     */
    public void setInputStream(InputStream is, boolean fromJViewer) { 
        // The stream is read only at the next runReport, and only when no new communicator is
        // pending. fromJViewer is handed on to PJFCommunicator.
        inputStream = is; 
        firstViewReport = fromJViewer;
    }
    
    /** Test if the InputStream is a Zipped stream
     * @param is the InputStream to be tested
     * @return true if the InputStream is a Zipped stream, false otherwise
     */
    public boolean isZipStream(InputStream is) {
        try {
            // Up to two bytes are read from the stream and not pushed back, so the caller must
            // reopen or reset it before loading. If the first byte does not match, only one byte
            // is read. Any read error gives false.
            return (is!=null)?(is.read()==80 && is.read()==75):false;
        } catch (IOException ioe) { return false; }
    }
    
    /** Test if Horizontal ans Vertical Srcollbars are shown
     * @return true if Horizontal ans Vertical Srcollbars are shown, false otherwise
     */
    public boolean hasScrollbars() { return scrollbarsShown; }
    
    /** Pass click Action to button
     * @param evt the ActionEvent
     */
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // The commands must match the action commands set on the four buttons.
        if (cmd.equals("first page"))
            firstPage();
        else if (cmd.equals("last page"))
            lastPage();
        else if (cmd.equals("next page"))
            nextPage();
        else if (cmd.equals("prev page"))
            prevPage();
    }
    
    /** Sets the error log file.
     * @param fileName the error file name
     * @return result of setting log file
     */
    public boolean setLogFile(String fileName) {
        //set to error file
        boolean isGood = true;
        
        // A null name restores console output. An empty name writes "JReport.log" in the working
        // directory.
        if (fileName == null) {
            //reset to console print stream
            JDebug.setPrintStream(System.out);
            return isGood;
        }
        
        if (fileName.equals(""))
            fileName = "JReport.log";
        else {
            int slashIndex = fileName.lastIndexOf(File.separator);
            String base = fileName.substring(slashIndex + 1,fileName.length());
            // A name that ends in a separator is treated as a directory. For example "/tmp/"
            // becomes "/tmp/JReport.log".
            if (base.equals(""))
                fileName = fileName.substring(0,slashIndex) + File.separator + "JReport.log";
        }
        
        try {
            // FileOutputStream truncates an existing log file. On failure the previous print
            // stream stays in use and false is returned.
            PrintStream ps = new PrintStream(new FileOutputStream(fileName));
            //reset the new print stream
            JDebug.setPrintStream(ps);
        } catch(IOException ex) {
            isGood = false;
            JDebug.WARNING(ex);
        }

        return isGood;
    }
    
    /** Go to previous page of the report
     * @return the result code
     */
    public String prevPage() { 
        if (viewerHolder != null) {
            String result = viewerHolder.prevPage(); 
            updateButtons(getCurrentPageNumber(), getTotalPageNumber());
            return result;
        } else
            return "No report load";        
    }
    
    /** Writes the output stream
     * @param stream the output stream to be written 
     * @throws IOException if an IO error occurred
     */
    public void writeExternal(ObjectOutput stream) throws IOException {
        // The sizes are written as Integer objects because readExternal casts them back to
        // Integer. The order width, height, reportName, loadedReport must match readExternal.
        stream.writeObject(new Integer(getSize().width));
        stream.writeObject(new Integer(getSize().height));
        stream.writeObject(reportName);
        stream.writeObject(loadedReport);
    }
    
    /** Read the input stream
     * @param stream the output stream to be read 
     * @throws IOException if an IO error occurred while reading int stream
     * @throws ClassNotFoundException if a read object's class cannot be found
     */
    public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException{
        // The arguments are evaluated left to right, so the first Integer read is the width.
        setSize(((Integer)(stream.readObject())).intValue(),
                ((Integer)(stream.readObject())).intValue());
        reportName = (String)stream.readObject();
        // This goes last because setLoadReport may run the report, which uses the reportName
        // restored just above.
        setLoadReport((String)stream.readObject());
    }
    
    /** Get the all RTF output files
     * @return a Vector contains all RTF output files
     */
    public Vector getAllRtfFile() { return rtfFiles; }
    
    /** Get the all XML output files
     * @return a Vector contains all XML output files
     */
    public Vector getAllXMLFile() { return xmlFiles; }
    
    /** Save a copy of rst file
     * @return the result code, "OK" if success, not ready message otherwise
     */
    public String saveAs() {
        String result = "No report load";
        Component parent = getParent();
        // The dialog needs an owning Frame. If there is none, no dialog is shown and "No report
        // load" is returned, as it is when the user cancels the dialog.
        while (parent != null) {
            if (parent instanceof Frame)
                break;
            else
                parent = parent.getParent();
        }
        
        if (parent != null) {
            Frame frame = (Frame)parent;
            FileDialog fDialog = new FileDialog(frame,"Save As...",FileDialog.SAVE);
            fDialog.setFile("*.rst");
            fDialog.show();
            String fileName = fDialog.getFile();
            String path = fDialog.getDirectory();
            if (fileName == null)
                return result;
            try {
                // reportName is copied one byte at a time, so the binary result file stays as it is.
                InputStream fr = new FileInputStream(reportName);
                OutputStream fw = new FileOutputStream(path+fileName);
                int ch;
                while ((ch = fr.read()) != -1)
                    fw.write(ch);
                fr.close();
                fw.close();
                result = "OK";
            } catch (FileNotFoundException fnfe) {
                result = "Error: can not open file "+reportName;
                JDebug.WARNING(fnfe);
            } catch (IOException ioe) {
                result = "Error: can not save file "+path+fileName;
                JDebug.WARNING(ioe);
            }
        }
        return result;
    }
    
    /** Get the page orientation, JRResultViewer.LANDSCAPE or JRResultViewer.PORTRAIT.
     * @return the page orientation: JRResultViewer.LANDSCAPE,JRResultViewer.PORTRAIT, -1 if not ready
     */
    public int getPageOrientation() {
        // The orientation comes from the first page's area, and a square page counts as portrait.
        // Without a communicator the last computed value is returned, or -1 if none was ever
        // computed.
        if (communicator != null) {
            Rectangle rect = ((DataStream)communicator.getDataStream(0)).getPageArea();
            if (rect.width > rect.height)
                pageOrientation = JRResultViewer.LANDSCAPE;
            else
                pageOrientation = JRResultViewer.PORTRAIT;
        }
        return pageOrientation;
    }
    
    /** Sets if the the buttons should be added or removed
     * @param isShow the flag to show or hide the buttons
     */
    public void setShowButton(boolean isShow) {
        buttonsShown = isShow;
        if (isShow) {
            // The panel and its buttons are built once and reused on later calls. The buttons are
            // 30 px wide at x 10, 45, 80 and 115, 35 px apart. They start disabled until
            // updateButtons runs.
            if (buttonPanel == null) {
                buttonPanel = new ButtonJPanel();
                buttonPanel.setSize(200,30);
                buttonPanel.setLayout(null);
                
                firstButton = new DefaultButton("<<");
                firstButton.setBounds(10,5,30,20);
                firstButton.setActionCommand("first page");
                firstButton.addActionListener(this);
                firstButton.setEnabled(false);
                buttonPanel.add(firstButton);
                
                prevButton = new DefaultButton("|<");
                prevButton.setBounds(45,5,30,20);
                prevButton.setActionCommand("prev page");
                prevButton.addActionListener(this);
                prevButton.setEnabled(false);
                buttonPanel.add(prevButton);
                
                nextButton = new DefaultButton(">|");
                nextButton.setBounds(80,5,30,20);
                nextButton.setActionCommand("next page");
                nextButton.addActionListener(this);
                nextButton.setEnabled(false);
                buttonPanel.add(nextButton);
    
                lastButton = new DefaultButton(">>");
                lastButton.setBounds(115,5,30,20);
                lastButton.setActionCommand("last page");
                lastButton.addActionListener(this);
                lastButton.setEnabled(false);
                buttonPanel.add(lastButton);
            }
            add(buttonPanel,BorderLayout.NORTH);
        } else if (buttonPanel != null) {
            remove(buttonPanel);
        }
        
        // doLayout is called so that adding or removing the panel takes effect at once.
        doLayout();
    }
    
    /**
     * A preferred width of 0 lets BorderLayout.NORTH stretch the panel across, while the height
     * stays fixed at 30.
     */
    class ButtonJPanel extends JPanel {
        public Dimension getPreferredSize() { return new Dimension(0,30); }
    }
    
    /** This method is invoked when the adjustable's value changes.
     * @param evt the <code>AdjustmentEvent</code> object 
     */
    public void adjustmentValueChanged(AdjustmentEvent evt) {
       // This listener is added by loadReport after viewerHolder is set, and removed by exit,
       // which nulls it. Offsets are negated as in processEvent.
       viewerHolder.scrolls(-hScrollBar.getValue(),-vScrollBar.getValue());
    }

    /** Exports the report to a Excel Spreadsheet file.
     * @param xlsFileName the name of Excel Sheet file to be exported
     * @return true if successful, false otherwise
     */
    public boolean exportToXls(String xlsFileName) {
       if (communicator != null) {
            if (xlsFileName.equals(""))
                xlsFileName = getBaseName()+".xls";
            return exportXls(communicator,xlsFileName);
        }
       return false;
    }
    
    /** Constructs a JRResultViewer with scroll bars and without buttons.
     */
    public JRResultViewer() {
        super();
        
        // This is the size shown before any report loads. getPreferredSize returns it, so a layout
        // keeps whatever size was last set.
        setSize(100,150);   // preview size
        setLayout(new BorderLayout());
        add(hScrollBar,BorderLayout.SOUTH);
        add(vScrollBar,BorderLayout.EAST);

        // A maximum of 0 leaves the bars with no range until loadReport sets the page size.
        hScrollBar.setMaximum(0);
        vScrollBar.setMaximum(0);
        // This is needed for processEvent to receive resize events without a listener.
        enableEvents(ComponentEvent.COMPONENT_EVENT_MASK);
    }
    
    /** Constructs a JRResultViewer with scroll bar and maybe button.
     * @param showButtons whether preview page buttons should be displayed 
     */
    public JRResultViewer(boolean showButtons) {
        this();
        // The panel built here is local and is not stored in buttonPanel. The button fields still
        // point to its buttons, so updateButtons drives them.
        if (showButtons) {
            ButtonJPanel bp = new ButtonJPanel();
            bp.setSize(200,30);
            bp.setLayout(null);
            
            firstButton = new DefaultButton("<<");
            firstButton.setBounds(10,5,30,20);
            firstButton.setActionCommand("first page");
            firstButton.addActionListener(this);
            firstButton.setEnabled(false);
            bp.add(firstButton);
            
            prevButton = new DefaultButton("|<");
            prevButton.setBounds(45,5,30,20);
            prevButton.setActionCommand("prev page");
            prevButton.addActionListener(this);
            prevButton.setEnabled(false);
            bp.add(prevButton);
            
            nextButton = new DefaultButton(">|");
            nextButton.setBounds(80,5,30,20);
            nextButton.setActionCommand("next page");
            nextButton.addActionListener(this);
            nextButton.setEnabled(false);
            bp.add(nextButton);

            lastButton = new DefaultButton(">>");
            lastButton.setBounds(115,5,30,20);
            lastButton.setActionCommand("last page");
            lastButton.addActionListener(this);
            lastButton.setEnabled(false);
            bp.add(lastButton);
            
            add(bp,BorderLayout.NORTH);
        }
    }
    
    /**
     * Any exception sets "Error!" and gives false. On success xlsFiles holds the published files.
     */
    private boolean exportXls(Communicator com, String xlsFileName) {
        boolean ok = false;
        try {
            statusRead = false;
            
            int slashIndex = xlsFileName.lastIndexOf(File.separator);
            String outputFileName, outputDir;
            if (slashIndex != -1) {
                outputFileName = xlsFileName.substring(slashIndex + 1, xlsFileName.length());
                outputDir = xlsFileName.substring(0, slashIndex);
            } else {
                outputFileName = xlsFileName;
                outputDir = System.getProperty("user.dir");
            }
            
            JDebug.OUTMSG("Trace info", this.getClass().getName(), "Xls file path:" +
                          outputDir + ", file name:" + outputFileName, vDebug);
                          
            xlsFiles = (new ExportToXls(com,outputDir,outputFileName)).publish();
            this.status = "OK";
            ok = true;
        } catch (Exception ex) {
            this.status = "Error!";
            JDebug.WARNING(ex);
        }
        
        return ok;
    }

    /** Get the name of the report loaded
     * @return the name of report file
     */
    public String getLoadReport() { return loadedReport; }
    
    /** Sets the name of report to be viewed
     * @param loadedReport	the name of rst file
     */
    public void setLoadReport(String loadedReport) { 
        // "no" in any case only records the value and loads nothing. Any other value runs the
        // report from the current sources, not from this string. The value is kept only if the
        // status afterwards is "OK".
        if (loadedReport.equalsIgnoreCase("no"))
            this.loadedReport = loadedReport;
        else {
            this.runReport();
            if (status != null)
                if (status.equals("OK"))
                   this.loadedReport = loadedReport;
        }
    }

    /** Prints and pops up a print setup dialog
     */
    public void printReport() {
        printReport(null,null,true,false,false);
    }
    
    /** Prints and pops up a print setup dialog
     * @param printSetup set global PrinterJob object
     * @param pageRanges a range of pages to be printed
     * @param portrait the direction of paper:portrait or landscape
     * @param silent true if it is the silent print job
     * @param collate  for printing multiple copies
     */
    public void printReport(Object printSetup, Object pageRanges,
                            boolean portrait, boolean silent, boolean collate) {
        
        printReport(printSetup,pageRanges,portrait,silent,collate,false);
    }
    
    /** Prints and pops up a print setup dialog
     * @param printSetup set global PrinterJob object
     * @param pageRanges a range of pages to be printed
     * @param portrait the direction of paper:portrait or landscape
     * @param silent true if it is the silent print job
     * @param collate  for printing multiple copies
     * @param scalePage scale the report content to the specified page size,   
     */
    public void printReport(Object printSetup, Object pageRanges,
            boolean portrait, boolean silent, boolean collate, boolean scalePage) {
        
        printReport(printSetup,pageRanges,portrait,silent,collate,scalePage,null);
    }

    /** Prints and pops up a print setup dialog
     * @param printSetup set global PrinterJob object
     * @param pageRanges a range of pages to be printed
     * @param portrait the direction of paper:portrait or landscape
     * @param silent true if it is the silent print job
     * @param collate  for printing multiple copies
     * @param scalePage scale the report content to the specified page size,   
     * @param pages the actual pages to print
     */
    public void printReport(Object printSetup, Object pageRanges,
            boolean portrait, boolean silent, boolean collate, boolean scalePage, String pages) {
        printReport(printSetup,pageRanges,portrait,silent,collate,scalePage, pages,null);        
    }
    
    /** Prints and pops up a print setup dialog
     * @param printSetup set global PrinterJob object
     * @param pageRanges a range of pages to be printed
     * @param portrait the direction of paper:portrait or landscape
     * @param silent true if it is the silent print job
     * @param collate  for printing multiple copies
     * @param scalePage scale the report content to the specified page size,   
     * @param pages the actual pages to print, ex. 1-2,4,7-9
     * @param note the note to print, null if not to print
     */
    public void printReport(Object printSetup, Object pageRanges,
            boolean portrait, boolean silent, boolean collate, boolean scalePage, String pages, String note) {
        // Without a loaded communicator this does nothing.
        if (communicator != null) {
            Component parent = getParent();
            while (parent != null) {
                if (parent instanceof Frame)
                        break;
                else
                    parent = parent.getParent();
            }
            // JReportPrinter needs a Frame. When this panel is not inside one, a single static
            // Frame is created lazily and shared by all instances.
            if (parent == null) {
                if (sharedFrame == null)
                    sharedFrame = new Frame();
                parent = sharedFrame;
            }
            // Clearing printFlag makes the next getPrintStatus report this job instead of "No
            // report load". A silent job starts as "printing".
            printFlag = false;
            if (silent)
                setPrintStatus();
            // This viewer is passed as the print listener, so printStart and printEnd disable and
            // re-enable it around the job.
            JReportPrinter.print((Frame)parent,communicator,printSetup,portrait,pageRanges,silent,true,
            			this,collate,false, scalePage, pages, note);
        }
    }
    
    /** Gets the minimum size of the container
     * @return the minimum size <code>Dimension(0,0)</code>
     */
    public Dimension getMinimumSize() {
        // A minimum size of (0,0) lets any layout shrink the viewer fully.
        return new Dimension(0,0);
    }
    
    /** Get the preferred size = size
     * @return the preferred size = the size of container
     */
    public Dimension getPreferredSize() {
        return getSize();
    }
    
    /** Creates and shows the report
     */
    public void runReport() {
        {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            Time time = new Time(now);
            JDebug.OUTMSG("Trace info", this.getClass().getName(), "current date:" + date +
                          ", current time:" + time, vDebug);
        }
        statusRead = false;
        status = "Busy";
        // The sources are checked in order: a new pending communicator, then inputStream, then
        // randomInput, then the reportName file. A pending communicator that is already the
        // current one falls through to the later sources.
        if (pendingCommunicator != null && pendingCommunicator != communicator) {
            // exit releases the old communicator and removes the old holder before the reference
            // is replaced.
            exit();
            
            communicator = pendingCommunicator;
            
            try {
                loadReport(communicator);
                status = "OK";
                // The status is "OK" only if loadReport finished. Otherwise it holds the exception
                // message, which may be null.
                repaint();
            } catch (Exception ex) {
                status = ex.getMessage();
                JDebug.WARNING(ex);
            }
        } else if (inputStream != null) {
            try {
                loadReport(inputStream);
            } catch (Exception ex) {
                JDebug.WARNING(ex);
                status = ex.getMessage();
                JDebug.OUTMSG("Trace info", this.getClass().getName(), "Error: Load viewer from InputStream error!",  vDebug);
            }
        } else if (randomInput != null) {
          try {
              loadReport(randomInput);
          } catch (Exception ex) {
              JDebug.WARNING(ex);
              status = ex.getMessage();
              JDebug.OUTMSG("Trace info", this.getClass().getName(), "Error: Load viewer from RandomInputable error!",  vDebug);
          }
        } else {
            // A missing file leaves the current report loaded and only sets an error status.
            if ((new File(reportName)).exists()) {
                try {
                
                    exit();
                    
                    JDebug.OUTMSG("Trace info", this.getClass().getName(), "Before loading communicator.",  vDebug);
                    
                    communicator = new PJFCommunicator(reportName);
                    loadReport(communicator);
                } catch (Exception ex) {
                    status = ex.getMessage();
                    JDebug.WARNING(ex);
                }
                repaint();
            } else {
                status = "Cannot open the report result file \""+reportName+"\"!";
            }
        }
    }

    /**
     * The new communicator is assigned before loading, so if loading fails it stays assigned. The
     * returned value is always false.
     */
    private boolean loadReport(RandomInputable randomInput) throws Exception {
        status = "Busy";
        boolean ok = false;
        statusRead = false;
        communicator = new PJFCommunicator(randomInput);
        JDebug.OUTMSG("Trace info", this.getClass().getName(), "after creating communicator", vDebug);
        loadReport(communicator);
        return ok;    
    }
    
    private boolean loadReport(InputStream is) throws Exception {
        status = "Busy";
        boolean ok = false;
        statusRead = false;
        communicator = new PJFCommunicator(is,firstViewReport);
        JDebug.OUTMSG("Trace info", this.getClass().getName(), "after creating communicator", vDebug);
        loadReport(communicator);    
        return ok;
    }

    /**
     * Called when a print job terminates; re-enables the component
     * and resets the print status.
     */
    public void printEnd() {
        // Setting "Ok" ends the "Busy" state that getPrintStatus keeps repeating.
        setEnabled(true);
        printStatus = "Ok";
    }
    
    /**
     * Only data stream 0 is used for the viewer and for the scroll range.
     */
    private void loadReport(Communicator com) throws Exception {
        JDebug.OUTMSG("Trace info", this.getClass().getName(), "Getting data stream.",  vDebug);
        final DataStream ds = (DataStream)(com.getDataStream(0));
        
        JDebug.OUTMSG("Trace info", this.getClass().getName(), "Starting new the viewer.",  vDebug);
        final JReportViewer re = new JReportViewer(ds);
        
        // Click listeners registered so far are copied into the new viewer.
        if (clickListeners != null) {
            for (int i = 0; i < clickListeners.size(); i++) {
                re.addClickActionListener((ClickActionListener)clickListeners.elementAt(i));
            } 
        }        

        final Rectangle viewArea = ds.getPageArea();
        viewArea.width = Unit.convertUnitToPixel(viewArea.width);
        viewArea.height = Unit.convertUnitToPixel(viewArea.height);
        
        // The previous holder is removed first, so that only one holder sits in CENTER.
        if (viewerHolder != null)
            remove(viewerHolder);
        viewerHolder = new JReportRunnerViewerHolder();
        viewerHolder.setBounds(0,0,viewArea.width,viewArea.height);
        viewerHolder.addViewer(re);
        re.setUsingThread(false);
        add(viewerHolder,BorderLayout.CENTER);
                                    
        // The layout runs before getSize, so that the scrollbar extents below use the current
        // panel size.
        doLayout();            
                    
        Dimension dim = getSize();
        hScrollBar.setBlockIncrement(dim.width);
        vScrollBar.setBlockIncrement(dim.height);     
        // The arguments are value, extent, minimum and maximum. The range is the page size in
        // pixels, the visible part is the panel size, and both bars start at 0.
        hScrollBar.setValues(0,dim.width,0,viewArea.width);
        vScrollBar.setValues(0,dim.height,0,viewArea.height);
        hScrollBar.setUnitIncrement(dim.width/10);
        vScrollBar.setUnitIncrement(dim.height/10);
           
        // A load over a loaded report (from inputStream or randomInput) skips exit, so this
        // viewer is taken off first and listens once.
        hScrollBar.removeAdjustmentListener(this);
        vScrollBar.removeAdjustmentListener(this);
        hScrollBar.addAdjustmentListener(this);
        vScrollBar.addAdjustmentListener(this);
            
        JDebug.OUTMSG("Trace info", this.getClass().getName(), "Formatting the first page.",  vDebug);

        // The first page is formatted after the scrollbars are set. The buttons are updated
        // afterwards, so the page counts come from the formatted report.
        re.firstViewReport(0,0,viewArea.width,viewArea.height);
        updateButtons(getCurrentPageNumber(), getTotalPageNumber());
        status = "OK";
    }
    
    /** Called when printing starts; disables the component and marks the print status busy.
     */
    public void printStart() {
        // setEnabled(false) blocks interaction during printing. "Busy" is reported until printEnd
        // runs.
        setEnabled(false);
        printStatus = "Busy";
    }
    
    /** Get the report file name of this component.
     * @return the file name of the report
     */
    public String getReportName() { return reportName; }
}
