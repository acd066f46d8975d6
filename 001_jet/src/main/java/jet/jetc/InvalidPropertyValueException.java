/*
 * Checked exception whose message is only the rejected value, without any prefix.
 */
package jet.jetc;

public class InvalidPropertyValueException extends Exception {
	public InvalidPropertyValueException(String value) {
		super(value);
	}
}
