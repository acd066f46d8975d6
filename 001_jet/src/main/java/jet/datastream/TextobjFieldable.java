package jet.datastream;

/** A field template that can be placed inside a text object. */
public interface TextobjFieldable extends DSTemplatible {
	public boolean isTextobjFieldable();
	public void setTextobjFieldable(boolean value);
}
