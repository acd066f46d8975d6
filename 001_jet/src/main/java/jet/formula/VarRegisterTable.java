/*
 * Routes symbol registration to three stores: the caller-supplied global VarsTable, a local
 * VarsTable owned by this instance, and a table of method fields whose ghost value is used as a
 * reference count starting at 1. User objects live in the global table under their name prefixed
 * with "~".
 */
package jet.formula;

import java.util.Hashtable;

class VarRegisterTable
{
  VarsTable gtab, ltab;
  Hashtable metfld;   

	public void putMetFld(SymbolInfo s) 
	{
		s.setGhost(1);  // the ghost value is the field's reference count
		metfld.put(s.getSymName(), s);
	}
	
	public SymbolInfo getMetFld(String name)
	{ return (SymbolInfo)metfld.get(name); }

	public boolean putUserObj(String name, String value)
	{ return gtab.addUserObj("~" + name, value); }

	public String getUserObj(String name)
	{ return gtab.checkUserObj("~" + name); }

	/**
	 * Like the decrement and getter, this needs a prior putMetFld for the name; otherwise the
	 * lookup yields null and throws.
	 */
	public void incFldRefCnt(String name)
	{
		SymbolInfo s = (SymbolInfo)metfld.get(name);
		s.setGhost(s.getGhost()+1);
	}

	public VarRegisterTable(VarsTable vt)
	{
		ltab = new VarsTable();
		metfld = new Hashtable();
		gtab = vt;
	}

	public void decFldRefCnt(String name)
	{
		SymbolInfo s = (SymbolInfo)metfld.get(name);
		s.setGhost(s.getGhost()-1);
	}

	public boolean putLVar(SymbolInfo var)
	{ return ltab.addLVar(var); }

	public SymbolInfo getLVar(String name)
	{ return ltab.checkVar(name); }

	public int getFldRefCnt(String name)
	{ 
	  SymbolInfo s = (SymbolInfo)metfld.get(name);
	  return s.getGhost(); 
	}

	public boolean putGVar(GSymbolInfo g)
	{ return gtab.addGVar(g); }

	public SymbolInfo getGVar(String name)
	{ return gtab.checkVar(name); }
}
