package jet.textobj;

/**
 * A property whose value is kept as characters (a CharBuf), such as "chars" or "fontname".
 */
public class CharsProp extends Prop {
	public CharsProp(String name, String mappingName, int inspType, int showType) {
		// The value type is fixed to tChars; only the names and types shown are passed.
		super(name, mappingName, tChars, inspType, showType);
	}
}
