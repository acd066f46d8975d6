package jet.report.ide;

import java.awt.Color;

/**
 * A header field of a cross tab: its column name, whether it heads the columns (else the rows),
 * its sort order and its fill color.
 */
public class CTHdFldInfo 
{
	// Field name
	public String relativeField;
	
	// Column header (true) or row header (false)
	public boolean bColumn;
	
	/**
	 * sortOrder and bgColor are not set by the constructor; they stay 0 and null until the caller
	 * sets them.
	 */
	public int sortOrder;
	
	public Color bgColor;
	
	// Constructor
	public CTHdFldInfo( String relativeField, boolean bColumn )
	{
		this.relativeField = relativeField;
		this.bColumn = bColumn;
	}
	
	public String toString()
	{
		return "CTHdFldInfo[" + relativeField + ", " + (bColumn ? "column" : "row") + "]";
	}
}
