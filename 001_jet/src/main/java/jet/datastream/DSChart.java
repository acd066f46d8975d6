package jet.datastream;

/** A chart object of a result page (object types 0x40 other than platform and coordinate paper); written as a plain result, without children. */
public class DSChart extends JRObjectResult {
	public Object clone() {
		return dup(new DSChart());
	}
}
