package jet.ie;

/**
 * The index block of a report in a result file: offsets of its sections (relative to the start
 * of the report), of its subreports, fonts and linked reports.
 */
public class PJFIndexBlock {
	long declEntry;
	long tmplEntry;
	long dataDeclEntry;
	long pagesetEntry;
	long datasetEntry;
	int subReportCount;
	long[] subReportsEntry;
	/**
	 * Stays -1 until it is set or read; the other offsets start at 0.
	 */
	long fontsEntry = -1;
	int linkReportCount;
	long[] linkReportsEntry;
	int linkAncestorCount;
	long[] linkAncestorsEntry;
	int linkTargetCount;
	/**
	 * Link targets have a single offset here, not one offset per target.
	 */
	long linkTargetsEntry;
}
