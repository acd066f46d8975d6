package jet.datastream;

import java.util.Vector;

import jet.util.TreeIterater;

/**
 * The searches a communicator offers: text search over the fields of its pages and the drill-down
 * page of a group section.
 */
public class CommFinder {

	/** The first field from page index (1-based) on whose text holds s, or null. */
	public FindResult findNext(Communicator comm, String s, int index, boolean caseSensitive, boolean wholeWord) {
		int n = comm.getPageNum();
		for (int p = Math.max(index, 1); p <= n; p++) {
			DSField f = find(comm.getPage(p), s, caseSensitive, wholeWord, false);
			if (f != null) return new FindResult(p, f);
		}
		return null;
	}

	/** The last field up to page index (1-based) whose text holds s, or null. */
	public FindResult findPrev(Communicator comm, String s, int index, boolean caseSensitive, boolean wholeWord) {
		for (int p = Math.min(index, comm.getPageNum()); p >= 1; p--) {
			DSField f = find(comm.getPage(p), s, caseSensitive, wholeWord, true);
			if (f != null) return new FindResult(p, f);
		}
		return null;
	}

	private DSField find(DSPage page, String s, boolean caseSensitive, boolean wholeWord, boolean last) {
		if (page == null || s == null) return null;
		String key = caseSensitive ? s : s.toLowerCase();
		DSField found = null;
		TreeIterater it = new TreeIterater(page, false, false);
		Object o;
		while ((o = it.next()) != null) {
			if (!(o instanceof DSField)) continue;
			String text = String.valueOf(o);
			if (!caseSensitive) text = text.toLowerCase();
			if (wholeWord ? text.trim().equals(key) : text.indexOf(key) >= 0) {
				found = (DSField) o;
				if (!last) break;
			}
		}
		return found;
	}

	/**
	 * The drill-down page of a group section: a page of data stream subIdx holding the sections of
	 * page pageNo that were made from record recIdx by template tmplIdx.
	 */
	public DSPage getDrillDownPage(Communicator comm, int subIdx, int pageNo, int recIdx, short tmplIdx) {
		return drillDown(comm, subIdx, pageNo, recIdx, tmplIdx, null);
	}

	/** As above, limited to the sections whose group value reads columnValue. */
	public DSPage getDrillDownPage(Communicator comm, int subIdx, int pageNo, int recIdx, short tmplIdx, int objType,
			String groupBy, String columnValue) {
		return drillDown(comm, subIdx, pageNo, recIdx, tmplIdx, columnValue);
	}

	private DSPage drillDown(Communicator comm, int subIdx, int pageNo, int recIdx, short tmplIdx, String value) {
		DSDataStreamable ds = comm.getDataStream(subIdx);
		DSPage result = new DSPage(ds instanceof DataStream ? (DataStream) ds : null, pageNo);
		DSPage page = comm.getPage(pageNo);
		if (page == null) return result;
		Vector found = new Vector();
		TreeIterater it = new TreeIterater(page, false, false);
		Object o;
		while ((o = it.next()) != null) {
			if (!(o instanceof DSSection)) continue;
			DSSection sec = (DSSection) o;
			if (sec.getRecordIndex() == recIdx && (tmplIdx < 0 || sec.getTemplateIndex() == tmplIdx)
					&& (value == null || value.equals(String.valueOf(sec.groupValue))))
				found.addElement(sec.clone());
		}
		for (int i = 0; i < found.size(); i++)
			result.add((JRObjectResult) found.elementAt(i));
		return result;
	}
}
