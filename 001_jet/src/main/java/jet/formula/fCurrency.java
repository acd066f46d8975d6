/*
 * A decimal formula value whose clone builds a new fCurrency from desc, then copies bNull and
 * value.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

/** Formula type CURRENCY: a decimal value. */
public class fCurrency extends DbDecimal {
	public fCurrency() {}
	public fCurrency(DbColDesc desc) { super(desc); }

	public Object clone() {
		fCurrency o = new fCurrency(desc);
		o.bNull = bNull;
		o.value = value;
		return o;
	}
}
