package jet.datastream;

/** A chart object of a result page (object types 0x40 other than platform and coordinate paper). */
public class DSChart extends DSContainer {
	public Object clone() {
		return dup(new DSChart());
	}
}
