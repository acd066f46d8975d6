/*
 * Links a from-entity and a to-entity with a type code and key names; setEntities stores both ends
 * and registers this relationship with each entity, so neither may be null.
 */
package jet.datasource.sanfrancisco.gui;

public class Relationship
{
	String strFromKey, strToKey;
	Entity entFrom = null;
	Entity entTo = null;
	int iType;

	public Relationship(int iType, String strFromKey, String strToKey)
	{
		this.iType = iType;
		this.strFromKey = strFromKey;
		this.strToKey = strToKey;
	}
	public void setEntities(Entity from, Entity to)
	{
		entFrom = from;
		entTo = to;
		from.addFromRelationship(this);
		to.addToRelationship(this);
	}
	public Entity getFromEntity()
	{
		return entFrom;
	}
	public Entity getToEntity()
	{
		return entTo;
	}
}
