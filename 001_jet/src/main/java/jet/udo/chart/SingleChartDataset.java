package jet.udo.chart;

/** The values of one chart: categories (x), series (z) and the values of series i (y). */
public interface SingleChartDataset {
	public Object[] getX();
	/**
	 * i is a series index into getZ.
	 */
	public Object[] getY(int i);
	public Object[] getZ();
	public boolean is3D();
}
