package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

/**
 * Makes NormalField objects: the field keeps its instruction and result strings as they are.
 */
public class NormalFieldImpl extends FieldImpl {
	public Field newField(String inst, String rslt, RtfDest rtf, Vector args) {
		// Both strings are kept unchanged as single runs with no format.
		return new NormalField(ChrObj.newChrObj(null, new CharBuf(inst)),
				ChrObj.newChrObj(null, new CharBuf(rslt)), rtf);
	}

	public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector args) {
		mergeFieldDestContents(fieldDest);
		// The merge comes first, so each destination's head is the single run that getChr reads.
		return new NormalField(getChr(fieldDest, "fldinst"), getChr(fieldDest, "fldrslt"), rtf);
	}

	static ChrObj getChr(FieldDest fieldDest, String name) {
		return (ChrObj) ((TextDest) fieldDest.getObjValue(name)).getHead();
	}

	/**
	 * The parser leaves the fldinst and fldrslt destinations of a field as paragraphs of runs:
	 * each becomes one run holding all their text, in the format of the first run. A missing
	 * destination becomes an empty one. Calling it again changes nothing.
	 */
	public static void mergeFieldDestContents(FieldDest fieldDest) {
		merge(fieldDest, "fldinst");
		merge(fieldDest, "fldrslt");
	}

	static void merge(FieldDest fieldDest, String name) {
		TextDest dest;
		if (fieldDest.hasValue(name))
			dest = (TextDest) fieldDest.getObjValue(name);
		else
			fieldDest.setObjValue(name, dest = (TextDest) ObjTmpl.makeInst(name));
		StringBuffer text = new StringBuffer();
		Obj fmt = null;
		// The text is collected before removeAll drops the old runs.
		collect(dest, text);
		// The first run found wins; for a paragraph, only its first child is checked.
		for (Obj o = (Obj) dest.getHead(); o != null && fmt == null; o = (Obj) o.getNext()) {
			Obj chr = o instanceof ParObj ? (Obj) ((ParObj) o).getHead() : o;
			if (chr instanceof ChrObj)
				fmt = chr.getObjValue("chrfmt");
		}
		dest.removeAll();
		// With no run found, fmt stays null and the new run has no format.
		dest.add(ChrObj.newChrObj(fmt, new CharBuf(text.toString())));
	}

	/**
	 * Nested paragraphs are walked depth first; other objects add no text.
	 */
	static void collect(DLLBufable d, StringBuffer text) {
		for (Obj o = (Obj) d.getHead(); o != null; o = (Obj) o.getNext()) {
			if (o instanceof ChrObj) {
				CharBuf cb = ((ChrObj) o).getText();
				text.append(cb.getMainBuf(), 0, cb.size());
			} else if (o instanceof ParObj)
				collect((ParObj) o, text);
		}
	}
}
