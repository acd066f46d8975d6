/*
 * Exception for a formula with a syntax error, keeping the formula name and the error text
 * separately.
 */
package jet.exception;

public class FormulaSyntaxErrorException extends Exception {
	private String fmlname;
	private String error;

	public FormulaSyntaxErrorException(String fmlname, String error) {
		super(error);
		this.error = error;
		this.fmlname = fmlname;
	}
	
	 public String getErrorStr(){
	 	return error;
	 }

	 public String getName(){
	 	return fmlname;
	 }
}
