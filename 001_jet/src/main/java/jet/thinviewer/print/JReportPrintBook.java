/*
 * Exposes a report as a java.awt.print Pageable. Every page index gets the same PageFormat and
 * Printable, and the page count depends on the engine having finished.
 */
package jet.thinviewer.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

class JReportPrintBook implements Pageable{
	private PageFormat pageFormat ;
	private Printable printable ;
	private Communicator comm ;
	
	JReportPrintBook(PageFormat pageFormat, Printable printable, Communicator comm){
		this.pageFormat = pageFormat ;
		this.printable = printable ;	
		this.comm = comm ;
	}	
	/**
	 * Returns -1 (Pageable's unknown count) until the engine finishes; after that, physical pages
	 * times the split factor from a JDK12 viewer, e.g. 5 pages split 2 ways gives 10.
	 */
	public int getNumberOfPages(){
		if( comm.isEngineFinished( ) == false )
			return -1 ;
		int physicalPagenum = comm.getPhysicalTotalPageNum( ) ;				
		int separateLargeTimes = 1 ;

		if(printable instanceof JReportPrintViewer_JDK12){
			separateLargeTimes = ((JReportPrintViewer_JDK12)printable).separateLargePage(comm, this.pageFormat);
		}		
		return physicalPagenum * separateLargeTimes ;
		
	}
	public PageFormat getPageFormat(int pageIndex){
		return pageFormat ;
	}	
	public Printable getPrintable(int pageIndex)
	throws java.lang.IndexOutOfBoundsException{
		return printable ;
	}
}
