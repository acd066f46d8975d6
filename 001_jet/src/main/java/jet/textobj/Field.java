package jet.textobj;

import java.awt.Dimension;

/**
 * The object behind a field of the text: it gives the instruction string and the result string
 * that a FieldDest shows.
 * @see FieldDest
 * @see NormalField
 */
public interface Field extends Cloneable {
	public boolean isFixedField();
	public void ownerUpdated();
	public void paint(ExtGraphics g);
	/**
	 * The instruction run; getRslt gives the result run that a FieldDest shows.
	 */
	public ChrObj getInst();
	public ChrObj getRslt();
	public void setRtf(RtfDest rtf);
	public RtfDest getRtf();
	public void setTxtOwner(FieldDest owner);
	public FieldDest getTxtOwner();
	public Dimension getSize();
	public void setSize(Dimension d);
	/**
	 * Public here, so callers can copy any Field.
	 */
	public Object clone();
}
