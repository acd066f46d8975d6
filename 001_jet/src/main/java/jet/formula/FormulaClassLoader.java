/*
 * Defines classes from byte arrays and caches them by name, so each name is defined at most once
 * per loader; lookup by name alone reads only that cache.
 */
package jet.formula;

import java.util.Hashtable;

public class FormulaClassLoader extends ClassLoader
{
	Hashtable cache;
	public FormulaClassLoader()
	{
		super();
		cache = new Hashtable(10);
	}
	public synchronized Class defineClass(String classname,byte[] classArray) throws ClassNotFoundException
	{
		Class x = (Class)cache.get(classname);
		if (x==null)
		{
			// The bytes are defined with no name given, so the cache key is whatever name the
			// caller passes.
			x=defineClass(classArray,0,classArray.length);
			cache.put(classname,x);
			resolveClass(x);
		}
		return x;
	}
	public synchronized Class defineClass(String classname) throws ClassNotFoundException
	{
		Class x = (Class)cache.get(classname);
		if (x==null) throw new ClassNotFoundException();
		return x;
	}
	public synchronized Class loadClass(String str,boolean dummy) throws ClassNotFoundException
	{
		// Ignores the resolve flag and the cache, resolving through Class.forName instead.
		return Class.forName(str);
	}
}
