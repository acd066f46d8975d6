package jet.datastream;

/** The coordinate paper of a chart on a result page (object type 72). */
public class DSChartCoordinatepaper extends DSContainer {
	public Object clone() {
		return dup(new DSChartCoordinatepaper());
	}
}
