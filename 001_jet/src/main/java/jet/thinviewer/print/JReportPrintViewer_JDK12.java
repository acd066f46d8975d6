/*
 * Prints report pages through the java.awt.print API at a fixed 72 dpi, either one report page per
 * sheet or cut into tiles spread over several sheets. The static print method sets up a shared
 * PageFormat, wraps a new viewer in a JReportPrintBook as the job's Pageable, optionally shows the
 * print dialog, and starts printing through printReport, either directly or under a modal
 * PrintDialog. doPrint sizes the component and its viewerClient to the report and then runs
 * job.print(). print(Graphics, PageFormat, int) is the per-page callback: it moves to the needed
 * report page and paints it. The tile counts iSeparatePageWidth and iSeparatePageHeight start at
 * 0, are set once by separateLargePage, and decide which branch every later callback takes.
 */
package jet.thinviewer.print;

import com.mirevo.awt.JPrinterGraphics;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportViewer;

public class JReportPrintViewer_JDK12 extends JReportPrintViewer implements Printable {
	/**
	 * Points per inch used for every conversion here, matching the 1/72-inch units of Paper and
	 * PageFormat.
	 */
	private static final int DEFAULT_DPI = 72;
	private PrinterJob job;
	/**
	 * Set by printReport to the viewer that last started printing; being static, it is shared by
	 * every instance.
	 */
	public static JReportViewer viewer = null;
	
	private boolean bSeparatePage = false;
	/**
	 * One-based report page currently loaded for printing; the tile path compares against it so
	 * the tiles of one report page do not reload that page.
	 */
	int iPrintPageNumber = 0;
	/**
	 * Tile counts across and down: 0 means not yet computed, and 1 by 1 means one report page per
	 * sheet.
	 */
	int iSeparatePageWidth = 0;
	int iSeparatePageHeight = 0;
	/**
	 * Page format kept across calls of the static print; put back to its earlier value when the
	 * print dialog is cancelled.
	 */
	private static PageFormat defaultPageFormat = null;
	
	void setSeparatePage(boolean b){
		bSeparatePage = b;
	}
	public JReportPrintViewer_JDK12(Communicator comm, float res) {
		super(comm, res);
	}

	/**
	 * Any runtime that is not 1.0, 1.1 or 1.2 counts as 1.3 compatible.
	 */
	private static boolean isJDK13Compatible(){
		String version = System.getProperty("java.version"); 
		// Only prefixes count: "1.2.2" gives false and "1.8.0_301" gives true.
		if(version.startsWith("1.0") || version.startsWith("1.1") || version.startsWith("1.2"))
			return false;
		else
			return true;
	}
	
	/**
	 * The zero-based job page index maps one-to-one to report pages, so index 2 prints report page
	 * 3, and any index past the total returns NO_SUCH_PAGE.
	 */
	private int  printWholePage(Graphics graphics, PageFormat pageFormat, int iPage) throws PrinterException{
		int result = NO_SUCH_PAGE;
		if (iPage+1 <= getTotalPageNumber()) {
			int resolution = -1;
			// The flag is cleared only around gotoPage and set back to true right after it.
			doSaveUndoRedoInfo=false ;
				iPrintPageNumber = iPage + 1;
				this.gotoPage(iPrintPageNumber,false);
				doSaveUndoRedoInfo=true;	
				// The communicator's resolution is switched to 72 dpi for addChild and the paint,
				// then restored.
				resolution = curComm.getResolution();
				curComm.setResolution(DEFAULT_DPI);
				addChild();
				// The cast assumes the printing system hands a Graphics2D to this callback.
				paintAll(new JPrinterGraphics((Graphics2D) graphics, job));
				result = PAGE_EXISTS;
				
			if(resolution != -1) {
				curComm.setResolution(resolution);
			}	
		}
		return result;
	}
	
	/**
	 * Sets the component to the report page size and viewerClient to the printable area, both in
	 * 72 dpi pixels, then runs the job in this thread. A PrinterException just ends the job, and
	 * the caller's resolution is restored after it.
	 */
	public void doPrint(){
		int resolution = curComm.getResolution();
		curComm.setResolution(DEFAULT_DPI);	
		// The inherited res field is set to 72 to match the communicator.
		res = DEFAULT_DPI;
		dataStream = (DataStream)curComm.getDataStream(0);
		Rectangle reportRect = dataStream.getPageArea();
		reportRect.width = Unit.convertUnitToPixel(reportRect.width, DEFAULT_DPI);
		reportRect.height = Unit.convertUnitToPixel(reportRect.height, DEFAULT_DPI);
		setBounds(0,0,reportRect.width,reportRect.height);
		Rectangle printerRect = dataStream.getPrintableArea();
		//Under JDK 1.2 the printable area offset is taken as zero
		String vm_version = System.getProperty("java.version");
		// Keeps at most the first three characters, so "1.2.2" becomes "1.2" and a short string
		// such as "9" is kept whole.
		vm_version = vm_version.substring(0,Math.min(3, vm_version.length()));
		if(vm_version.compareToIgnoreCase("1.2") == 0) {
			printerRect.x = Unit.convertUnitToPixel(0,DEFAULT_DPI);
			printerRect.y = Unit.convertUnitToPixel(0,DEFAULT_DPI);
		}
		else { // general condition
			printerRect.x = Unit.convertUnitToPixel(printerRect.x,DEFAULT_DPI);
			printerRect.y = Unit.convertUnitToPixel(printerRect.y,DEFAULT_DPI);
		}	
		printerRect.width = Unit.convertUnitToPixel(printerRect.width, DEFAULT_DPI);
		printerRect.height = Unit.convertUnitToPixel(printerRect.height, DEFAULT_DPI);
		viewerClient.setBounds(printerRect);
			
		try {
			job.print();
		} catch (PrinterException pe) {}
		curComm.setResolution(resolution);
		
	}
	

	/**
	 * Starts printing the report with the given printer job.
	 * @param flag passed on to the inherited printReport
	 * @param printJob the printer job to print with
	 */
	public Thread printReport(boolean flag, PrinterJob printJob){
		// The job is stored before super.printReport because doPrint and the page callback both
		// print through it.
		this.job = printJob;
		viewer = this;
		return super.printReport(flag);
	}
	
	private static boolean isJDK12Compatible(){
		String version = System.getProperty("java.version"); 
		// Matches "1.2" anywhere in the version string, not just as a prefix, so "11.2.0" also
		// returns true.
		if(version.indexOf("1.2")==-1)
			return false;
		else
			return true;
	}
	//rounds half up, e.g. 8.49 to 8, 8.5 to 9
	int intValueOfSiSheWuRu(double value){
		// The cast truncates toward zero. So 8.7 gives 8 and is rounded up to 9, while -1.7 gives
		// -1 and stays -1, because the fraction test sees -0.7.
		int v=(int)value;
		if(value-v>=0.5d)
			v++;
		return v;
	}
	//returns how many parts to separate
	int separateLargePage(Communicator curComm, PageFormat pf){
		// Without tiling the counts are forced to 1 by 1; this skips the computation below and the
		// method returns 1.
		if (!bSeparatePage){
			iSeparatePageWidth = 1;
			iSeparatePageHeight = 1;
		}	
		// The counts are computed only once per viewer, and later calls return the cached product.
		// A report within 4 points of the paper in both directions fits one sheet: for example,
		// 612 by 790 on 612 by 792 paper.
		if(iSeparatePageWidth==0 && iSeparatePageHeight==0){
			DataStream dataStream = (DataStream)curComm.getDataStream(0);
			Rectangle reportRect = dataStream.getPageArea();
			reportRect.width = Unit.convertUnitToPixel(reportRect.width, DEFAULT_DPI);
			reportRect.height = Unit.convertUnitToPixel(reportRect.height, DEFAULT_DPI);
			int paperWidth=intValueOfSiSheWuRu(pf.getPaper().getWidth());
			int paperHeight=intValueOfSiSheWuRu(pf.getPaper().getHeight());
			if(Math.abs(reportRect.width-paperWidth)<4 && Math.abs(reportRect.height-paperHeight)<4){
				iSeparatePageWidth = 1;
				iSeparatePageHeight = 1;
				return 1;
			}
			return separateLargePage(pf, reportRect);
		}
		return iSeparatePageWidth*iSeparatePageHeight;
	}
	//returns how many parts to separate
	int separateLargePage(PageFormat pf, Rectangle reportSize){
		if (!bSeparatePage){
			iSeparatePageWidth = 1;
			iSeparatePageHeight = 1;
		}	
		if(iSeparatePageWidth==0 && iSeparatePageHeight==0){
			JDebug.OUTMSG("Trace info", getClass().getName(), "printing, pf:"+pf+
				"\npaper:"+pf.getPaper()+",orientation:"+pf.getOrientation()+"\n"+
				pf.getPaper().getWidth()+","+pf.getPaper().getHeight()+"\n"+
				pf.getPaper().getImageableWidth()+","+pf.getPaper().getImageableHeight()+"\n"+
				pf.getPaper().getImageableX()+","+pf.getPaper().getImageableY()+"\n"+
				"report size:"+reportSize,
				JDebug.DBG_INFO);
			int left=intValueOfSiSheWuRu(pf.getPaper().getImageableX());
			int top=intValueOfSiSheWuRu(pf.getPaper().getImageableY());	
			int paperWidth=intValueOfSiSheWuRu(pf.getPaper().getWidth());
			int paperHeight=intValueOfSiSheWuRu(pf.getPaper().getHeight());
			
			
			// Tiles are counted by removing one offset and then stepping with a stride of paper
			// size minus that offset. Example: width 1000, left 36 and paper 612 give 964, then
			// 388 after the first tile and -188 after the second, so 2 columns. The do-while makes
			// each count at least 1, and reportSize is changed in place.
			reportSize.width -= left;
			do{
				iSeparatePageWidth ++;
				reportSize.width -= paperWidth-left;
			}while(reportSize.width>0);
			
			reportSize.height -= top;
			do{
				iSeparatePageHeight ++;
				reportSize.height -= paperHeight-top;
			}while(reportSize.height>0);
			JDebug.OUTMSG("Trace info", getClass().getName(), "separate Large Page:"+iSeparatePageWidth+","+iSeparatePageHeight,  JDebug.DBG_INFO);
		}
		return iSeparatePageWidth*iSeparatePageHeight;
	}
	
	/**
	 * Splits the job page index into a report page and a tile. With 2 by 2 tiles, separate is 4,
	 * so indices 0 to 3 print report page 1 and index 6 prints tile 2 of report page 2.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
		// Cancel in the print dialog interrupts the print thread; no further page is printed.
		if (Thread.currentThread().isInterrupted())
			return NO_SUCH_PAGE;
		// getBounds returns a new Rectangle, so separateLargePage can shrink it without resizing
		// the component.
		Rectangle reportSize = this.getBounds();
		
		// Because the counts start at 0, the first callback takes the tiling branch, where
		// separateLargePage sets them. Without tiling it sets them to 1 by 1, and later callbacks
		// then come here.
		if (iSeparatePageWidth==1 && iSeparatePageHeight==1) {
			//OK, in one page
			JDebug.OUTMSG("Trace info", getClass().getName(), "print in the one whole page", JDebug.DBG_INFO);
			return printWholePage(graphics, pageFormat, page);
		} else {
			int i;
			int separate = separateLargePage(pageFormat, reportSize);
			int printPageNumber = page/separate+1;//starting from one
			JDebug.OUTMSG("Trace info", getClass().getName(), " print page:"+page+
						", curPageNum:"+getCurrentPageNumber()+
						", curPrintPageNum:"+printPageNumber, JDebug.DBG_INFO);
			int result = NO_SUCH_PAGE;
			if (printPageNumber <= getTotalPageNumber()) {
				int resolution = -1;
				// Only a change of report page navigates and rebuilds the children, and only then
				// is the resolution saved and later restored.
				if(printPageNumber != iPrintPageNumber) {
					iPrintPageNumber = printPageNumber;
					doSaveUndoRedoInfo=false ;
					this.gotoPage(printPageNumber, false);
					doSaveUndoRedoInfo=true;
					resolution = curComm.getResolution();
					curComm.setResolution(DEFAULT_DPI);
					addChild();
				}
				i=page%separate;
				// Moving viewerClient by a negative offset brings this tile's part of the page to
				// the sheet origin before painting.
				Point pt = calcaulateLocation(i, pageFormat, reportSize);
				viewerClient.setLocation(pt.x,pt.y);
				JDebug.OUTMSG("Trace info", getClass().getName(), "viewerclient size:"+viewerClient.getBounds(), JDebug.DBG_INFO);
				paintAll(new JPrinterGraphics((Graphics2D) graphics, job));
				result = PAGE_EXISTS;
				if (resolution != -1) {
					curComm.setResolution(resolution);
				}
			}
			return result;
		}
	}
	
	public static void print(Frame frame, Communicator comm, PrinterJob job, boolean bShowDialog, PageFormat pf, boolean bPrintDirect, JReportPrintListener aListener, boolean reverse, boolean separatePage) {
		JReportPrintViewer_JDK12.print(frame, comm, job, bShowDialog, pf, bPrintDirect, aListener, reverse,  separatePage, null);
	}
	/**
	 * reverse is handed to printReport as its flag; JReportPrinter passes its isUnattended
	 * argument into this slot.
	 */
	public static void print(Frame frame, Communicator comm, PrinterJob job, boolean bShowDialog, PageFormat pf, boolean bPrintDirect, JReportPrintListener aListener, boolean reverse, boolean separatePage, String jobTitle) {
		PageFormat pfOld=null;
		PageFormat pageFormat = null;
		
		PrinterJob printJob = null;
		// A supplied job is used as is, keeping its name. Only a new job gets the title, or the
		// JReport label when the title is null or empty.
		if (job != null)
			printJob = job;
		else {
			printJob = PrinterJob.getPrinterJob();
			if (jobTitle == null || jobTitle.equals(""))
				printJob.setJobName(JResource.getLabel("JReport"));
			else
				printJob.setJobName(jobTitle);
		}
		
		// Saved so a cancelled print dialog can restore the shared format. A given pf replaces it
		// outright and skips all paper setup below.
		pfOld = defaultPageFormat;
		if (pf != null) {
			defaultPageFormat = pf;
		} else {
			
			boolean defaultOrientation = false;
			
			// The printer's default page is fetched only on first use; later calls start from the
			// format the last call left.
			if (defaultPageFormat == null) {
			    defaultPageFormat = printJob.defaultPage();
			}
			
			Paper defaultPaper = null;
			if (separatePage) {
				// With tiling the user picks the paper, and its orientation-aware width and height
				// become the paper size. getPaper returns a copy, so changes to defaultPaper take
				// effect only through setPaper below.
				pageFormat = printJob.pageDialog(defaultPageFormat);
				defaultPaper = pageFormat.getPaper();
				defaultPaper.setSize(pageFormat.getWidth(), pageFormat.getHeight());
			} else {
				defaultOrientation = true;
				defaultPaper = defaultPageFormat.getPaper();	
			}
			
			DataStream dataStream = (DataStream)comm.getDataStream(0);
			Rectangle pageArea = dataStream.getPageArea();
			Rectangle printableArea = dataStream.getPrintableArea();
			
			// Report page size and printable offset in points: inches times 72.
			double w = Unit.convertUnitToInch(pageArea.width) * DEFAULT_DPI;
			double h = Unit.convertUnitToInch(pageArea.height) * DEFAULT_DPI;
			double printerRectx = Unit.convertUnitToInch(printableArea.x) * DEFAULT_DPI;
			double printerRecty = Unit.convertUnitToInch(printableArea.y) * DEFAULT_DPI;
			
			Paper paper = new Paper();
			if (defaultOrientation) {
				boolean landscape=false;
			    // A page wider than tall prints landscape. The paper is resized to h by w only
			    // when isJDK13Compatible or isJDK14Compatible holds, which covers every version
			    // not starting with 1.0, 1.1 or 1.2.
			    if (w > h)
					landscape = true;
			    if (landscape) {
					defaultPageFormat.setOrientation(PageFormat.LANDSCAPE);
					//the paper size is only swapped on JDK 1.3 and 1.4
					if(isJDK13Compatible() || isJDK14Compatible()) {
						defaultPaper.setSize(h, w);
					}
			    }	
			    else {
			    	defaultPageFormat.setOrientation(PageFormat.PORTRAIT);
					defaultPaper.setSize(w, h);
			    }
			}
			// Without tiling on a 1.2 runtime, paper keeps the default size of a new Paper.
			if (separatePage)
				paper.setSize(defaultPaper.getWidth(), defaultPaper.getHeight());
				
			else
			if (isJDK13Compatible() || isJDK14Compatible())
				paper.setSize(defaultPaper.getWidth(), defaultPaper.getHeight());		
				
			//JDK 1.2, 1.3 and 1.4 use the whole paper as imageable area
			String vm_version = System.getProperty("java.version");
			vm_version = vm_version.substring(0,Math.min(3, vm_version.length()));
			// The whole sheet is imageable for 1.2 and for every version isJDK13Compatible
			// accepts. So the branch that uses the printable-area offset runs only for versions
			// starting with 1.0 or 1.1.
			if(vm_version.compareToIgnoreCase("1.2") == 0 || isJDK13Compatible() || isJDK14Compatible()) {
				paper.setImageableArea(0, 0, defaultPaper.getWidth(), defaultPaper.getHeight());
			}
	        else { // general condition
				paper.setImageableArea(printerRectx, printerRecty, defaultPaper.getWidth()-printerRectx, defaultPaper.getHeight()-printerRecty);
			}
			
			if (separatePage) {
		    	pageFormat.setPaper(paper);
		    	defaultPageFormat = pageFormat;
			} else
				defaultPageFormat.setPaper(paper);
		}
	
		// A new viewer is made for each call with res 1; doPrint later sets res to 72.
		JReportPrintViewer_JDK12 reportPrintViewer = new JReportPrintViewer_JDK12(comm, (float)1);
		reportPrintViewer.setSeparatePage(separatePage);
		printJob.setPageable(new JReportPrintBook(defaultPageFormat, reportPrintViewer, comm));
		
		boolean printOK = true;
		// printOK stays true when no dialog is shown. A cancelled dialog skips printing and
		// restores the earlier shared format.
		if (bShowDialog) 
			printOK = printJob.printDialog();
			
		if (printOK) {    
			if(aListener != null) 
				reportPrintViewer.addPrintListener(aListener);	
			
			// printReport returns a thread, which direct mode does not keep. Otherwise the modal
			// PrintDialog is registered as listener and given the thread before show, so Cancel
			// can interrupt it; show blocks until the dialog is disposed.
			if(bPrintDirect) 
				reportPrintViewer.printReport(reverse,printJob);
			else {
	        	PrintDialog dlgPrint = new PrintDialog(frame);
	        	reportPrintViewer.addPrintListener(dlgPrint);
		        dlgPrint.setPrintThread(reportPrintViewer.printReport(reverse, printJob));                     
		        dlgPrint.show();
			}
		}
		else
			defaultPageFormat = pfOld;
	}
	
	private static boolean isJDK14Compatible(){
		String version = System.getProperty("java.version"); 
		// Like isJDK12Compatible, this matches "1.4" anywhere in the version string.
		if(version.indexOf("1.4")==-1)
			return false;
		else
			return true;
	}
	
	/**
	 * Tiles run left to right, then down. With 2 columns, tile 3 is row 1, column 1, giving the
	 * location (left - imageable width + 1, top - imageable height + 1). Width and height come
	 * from the PageFormat and so follow its orientation, while left and top are read from the
	 * Paper.
	 */
	private Point calcaulateLocation(int page, PageFormat pf, Rectangle reportSize){
		int x;
		int y;
		int left=intValueOfSiSheWuRu(pf.getPaper().getImageableX());
		int top=intValueOfSiSheWuRu(pf.getPaper().getImageableY());	
		int paperWidth=intValueOfSiSheWuRu(pf.getImageableWidth());
		int paperHeight=intValueOfSiSheWuRu(pf.getImageableHeight());
		int j = page/iSeparatePageWidth;//how many row
		int i = page-j*iSeparatePageWidth;//how many column
		y = j*paperHeight;
		x = i*paperWidth;

		return new Point(left-x+1,top-y+1);
	}
}
