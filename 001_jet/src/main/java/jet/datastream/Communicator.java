/*
 * Declares what a viewer or exporter asks of a report result, by page, data stream, record and
 * linked report. CommEnumeration and CommFinder treat pages as numbered from 1 to getPageNum and
 * call getPage with each number. CommNode walks linked reports by calling getLinkedComm with 1, 2
 * and so on, stopping at null, at the communicator itself, at a RuntimeException, or after 256
 * calls.
 */
package jet.datastream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.RandomInputable;

/**
 * The source of a report result: pages, data streams, records and blobs, whether a running engine
 * (JCommunicator) or a saved result file (PJFCommunicator).
 */
public interface Communicator {
	public int getSubIdx(DSTemplatible tmpl);
	public Hashtable getTemplates(int totalPageIdx);
	public int getLinkedPage(int pageEntry);
	public InputStream getBlob(int recID, int sqidx, long objID);
	public RandomInputable getContent();
	public FindResult findNext(String s, int index, boolean caseSensitive, boolean tillEnd);
	public FindResult findPrev(String s, int index, boolean caseSensitive, boolean tillHead);
	public void setResolution(int dpi);
	public int getResolution();
	/**
	 * CommNode takes a null result, or this communicator itself, as the end of the linked reports.
	 */
	public Communicator getLinkedComm(int pageIdx);
	public InputStream getRecordBlock(int recID, int subIdx);
	public DSLeafGroup getGroupBranch(int fdIdx, int pageIdx);
	public DSLeafGroup[][] getAllGroupBranch(int fdIdx);
	public void saveTo(String path) throws IOException;
	public int getPageNum();
	/**
	 * CommFinder.drillDown passes a data stream index here and uses the result as a page's data
	 * stream only when it is a DataStream.
	 */
	public DSDataStreamable getDataStream(int opt);
	public DSPage getDrillDownPage(int fdIdx, int sh, int recNo, short type);
	public DSPage getDrillDownPage(int fdIdx, int sh, int recNo, short type, int groupIdx, String groupTitle, String columnValue);
	public TimeZone getTimeZone();
	public boolean isEngineFinished();
	public void clearMem();
	public String getEncoding();
	public InputStream getIndexColumn(DbColDesc column);
	public InputStream getIndexColumn(int pageIdx);
	public int sizeOfRecord(int reIdx);
	public Locale getLocale();
	/**
	 * CommFinder treats a null page as holding nothing: find returns no match and drillDown
	 * returns an empty page.
	 */
	public DSPage getPage(int n);
	public void makeChartDataset(int offset, DSChartDataset cd);
	public int getPhysicalTotalPageNum();
	public ReportHeaderInfo getHeaderInfo(int idx);
	public DbBuffer getDbBuffer(int pageEntry);
	public void initFonts() throws IOException;
	public InputStream getIndexPages(DbValue dbv);
	public String getLinkedInfo(int pageIndex);
}
