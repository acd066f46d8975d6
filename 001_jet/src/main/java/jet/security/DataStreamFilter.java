/*
 * Wraps another DataStream so only a chosen set of its pages is visible, numbered from 1. Page n
 * here maps to original page pageNums[n-1], and every other call is passed straight to the wrapped
 * stream. Example: with pageNums {3, 7}, getPage(2) returns original page 7 and getPage(3) returns
 * null.
 */
package jet.security;

import java.awt.Rectangle;
import java.io.IOException;

import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;

public class DataStreamFilter extends DataStream {
	private DataStream original = null;
	private int[] pageNums = null;

	public Rectangle getPageArea() {
		return original.getPageArea();
	}

	public Rectangle getPrintableArea() {
		return original.getPrintableArea();
	}

	public DataStreamFilter(Communicator c, DataStream original, int[] pageNums) {
		super(c);

		this.original = original;
		this.pageNums = pageNums;

	}

	public int ie() {
		return original.ie();
	}

	public void sort(DSSection section, DbValue sortFD, boolean ascending) {
		this.original.sort(section, sortFD, ascending);
	}

	public DSPage getPage(int n) throws IOException {
		if (n > 0 && n <= pageNums.length)
			return original.getPage(pageNums[n - 1]);
		return null;
	}

	public Long getPageEntry(int n) {
		return original.getPageEntry(pageNums[n - 1]);
	}

	public boolean isEngineFinished() {
		return original.isEngineFinished();
	}

	public void clearMem() {
		original.clearMem();
	}

}
