package jet.datastream;

/** The coordinate paper of a chart on a result page (object type 72); written as a plain result, without children. */
public class DSChartCoordinatepaper extends JRObjectResult {
	public Object clone() {
		return dup(new DSChartCoordinatepaper());
	}
}
