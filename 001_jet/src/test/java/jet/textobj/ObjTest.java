/*
 * Checks that copying an unmodified "b" property from a fresh char format clears the destination's
 * modified mark.
 */
package jet.textobj;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObjTest {
	@Test
	public void copyingAnUnmodifiedPropResetsTheDestination() {
		Obj source = ObjTmpl.makeInst("chrfmt");
		Obj dest = ObjTmpl.makeInst("chrfmt");
		dest.setBooleanValue("b", true);
		dest.copyPropValue(source, "b");
		assertFalse(dest.isModified("b"));
	}
}
