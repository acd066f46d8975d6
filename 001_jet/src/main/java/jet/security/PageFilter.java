/*
 * Implements Communicator by wrapping another one and exposing only a chosen list of its pages.
 * Methods that address pages by visible number translate through pageNums: getPage(n) fetches
 * original page pageNums[n-1], getPageNum(entry) returns pageNums[entry], and both page-count
 * methods report pageNums.length. getDataStream with option 0 wraps the original's stream in a
 * DataStreamFilter sharing the same array, so page access through the stream is narrowed the same
 * way. All other calls, including search, drill-down, blobs, templates and saveTo, are passed
 * through with their indexes unchanged.
 */
package jet.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.ReportHeaderInfo;
import jet.util.RandomInputable;

public class PageFilter implements Communicator {
	private Communicator original = null;
	/**
	 * Visible page n, counted from 1, maps to original page pageNums[n-1]; the array is shared
	 * with every DataStreamFilter made by getDataStream.
	 */
	private int[] pageNums = null;

	public int getSubIdx(DSTemplatible tmpl) {
		return this.original.getSubIdx(tmpl);
	}

	public Hashtable getTemplates(int totalPageIdx) {
		return this.original.getTemplates(totalPageIdx);
	}

	public int getLinkedPage(int pageEntry) {
		return this.original.getLinkedPage(pageEntry);
	}

	public InputStream getBlob(int recID, int sqidx, long objID) {
		return this.original.getBlob(recID, sqidx, objID);
	}

	public RandomInputable getContent() {
		return this.original.getContent();
	}

	public FindResult findNext(String s, int index, boolean caseSensitive, boolean tillEnd) {
		return this.original.findNext(s, index, caseSensitive, tillEnd);
	}

	public void setResolution(int dpi) {
		this.original.setResolution(dpi);
	}

	public int getResolution() {
		return this.original.getResolution();
	}

	public Communicator getLinkedComm(int pageIdx) {
		return this.original.getLinkedComm(pageIdx);
	}

	public InputStream getRecordBlock(int recID, int subIdx) {
		return this.original.getRecordBlock(recID, subIdx);
	}

	public DSLeafGroup getGroupBranch(int fdIdx, int pageIdx) {
		return this.original.getGroupBranch(fdIdx, pageIdx);
	}

	/**
	 * Passes straight through; pageNums plays no part in what is saved.
	 */
	public void saveTo(String path) throws IOException {
		this.original.saveTo(path);
	}

	public int getPageNum() {
		return this.pageNums.length;
	}

	public DSDataStreamable getDataStream(int opt) {
		// The result for option 0 is cast to DataStream, so the wrapped communicator must return
		// one for that option.
		return (opt == 0) ? new DataStreamFilter(this.original, (DataStream) this.original.getDataStream(opt), this.pageNums) : this.original
				.getDataStream(opt);
	}

	public FindResult findPrev(String s, int index, boolean caseSensitive, boolean tillHead) {
		return this.original.findPrev(s, index, caseSensitive, tillHead);
	}

	/**
	 * This index counts from 0, unlike the n taken by getPage.
	 */
	public int getPageNum(int pageEntry) {
		return this.pageNums[pageEntry];
	}

	public DSPage getDrillDownPage(int fdIdx, int sh, int recNo, short type) {
		return this.original.getDrillDownPage(fdIdx, sh, recNo, type);
	}

	public DSPage getDrillDownPage(int fdIdx, int sh, int recNo, short type, int groupIdx, String groupTitle, String columnValue) {
		return this.original.getDrillDownPage(fdIdx, sh, recNo, type, groupIdx, groupTitle, columnValue);
	}

	public TimeZone getTimeZone() {
		return this.original.getTimeZone();
	}

	public boolean isEngineFinished() {
		return this.original.isEngineFinished();
	}

	public void clearMem() {
		this.original.clearMem();
	}

	public String getEncoding() {
		return this.original.getEncoding();
	}

	/**
	 * pageNums is kept as given, not copied, so later changes to the array change which pages are
	 * visible.
	 */
	public PageFilter(Communicator c, int[] pageNums) {
		this.original = c;
		this.pageNums = pageNums;
	}

	public InputStream getIndexColumn(DbColDesc column) {
		return this.original.getIndexColumn(column);
	}

	public InputStream getIndexColumn(int pageIdx) {
		return this.original.getIndexColumn(pageIdx);
	}

	public int sizeOfRecord(int reIdx) {
		return this.original.sizeOfRecord(reIdx);
	}

	public Locale getLocale() {
		return this.original.getLocale();
	}

	public DSLeafGroup[][] getAllGroupBranch(int fdIdx) {
		return this.original.getAllGroupBranch(fdIdx);
	}

	/**
	 * Example: with pageNums {4, 9}, getPage(1) prints the mapping to standard output and returns
	 * original page 4.
	 */
	public DSPage getPage(int n) {
		System.out.println("page number is " + pageNums[n - 1] + " : " + n);
		return this.original.getPage(pageNums[n - 1]);
	}

	public void makeChartDataset(int offset, DSChartDataset cd) {
		this.original.makeChartDataset(offset, cd);
	}

	/**
	 * Reports the filtered count, the same as getPageNum().
	 */
	public int getPhysicalTotalPageNum() {
		return this.pageNums.length;
	}

	public ReportHeaderInfo getHeaderInfo(int idx) {
		return this.original.getHeaderInfo(idx);
	}

	public DbBuffer getDbBuffer(int pageEntry) {
		return this.original.getDbBuffer(pageEntry);
	}

	public void initFonts() throws IOException {
		this.original.initFonts();
	}

	public InputStream getIndexPages(DbValue dbv) {
		return this.original.getIndexPages(dbv);
	}

	public String getLinkedInfo(int pageIndex) {
		return this.original.getLinkedInfo(pageIndex);
	}

}
