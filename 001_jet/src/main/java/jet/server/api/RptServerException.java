package jet.server.api;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;

/**
 Exception that can carry an original Throwable.
 Its toString() also contains the stack trace of the original Throwable.
*/
public class RptServerException extends Exception{
	private Throwable originalThrowable=null;

	@Override
	public String toString() {
		StringWriter sf=new StringWriter();
		if (originalThrowable!=null){
			originalThrowable.printStackTrace(new PrintWriter(sf));
		}
		// When an original Throwable is present, the text ends with its full stack trace in square
		// brackets, after a label taken from the message resource CS_MSG_111.
		return super.toString()+
				(originalThrowable!=null?
				("["+JCliResource.getMessage("CS_MSG_111")+":"+sf.toString()+"]")
				:"");
	}

	public RptServerException(String message) {
		super(message);
	}

	/**
	 * The message argument is passed to super, so getMessage() returns it for exceptions
	 * built here.
	 */
	public RptServerException(String message,Throwable t) {
		super(message);
		this.originalThrowable=t;
	}

	/**
	 Returns the original Throwable.
	 This may return <code>null</code> if there was no original exception.
	*/
	public Throwable getOriginalThrowable() {
		return originalThrowable;
	}
}
