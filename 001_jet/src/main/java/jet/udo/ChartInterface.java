package jet.udo;

import java.util.Vector;

/**
 * A result object that draws a chart from the groups of the report. The engine fills the three
 * vectors with one vector per series: group names, color indexes and values.
 */
public interface ChartInterface {
	public String getFirstGroupName();
	public String getSecondGroupName();
	public String getValueName();
	/**
	 * One inner vector per series; the three vectors line up by series index.
	 */
	public Vector getGroupNames();
	public Vector getGroupColors();
	public Vector getGroupValues();
}
