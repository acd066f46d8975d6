package jet.controls;

/**
 * A property saved as an int.
 */
public interface Integerable
{
	public int getInt();

	/**
	 * Restores the property from the saved int.
	 */
	public void setInt(int value);
}
