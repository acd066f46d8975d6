/*
 * Long-text formula value whose clone builds a new fText from desc, then copies bNull and value.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbChar;

/** Formula type LONGSTRING: long text. */
public class fText extends DbChar {
	public fText() {}
	public fText(DbColDesc desc) { super(desc); }

	public Object clone() {
		fText o = new fText(desc);
		o.bNull = bNull;
		o.value = value;
		return o;
	}
}
