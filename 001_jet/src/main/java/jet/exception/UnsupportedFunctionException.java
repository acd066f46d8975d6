/*
 * Unchecked exception with a fixed "Unsupported function" message.
 */
package jet.exception;

public class UnsupportedFunctionException extends RuntimeException {
	
	public UnsupportedFunctionException(){
		super("Unsupported function");
	}

}
