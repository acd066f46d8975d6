package jet.udo;

/** A result object that gives its own text for the text exports (null: nothing). */
public interface TextGeneratable {
	/**
	 * Return null to leave this object out of the text.
	 */
	public String toText();
}
