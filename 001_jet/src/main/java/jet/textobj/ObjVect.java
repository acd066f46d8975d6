/*
 * Keeps an ordered list of child objects of one named kind next to the ordinary properties
 * inherited from Obj. addProp sends children of that kind into the list and everything else to the
 * inherited handling. RTF output, cloning and dumping all walk the list in order.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.util.ObjBuf;

public class ObjVect extends Obj implements Vect
{
	String subname;
	ObjBuf subObjs = new ObjBuf();
	public ObjBuf getSubObjs() { return subObjs; }

	ObjVect()
	{
	}

	public final Obj getSubProp(int index)
	{
		return (Obj)subObjs.objAt(index);
	}

	public void addProp(Obj prop)
	{	
		// The name set through setSubObjName decides matching at insertion time, so it has to be
		// set before children arrive.
		if (prop.isObj(subname))
		{
			subObjs.add(prop);
			prop.setOwner(this);
			setModified();
		}
		else
			super.addProp(prop);
	}

	public final int size()
	{
		return subObjs.size();
	}

	/**
	 * Only the sub-objects are written here; no inherited properties are emitted.
	 */
	public void toRTF(DataOutputStream str)
		throws IOException
	{
		for (int i=0; i<size(); i++)
		{
			((Obj)(subObjs.objAt(i))).toRTF(str);
		}
	}

	public Obj deepClone(DLLBufable owner, boolean insert)
	{
		ObjVect instance = (ObjVect)super.deepClone(owner, insert);
		for (int i=0; i<size(); i++)
			instance.addProp(getSubProp(i).deepClone());
		return instance;
	}

	public void dump(int indent, boolean fullDump)
	{
		super.dump(indent, fullDump);
		if (fullDump)
		{
			outIndent(indent+1);
			JDebug.INFO("dump Vect props of "+this+", size "+subObjs.size() +":");
			for (int i=0; i<subObjs.size(); i++)
				(((Obj)(subObjs.objAt(i)))).dump(indent, true);
		}
	}

	public String getSubObjName()
	{
		return subname;
	}

	public void setSubObjName(String name)
	{
		subname = name;
	}
}
