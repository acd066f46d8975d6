package com.mirevo.reg.util;

/**
 * Reads a registration code. No registration algorithm is known, so no code carries a machine
 * number, an extension or an ISV: no code is accepted.
 */
public class RegAlgorithm
{
	/**
	 * @return the machine number of the code; -1, as no code carries one
	 */
	public static int getMacNum(String code)
	{
		return -1;
	}

	/**
	 * @return the number of trial extensions the code grants; 0, as no code grants any
	 */
	public static int getExtNum(String code)
	{
		return 0;
	}

	/**
	 * @return true when the code was issued for the ISV; false, as no code is accepted
	 */
	public static boolean checkISV(String code, String isv)
	{
		return false;
	}
}
