package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbBinary;

/** Formula type IMAGE: the bytes of an image. */
public class fImage extends DbBinary {
	public fImage() {}
	public fImage(DbColDesc desc) { super(desc); }

	/**
	 * Keeps the fImage class on copy; desc, the null flag and the value carry over.
	 */
	public Object clone() {
		fImage o = new fImage(desc);
		o.bNull = bNull;
		o.value = value;
		return o;
	}
}
