/*
 * Holds one .dmt line (start, end, row count and report name) and parses it back from the
 * slash-separated text written by DM.appendToDMT.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.util.StringTokenizer;

public class DMTRecord {

	  private long start;

	  private long end;

	  private int rows;

	  private String rptName;

	  public static DMTRecord parse(String pValue) {

	    DMTRecord _record = null;
	    try {
	      String _s = pValue.trim();
	      // Lines of 20 characters or fewer, such as the blank line that precedes each appended
	      // record, give null.
	      if (_s.length() > 20) {
	        // StringTokenizer drops empty fields and only four are kept, so a report name
	        // containing '/' keeps just its first segment.
	        StringTokenizer _st = new StringTokenizer(_s, "/");
	        int _i = 0;
	        String[] _srr = new String[4];
	        for (int _len = _srr.length; _i < _len; _i++) {
	          if (_st.hasMoreElements()) {
	            _srr[_i] = (String) _st.nextElement();
	          } else {
	            break;
	          }
	        }

	        // Example: '1000000000000/1000000004000/42/sales' yields rows 42 and the name 'sales'.
	        if (_i >= 2) {
	          long _lStart = Long.parseLong(_srr[0]);
	          long _end = Long.parseLong(_srr[1]);
	          int _rows = Integer.parseInt(_srr[2]);
	          String _rptName = _srr[3] ;
	          _record = new DMTRecord(_lStart, _end, _rows, _rptName);

	        }
	      }
	    } catch (Throwable ex) {
	      // Any unparsable number or missing field is logged here, and null is returned.
	      JDebug.WARNING(ex);
	    }
	    return _record;

	  }

	  public long getEnd() {
	    return end;
	  }

      public DMTRecord(long pStart, long pEnd, int pRows, String pRptName) {
	    start = pStart;
	    end = pEnd;
	    rows = pRows;
	    rptName = pRptName;
	  }

	  public long getStart() {
	    return start;
	  }

      public int getRows() {
	    return rows;
	  }

      public String getReportName() {
	    return rptName;
	  }
}
