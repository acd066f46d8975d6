/*
 * Pairs a column name with a boolean flag; toString renders them as name|flag.
 */
package jet.universe.engine;

class UFakeColumn
{
	String name;
	boolean isFldInWhere;
	
	UFakeColumn(String columnName, boolean isFldInWhere)
	{
		this.name = columnName;
		this.isFldInWhere = isFldInWhere;
	}
	
	public String toString()
	{
		return name +"|"+ isFldInWhere;
	}
}
