package jet.controls;

/**
 * A value that is not one of a property's allowed values.
 */
public class PropertyOutofRangeException extends RuntimeException
{
	public PropertyOutofRangeException(String name, String value)
	{
		// The message is "name: value"; for example, name x with value 9 gives "x: 9".
		super(name + ": " + value);
	}
}
