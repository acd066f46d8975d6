/*
 * Gives the aggregate names typed overloads, each with a one-argument form and a form taking an
 * extra DbChar, and offers two queries over formula.functions2. justify tells whether one
 * aggregate accepts a column's SQL type. justifiedOperations collects every aggregate that accepts
 * that type as a sorted list of names.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * 집계함수들의 시그니처를 선언하며, 각 집계 메소드는 null을 반환한다.
 */
public class SumaryFuncs
{
	public static DbDouble PopulationVariance(DbNumber dbnr, DbChar dbc)
	{
		return null;
	}
	
	public static DbDouble Variance(DbNumber dbc)
	{
		return null;
	}

	public static DbDouble Variance(DbNumber dbc, DbChar gvn)
	{
		return null;
	}

	public static DbDouble Average(DbDouble dbnr)
	{
		return null;
	}

	public static fCurrency Average(fCurrency dbnr)
	{
		return null;
	}

	public static DbDouble Average(DbDouble dbnr, DbChar dbc)
	{
		return null;
	}
	
	public static fCurrency Average(fCurrency dbnr, DbChar dbc)
	{
		return null;
	}

	public static DbValue Maximum(DbValue cell)
	{
		return null;
	}

	public static DbValue Maximum(DbValue cell, DbChar dbc)
	{
		return null;
	}

	public static DbBigInt DistinctCount(DbValue cell)
	{
		return null;
	}

	public static DbBigInt DistinctCount(DbValue cell, DbChar dbc)
	{
		return null;
	}
	
	/**
	 * Returns true only when the converted name matches an entry for one argument of the column's
	 * formula type; any exception from the conversion or the lookup yields false.
	 */
	public static boolean justify(String funcName, int sqlType)
	{
		boolean rslt = false;
		try
		{
			funcName = Aggregation.convertFuncname(funcName);
			// The column is mapped to a formula type as non-currency.
			int[] types = {DataTypeDef.SqlToFml(sqlType, false)};
			formula.checkFuncnames(funcName, types, formula.functions2);
			rslt = true;
		}
		catch(Exception e)
		{
			rslt = false;
		}
		return rslt;
	}

	public static DbBigInt Count(DbValue dbv)
	{
		return null;
	}

	public static DbBigInt Count(DbValue dbv, DbChar dbc)
	{
		return null;
	}

	public static DbNumber Sum(DbNumber dbnr)
	{
		return null;
	}

	public static DbNumber Sum(DbNumber dbnr, DbChar dbc)
	{
		return null;
	}

	public static Vector justifiedOperations(int sqlType)
	{
		Vector rslt = new Vector();
		String funcNames = null;
		int idx = 0, scan = 0, jdx = 0;
		Object[] sv = null;
		int[] types = {DataTypeDef.SqlToFml(sqlType, false)};
		// Each key is looked up without its last character, and the second element of the match is
		// kept as the listed name; keys that reject this type are skipped.
		for(Enumeration funcs = formula.functions2.keys() ; funcs.hasMoreElements() ;)
		{
			try
			{
				funcNames = (String)funcs.nextElement();
				sv = formula.checkFuncnames(funcNames.substring(0, funcNames.length() - 1), types, formula.functions2);
				funcNames = (String)sv[1];
			}
			catch(Exception e)
			{
				funcNames = null;
			}
			
			// A name already listed is not added again; others are placed by binary search, so the
			// list stays in ascending string order whatever order the keys come in.
			if(funcNames != null && !rslt.contains(funcNames))
			{
				idx = 0;
				for(scan = 0, jdx = rslt.size() ; scan != jdx ;)
				{	//search-insert
					// An equal or greater name moves the search right; inserting Maximum into
					// [Average, Sum] compares with Sum, then with Average, and lands at index 1.
					idx = (scan + jdx) / 2;
					if(funcNames.compareTo((String)rslt.elementAt(idx)) >= 0)
					{
						scan = ++idx;
					}
					else
					{
						jdx = idx;
					}
				}
				rslt.insertElementAt(funcNames, idx);	
				funcNames = null; sv = null;
			}
		}
		return rslt;
	}

	public static DbDouble PopulationStdDev(DbNumber dbnr)
	{
		return null;
	}

	public static DbValue Minimum(DbValue cell)
	{
		return null;
	}

	public static DbValue Minimum(DbValue cell, DbChar dbc)
	{
		return null;
	}
	
	public static DbDouble PopulationStdDev(DbNumber dbnr, DbChar dbc)
	{
		return null;
	}
	
	public static DbDouble StdDev(DbNumber dbnr)
	{
		return null;
	}
	
	public static DbDouble StdDev(DbNumber dbnr, DbChar dbc)
	{
		return null;
	}

	public static DbDouble PopulationVariance(DbNumber dbnr)
	{
		return null;
	}
}
