/*
 * Holds entities keyed by getKey and a list of relationships. Adding an entity links it back to
 * this diagram, and adding a relationship links it to its from and to entities.
 */
package jet.datasource.sanfrancisco.gui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ERDiagram
{
Hashtable htEntities=new Hashtable();
Entity root;
Vector vecRelationships=new Vector();
public Enumeration getEntities()
{
	return htEntities.elements();
}
public void setRoot(Entity e)
{
	root=e;
}
public void addEntity(Entity e)
{
	// An entity whose key already exists replaces the earlier one.
	htEntities.put(e.getKey(),e);
	e.setERDiagram(this);
}
public Entity getEntityByName(String sKey)
{
	Object o=htEntities.get(sKey);
	if(o==null)
		return null;
	return (Entity)o;
}
/**
 * Returns the root entity; if none is set, the first entity without
 * incoming relationships becomes the root.
 */
public Entity getRoot()
{
    // The choice is cached in root. Hashtable order is unspecified, so with several candidates the
    // one picked is not fixed.
    if (root==null)
    {
        for (Enumeration e = getEntities();e.hasMoreElements();)
        {
            Entity entity=(Entity)e.nextElement();
            if (!entity.hasToRelationships())
            {
                root=entity;
                return entity;
            }
        }
        return null;
    }
    else
        return root;
}
public Enumeration getRelationships()
{
	return vecRelationships.elements();
}
public void addRelationship(Relationship r)
{
	vecRelationships.addElement(r);
	// Both keys are looked up at add time, so their entities must be added first; a missing key
	// passes null.
	r.setEntities((Entity)htEntities.get(r.strFromKey),(Entity)htEntities.get(r.strToKey));
}
}
