package jet.datastream;

/** Where a search met its text: the page (1-based) and the field found there. */
public class FindResult {
	public int pageIdx;
	public DSField field;

	public FindResult(int pageIdx, DSField field) {
		this.pageIdx = pageIdx;
		this.field = field;
	}
}
