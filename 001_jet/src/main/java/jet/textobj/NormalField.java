/*
 * Holds a field's instruction and result text objects, its RTF destination and owner; it has no
 * size or drawing, so getSize, setSize and paint throw RuntimeException.
 */
package jet.textobj;

import java.awt.Dimension;

public class NormalField implements Field {
	public boolean isFixedField() {
		return false;
	}

	public void ownerUpdated() {

	}

	public void paint(ExtGraphics g) {
		throw new RuntimeException("paint is not supported in NormalField");
	}

	FieldDest owner;
	ChrObj fldinst, fldrslt;
	int width;
	int height;
	RtfDest rtf;

	public NormalField(ChrObj fldinst, ChrObj fldrslt, RtfDest rtf) {
		this.fldinst = fldinst;
		this.fldrslt = fldrslt;
		this.rtf = rtf;
	}

	public ChrObj getInst() {
		return fldinst;
	}

	public void setRtf(RtfDest rtf) {
		this.rtf = rtf;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	public void setTxtOwner(FieldDest owner) {
		this.owner = owner;
	}

	public FieldDest getTxtOwner() {
		return owner;
	}

	public Dimension getSize() {
		throw new RuntimeException("getSize is not supported in NormalField");
	}

	public void setSize(Dimension d) {
		throw new RuntimeException("getSize is not supported in NormalField");
	}

	/**
	 * Deep-clones both text objects but shares the RTF destination and leaves the owner unset.
	 */
	public Object clone() {
		return new NormalField((ChrObj) fldinst.deepClone(),
				(ChrObj) fldrslt.deepClone(), rtf);
	}

	public ChrObj getRslt() {
		return fldrslt;
	}

}
