/*
 * Keeps pools of objects for reuse, one pool per class, in a shared static table. recycleObject
 * files an object under its runtime class. getObject takes one from that class's pool, or creates
 * a new instance through the no-argument constructor when no pool exists yet. Both public methods
 * are synchronized on the class.
 */
package jet.thinviewer;

import guitools.toolkit.JDebug;

import java.util.Hashtable;

import jet.util.ObjectArray;

public class ViewerRecycler
{
	static Hashtable classes=new Hashtable(100);

	public ViewerRecycler(){}

	public synchronized static void recycleObject(Object o)
	{
		Class cl=o.getClass();
		ObjectArray array=(ObjectArray)classes.get(cl);
		if(array==null)
		{
			array=new ObjectArray(cl);
			classes.put(cl,array);
		}
		array.add(o);
	}

	private static Object createObject(Class cl)
	{
		Object ret=null;
		try
		{
			ret=cl.newInstance();
		}
		catch(Exception e)
		{
			JDebug.WARNING(e);
		}
		// null after a logged warning when instantiation fails.
		return ret;
	}

	public synchronized static Object getObject(Class cl)
	{
		Object ret=null;
		ObjectArray array=(ObjectArray)classes.get(cl);
		// Once a pool exists, the result always comes from ObjectArray.get, and no new instance is
		// created here.
		if(array==null)
			ret=createObject(cl);
		else
			ret=array.get();
		return ret;
	}

}
