package com.mirevo.reg;

/**
 * A failed registration step, named by its error code (1001 and up).
 */
public class RegisterException extends Exception
{
	/**
	 * Kept apart from the message so callers can branch on the code without parsing text.
	 */
	private int code;

	public RegisterException(int code)
	{
		super("Registration error " + code);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
