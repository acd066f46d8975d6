package jet.controls;

/**
 * A property saved as a byte array.
 */
public interface BytedProperty
{
	public byte[] toByteArray();

	/**
	 * Restores the property from saved bytes.
	 */
	public void setByteArray(byte[] value);
}
