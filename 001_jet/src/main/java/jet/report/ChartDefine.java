package jet.report;

/**
 * The columns a chart is drawn from: x (category), y (value) and, for 3D charts, z (series),
 * whether x and z are grouped, and the object that owns the chart.
 */
public class ChartDefine {
	/**
	 * z is read only for 3D charts (b3D); xGroup and zGroup say whether x and z are grouped.
	 */
	public String x, y, z;
	public boolean xGroup, zGroup, b3D;
	public Object owner;

	public ChartDefine() {
	}

	/**
	 * Stores each argument as given; nothing is checked, so any column name may be null.
	 */
	public ChartDefine(String x, String y, String z, boolean xGroup, boolean zGroup, boolean b3D, Object owner) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.xGroup = xGroup;
		this.zGroup = zGroup;
		this.b3D = b3D;
		this.owner = owner;
	}
}
