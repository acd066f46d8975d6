/*
 * Name-keyed Hashtable holding variable symbols and, beside them, user-object strings. Locals are
 * added only under new names. A repeated global is accepted without replacing the stored entry
 * when its declare formula and data type match and the stored entry's attribute is not 10. clear()
 * re-seeds the built-in globals after emptying, while clearUp() empties without them.
 */
package jet.formula;

import java.util.Hashtable;

public  class VarsTable extends Hashtable 
{

    public SymbolInfo checkVar(String varName)
    { return (SymbolInfo)get(varName); }

    public boolean addGVar(GSymbolInfo var)
    {
        String varname = var.getSymName();
        boolean result = false;
        SymbolInfo vx = checkVar(varname);
 
        if (vx == null)
        {
            put(varname, var);
            result = true;
        }
        else if ((vx.getAttr() != 10) && ((GSymbolInfo)vx).getDeclareFormula().equals(var.getDeclareFormula()) 
            && var.getDataType() == vx.getDataType())
            result = true; // a duplicated var with the same formula and type
                           // is accepted, otherwise the add fails.
 
        return result;
    }
 
	public boolean addUserObj(String name, String username)
	{
		boolean result = false;
		String oldName = checkUserObj(name);

		// A name may be rebound only to the user name it already has, e.g. adding "~a" as "x"
		// twice succeeds while a later "y" returns false and keeps "x".
		if (oldName == null || username.equals(oldName))
		{
			put(name, username);
			result = true;
		}

		return result;
	}

	public String checkUserObj(String name)
	{
		return (String)get(name);
	}


    /**
     * Hashtable's constructor does not call this, so a new table holds no built-ins until clear is
     * called; each built-in name is added once into an empty table and so always succeeds.
     */
    public void clear()
    {
      super.clear();

      // add built-in variable
      addGVar(new GSymbolInfo(null, "USERNAME", null, 
		5, -1, 10, -1,
		true, 256, 0));
      addGVar(new GSymbolInfo(null, "PRINTDATE", null, 
		6, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "PRINTTIME", null,
		7, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "FETCHDATE", null,
		6, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "FETCHTIME", null,
		7, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "MODIFIEDDATE", null, 
		6, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "MODIFIEDTIME", null,
		7, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "RECORDNUMBER", null, 
		1, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "GROUPNAME", null, 
		5, -1, 10, -1,
		true, 256, 0));
      addGVar(new GSymbolInfo(null, "GROUPNUMBER", null, 
		1, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "TOTALGROUPNUMBER", null, 
		1, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "PAGENUMBER", null, 
		1, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "TOTALPAGENUMBER", null, 
		1, -1, 10, -1,
		true, 0, 0));
      addGVar(new GSymbolInfo(null, "SQLSTATEMENT", null, 
		5, -1, 10, -1,
		true, 4096, 0));
    }

    public boolean addLVar(SymbolInfo var)
    {
        String varname = var.getSymName();
        boolean result = false;

        // Any existing entry, built-in or global, blocks the add; no matching duplicate is
        // accepted here.
        if  (checkVar(varname) == null) 
        {
            put(varname, var);
            result = true;
        }

        return result;
    }

    // clearUp only clears the variables, without adding the built-in ones.
    public void clearUp() { super.clear(); }
}
