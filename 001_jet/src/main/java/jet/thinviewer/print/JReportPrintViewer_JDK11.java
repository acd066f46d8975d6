/*
 * Prints a report through the AWT PrintJob API. The static print methods read the page count if
 * the engine has finished, optionally show a settings dialog for range and resolution, and create
 * a PrintJob when none is passed. They then call printReport, which stores the settings in fields
 * that doPrint reads on the print thread. doPrint switches the communicator to the print
 * resolution, walks the requested pages and passes each to printOnePage, which paints the page
 * whole or tiles it across several sheets.
 */
package jet.thinviewer.print;

import com.mirevo.awt.JGraphics;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;

public class JReportPrintViewer_JDK11 extends JReportPrintViewer implements JReportPrintListener{
	
	public final static int UNKNOWN_NUMBER_OF_PAGES	= -1;

	PrintJob job;
	boolean bPrintAll;
	int iFromPage, iToPage, iDPI;
	boolean bCreateJob;
	boolean bSeparateLargePage;

	public JReportPrintViewer_JDK11(Communicator c, float ratio){
		super(c, ratio);
	}
	private static boolean isJDK13Compatible() {
	
		// Any runtime that is not 1.0, 1.1 or 1.2 counts as 1.3 compatible.
		String sVersion = System.getProperty("java.version");
		// A version string such as "1.2.2" gives false; "1.3.1" or "1.5.0" gives true.
		if (sVersion.startsWith("1.0") || sVersion.startsWith("1.1") || sVersion.startsWith("1.2"))
			return false;
		else
			return true;
	}
	private void printWholePage(PrintJob job, Rectangle reportRect) {

            Graphics pageGraphics = job.getGraphics();
			pageGraphics = JGraphics.createGraphics(pageGraphics);
            try {
                // The clip is the report page size in pixels at the print resolution.
                pageGraphics.setClip(0, 0, reportRect.width, reportRect.height);
                paintAll(pageGraphics);
            } finally {
                pageGraphics.dispose();
            }
    }
	protected void doPrint(){
		// The communicator's resolution is restored to this value once all pages are done.
		int iOldDPI = curComm.getResolution();

		curComm.setResolution(iDPI);
		res = iDPI;
		dataStream = (DataStream)curComm.getDataStream(0);
		
		// the rect of the original report
		Rectangle rctPage = dataStream.getPageArea();
		rctPage.width = Unit.convertUnitToPixel(rctPage.width, iDPI);
		rctPage.height = Unit.convertUnitToPixel(rctPage.height, iDPI);

		setBounds(0, 0, rctPage.width, rctPage.height);
		
		// the printable area, which is used by the client viewer
		Rectangle rctPrintable = dataStream.getPrintableArea();
		rctPrintable.x = Unit.convertUnitToPixel(rctPrintable.x, iDPI);
		rctPrintable.y = Unit.convertUnitToPixel(rctPrintable.y, iDPI);
		rctPrintable.width = Unit.convertUnitToPixel(rctPrintable.width, iDPI);
		rctPrintable.height = Unit.convertUnitToPixel(rctPrintable.height, iDPI);

		viewerClient.setBounds(rctPrintable);
		
		// print first page to last page	
		int currentNumberOfPage = bPrintAll?1:iFromPage;
		while(true){
			// Cancel in the print dialog interrupts this thread; printing stops before the next page.
			if(Thread.currentThread().isInterrupted())
				break;
			// Past the last page known so far, the loop asks reportEnd(); while that returns false
			// it loops back and checks again, and the interrupt check at the top still applies.
			if(currentNumberOfPage > getTotalPageNumber()){
				if(reportEnd()){
					break;
				}else{
					continue;
				}
			}

			// Turning off undo/redo recording means page moves made while printing leave no undo
			// entries.
			doSaveUndoRedoInfo = false;
			gotoPage(currentNumberOfPage, false);
			doSaveUndoRedoInfo = true;
			
			int iViewerResolution = curComm.getResolution();
			curComm.setResolution(iDPI);

			addChild();
			printOnePage(job, rctPage, bSeparateLargePage);		

			// Example: range 2 to 4 prints pages 2, 3 and 4, then stops because 4 < 4 is false. A
			// start page above the end page prints once. When printing everything, only the page
			// count check above ends the loop.
			if(bPrintAll||currentNumberOfPage<iToPage){
				currentNumberOfPage++;
				curComm.setResolution(iViewerResolution);
			}else{
				break;
			}
		}
		// Only a job this class created is ended; a job passed in by the caller is left open.
		if(bCreateJob)
			job.end();
		
		curComm.setResolution(iOldDPI);
	}
	public Thread printReport(
		boolean showTip,
		PrintJob _job,
		boolean _bPrintAll,
		int _iFromPage,
		int _iToPage,
		int _iDPI,
		boolean _bCreateJob,
		boolean _bSeparateLargePage) {
		
		job = _job;
		bPrintAll = _bPrintAll;
		iFromPage = _iFromPage;
		iToPage = _iToPage;
		iDPI = _iDPI;
		bCreateJob = _bCreateJob;
		bSeparateLargePage = _bSeparateLargePage;
		
		return super.printReport(showTip);
	}
	
	private void printOnePage(PrintJob job, Rectangle reportRect, boolean bSeparateLargePage){
		
		Dimension printPageSize = job.getPageDimension();
			
		JDebug.OUTMSG(
			"Trace info",
			getClass().getName(),
			"print with JDK11, report page:"+reportRect+", print page:"+printPageSize+", print resoluation:"+job.getPageResolution(),
			JDebug.DBG_INFO);

		// Pages within 4 pixels of the sheet size in both directions print whole. A report smaller
		// than the sheet by 4 or more still takes the tiling path but produces a single sheet.
		if(bSeparateLargePage&&
			(Math.abs(reportRect.width-printPageSize.width)>=4||
			(Math.abs(reportRect.height-printPageSize.height))>=4)){
			
			JDebug.OUTMSG(
				"Trace info",
				getClass().getName(),
				"print, separate a large page page",
				JDebug.DBG_INFO);
			
			int iCol, iRow, iX, iY;
			Graphics g;
			// Example: a 1224x792 report on 612x792 sheets prints tiles at x=0 and x=612 in row 0;
			// 612+612 >= 1224 ends the columns and 0+792 >= 792 ends the rows, so two sheets.
			for(iRow=0; ; iRow++){
				iY = iRow*printPageSize.height;
				for(iCol=0; ; ){
					iX = iCol*printPageSize.width;					
					g =  job.getGraphics() ;
					try {
					JDebug.OUTMSG(
						"Trace info",
						getClass().getName(),
						"printing-create graphics:"+(-iX)+","+(-iY),
						JDebug.DBG_INFO);
					
                    // Moving the origin by (-iX, -iY) puts the tile at (iX, iY) at the sheet's
                    // corner.
                    Graphics pageGraphics = JGraphics.createGraphics(g.create(-iX, -iY, reportRect.width, reportRect.height));
					try {
						paintAll(pageGraphics);											
					} finally {
						pageGraphics.dispose();
					}
					} finally {
					    g.dispose() ;
					}
											
					if(iX+printPageSize.width>=reportRect.width)
						break;
					iCol++;
				}

				if (iY+printPageSize.height>=reportRect.height)
					break;
			}
		}else{
			JDebug.OUTMSG(
				"Trace info",
				getClass().getName(),
				"print a whole page",
				JDebug.DBG_INFO);
			printWholePage(job, reportRect);
		}
		
	}

	public static void print(Frame frame, Communicator c, PrintJob job, 
		boolean bSliently,
		boolean showPrintSettings,
		boolean showTip, boolean bSeparateLargePage){
		
		print(frame, c, job, bSliently, showPrintSettings, showTip, bSeparateLargePage, null);  
	}
	public static void print(Frame frame, Communicator c, PrintJob job, 
		boolean bSliently,
		boolean showPrintSettings,
		boolean showTip,
		boolean bSeparateLargePage,
		String title ){
		 print(frame, c, job, bSliently,
				 showPrintSettings,
				 showTip, bSeparateLargePage, title, null);
	}
	public static void print(Frame frame, Communicator c, PrintJob job, 
			boolean bSliently,
			boolean showPrintSettings,
			boolean showTip,
			boolean bSeparateLargePage,
			String title, String printerName){
		int iTotalPages;
		if(c.isEngineFinished()){
            iTotalPages = c.getPhysicalTotalPageNum();
		}else{
			iTotalPages = UNKNOWN_NUMBER_OF_PAGES;
		}

		boolean bPrint = true;
		boolean bPrintAll = true;
		// When no settings dialog is shown, bPrintAll stays true, so this range is never used.
		int iFromPage = 0, iToPage= 9999;
			
		int iDPI = PrintSettingDlg.aiDPIS[0];

			if(showPrintSettings){
				PrintSettingDlg psDlg = new PrintSettingDlg(frame, 72, iTotalPages);
				
				psDlg.center();
				psDlg.show();
			
				if(psDlg.isOKClick()){
					bPrintAll = psDlg.isPrintAll();
					iFromPage = psDlg.getFromPage();
					iToPage = psDlg.getToPage();	
					iDPI = psDlg.getDPI();				
				}else{
					bPrint = false;
				}
			}

			if(bPrint){
				boolean bCreateJob = false;
				if(job==null){
					Properties prop = new Properties();
					if (title == null || title.equals("")){
						title = JResource.getLabel( "JReport" );
					}
					// The attribute-based getPrintJob is used on 1.3 and later runtimes, with the
					// orientation taken from the report page.
					if (isJDK13Compatible() || isJDK14Compatible()) {
						JobAttributes jobAttributes = new JobAttributes();
						PageAttributes pageAttributes = new PageAttributes();
						try {
							// choose the orientation from the report's page size
							Rectangle rctPage = ((DataStream)c.getDataStream(0)).getPageArea();
							
							// The 72 factor appears on both sides and cancels out, so this is
							// landscape only when width exceeds height; a square page is portrait.
							if (Unit.convertUnitToInch(rctPage.width) * 72.0 > Unit.convertUnitToInch(rctPage.height) * 72.0)
								pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
							else
								pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
							
						} catch (NullPointerException e) {
							// A NullPointerException while reading the page area ends the call
							// without printing and without a message.
							return;
						} 
						// With a printer name, the native print dialog is suppressed and no owner
						// frame is passed.
						if(printerName != null && !printerName.equals("")){
						jobAttributes.setDialog(JobAttributes.DialogType.NONE);
						jobAttributes.setPrinter(printerName);						
						job = Toolkit.getDefaultToolkit().getPrintJob(null,title, jobAttributes, pageAttributes);
						}else{
							job = Toolkit.getDefaultToolkit().getPrintJob(frame,title, jobAttributes, pageAttributes);
						}
					} else {
						job = Toolkit.getDefaultToolkit().getPrintJob(frame,title, prop);
					}
					bCreateJob = true;
				}

				// getPrintJob returns null when the user cancels the native dialog, and then
				// nothing prints.
				if(job!=null){
					JReportPrintViewer_JDK11 c1 = new JReportPrintViewer_JDK11(c, 1);
					if(bSliently){
						c1.printReport(showTip, job, bPrintAll, iFromPage, iToPage, iDPI, bCreateJob, bSeparateLargePage);
					}else{				
						// The dialog listens for start and end and holds the print thread.
						PrintDialog pDlg = new PrintDialog(frame);	
						c1.addPrintListener(pDlg);
						pDlg.setPrintThread(c1.printReport(showTip, job, bPrintAll, iFromPage, iToPage, iDPI, bCreateJob, bSeparateLargePage));
						pDlg.show();
					}
				}
			}
	}	
	private static boolean isJDK14Compatible() {
		// True whenever "1.4" appears anywhere in the version string.
		if (System.getProperty("java.version").indexOf("1.4") == -1)
			return false;
		else
			return true;
	}	
}
