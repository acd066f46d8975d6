/*
 * Checked exception whose toString and getMessage both return only the given message.
 */
package jet.jetc;

public class RWFailureException extends Exception {
	
	String message;
	public String toString() {
		return message;
	}

	public RWFailureException(String msg) {
		super(msg);
		this.message = msg;
	}
	
	public String getMessage(){
	  return message;
	}
		
}
