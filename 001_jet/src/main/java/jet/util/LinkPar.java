package jet.util;

import java.util.StringTokenizer;

/**
 * One link condition between a main report column and a subreport column, as held in link
 * strings: "left,oper,right}", oper being an operator index of DbValueComparer.
 */
public class LinkPar {
	public String left;
	public int oper;
	public String right;

	public LinkPar(String left, String right, int oper) {
		this.left = left;
		this.right = right;
		this.oper = oper;
	}

	/**
	 * @param s the text of toString() without its closing "}"
	 */
	public LinkPar(String s) {
		// Only oper is trimmed, so spaces stay part of the column names. A missing token throws
		// NoSuchElementException, and a non-numeric oper throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(s, ",");
		left = st.nextToken();
		oper = Integer.parseInt(st.nextToken().trim());
		right = st.nextToken();
	}

	public String toString() {
		return left + "," + oper + "," + right + "}";
	}
}
