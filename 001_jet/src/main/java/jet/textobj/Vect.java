package jet.textobj;

import jet.util.ObjBuf;

/**
 * A prop that holds a list of sub objects of one kind (subname), such as the tab definitions of
 * "tabdefs" or the fonts of "fonttbl".
 * @see ObjVect
 * @see DestVect
 */
public interface Vect {
	public ObjBuf getSubObjs();
	public Obj getSubProp(int index);
	public void addProp(Obj prop);
	public int size();
	/**
	 * The subname: the kind of sub object that the list holds.
	 */
	public String getSubObjName();
	public void setSubObjName(String name);
}
