/*
 * Describes one column for SQL building: its real name, its JDBC type code and size details, and
 * an optional mapped name. Display and quoting choose between the real name and the mapped name.
 * getName and getQuotedName look the mapped name up in an SQLMapInfo column map when one is given.
 * canJoin decides whether two columns have compatible types for a join, and getCopy duplicates a
 * column together with its mapping state.
 */
package toolkit.db;

import toolkit.db.api.SQLMapInfo;

public class PsqlColumn {
  // 列名
  public String name = null;
  /**
   * -1 marks a type that the default constructor left unset.
   */
  public int type = -1;
  public String type_name = null;
  public int precision = 0;
  public int length = 0;
  public int scale = 0;
  public int radix = 10;
  public int nullable = 0;
  public String remarks = null;

  //映射的名字
  public String mappingName = null;

  /**
   * Set only through setShowMappingName and getCopy; the no-argument getShowName reads it.
   */
  private boolean bShowMappingName = false;

  public boolean isShowMappingName(){
	return bShowMappingName;
  }

  public String toString() {
		return this.getClass().getName()+
		"@"+Integer.toHexString(this.hashCode())+
			" "+name+
			  "(" + mappingName + ")";
  }

  public PsqlColumn() {

  }


  public PsqlColumn(String name, int type,String type_name, int precision, int length, int scale,int radix, int nullable, String remarks) {
    this.name=name;
    this.type=type;

    this.type_name=type_name;

    this.precision=precision;
    this.length=length;
    this.scale=scale;
    this.radix=radix;
    this.nullable=nullable;
    this.remarks=remarks;
  }

  //some type can join to each other
  public static boolean canJoin(PsqlColumn pcol1, PsqlColumn pcol2) {

	boolean rs = false;
	if(pcol1 == null || pcol2 == null) {
	  return false;
	}

	int i = pcol1.getType();
	int j = pcol2.getType();

	// Equal types join at once, except OTHER, which never joins even with itself. Two columns left
	// at the default type -1 do join.
	if(i == j && j != java.sql.Types.OTHER)
	{
	  rs = true;
	  return rs;
	}

	// Otherwise both types must fall in the same family: integers, binaries, character strings, or
	// decimal and floating numbers. For example, INTEGER with BIGINT joins, but INTEGER with
	// DECIMAL does not.
	switch(i)
	{
	  case java.sql.Types.INTEGER:
	  case java.sql.Types.SMALLINT:
	  case java.sql.Types.TINYINT:
	  case java.sql.Types.BIGINT:
	  {
	   switch(j)
	   {
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BIGINT:
		 rs =  true;
	   }

	   break;
	  }

	  case java.sql.Types.BINARY:
	  case java.sql.Types.VARBINARY:
	  case java.sql.Types.LONGVARBINARY:
	  {
	   switch(j)
	   {
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
		 rs =  true;
	   }

	   break;
	  }

	  case java.sql.Types.CHAR:
	  case java.sql.Types.VARCHAR:
	  case java.sql.Types.LONGVARCHAR:
	  {
	   switch(j)
	   {
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
		 rs =  true;
	   }
	   break;
	  }

	  case java.sql.Types.NUMERIC:
	  case java.sql.Types.DECIMAL:
	  case java.sql.Types.REAL:
	  case java.sql.Types.FLOAT:
	  case java.sql.Types.DOUBLE:
	  {
	   switch(j)
	   {
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
		 rs =  true;
	   }

	   break;
	  }

	  default:
	   rs =  false;
	}

	return rs;
  }

  public int getScale()
  {
	return scale;
  }

//映射的名字
  public void setMappingName(String name) {
    mappingName = name;
  }

  public String getMappingName() {
    return mappingName;
  }

  public String getShowName() {
    return getShowName(bShowMappingName);
  }


  public String getShowName(boolean bShowMappingName) {
    String name = "";
    // The mapped name is used only when it is requested and present; otherwise the real name is
    // returned.
    if(bShowMappingName) {
      if(mappingName == null)
        name = this.name;
      else
        name = mappingName;
    }
    else
      name = this.name;

    return name;
  }

  //get a copy of itself
  public PsqlColumn getCopy() {
    PsqlColumn pcol = new PsqlColumn(this.name, this.type, this.type_name, this.precision, this.length, this.scale, this.radix, this.nullable, this.remarks);
    // The mapping name and the display flag are not constructor arguments, so they are set after
    // construction.
    pcol.setMappingName(this.mappingName);
    pcol.setShowMappingName(this.bShowMappingName);

	return pcol;
  }

  public int getNullable()
  {
	return nullable;
  }

  public void setName(String name)
  {
	this.name=name;
  }

  public String getName() {
    return getName(null);
  }

  public String getName(SQLMapInfo map) {
  	if(map == null) {
	  return this.name;
	}
  	// With a map, the result comes from the map's column entries keyed by the upper-cased mapped
  	// name, not from this.name.
  	return (String)map.getColMap().get(mappingName.toUpperCase());
  }

  public String getQuotedName(String preferQuote,String left, String right,SQLMapInfo info)
   {
	return PsqlColumn.getQuotedName(name,mappingName,preferQuote,left,right,info);
  }

  public static String getQuotedName(String realName,String abstractName,String preferQuote,String left, String right,SQLMapInfo info)
   {
  // Without info, the real name is used. With info, the abstract name is upper-cased and looked up
  // in the column map, and the result goes to DbTools.quotedWhenNeed along with the quote
  // settings.
  String result = (info==null?realName:(String)info.getColMap().get(abstractName.toUpperCase()));
  return DbTools.quotedWhenNeed(result,preferQuote, left, right);
  }


  public void setType(int type)
  {
	this.type=type;
  }

  public int getType()
  {
	 return type;
  }

    public void setShowMappingName(boolean b)
  {
	  bShowMappingName = b;
  }

  public int getPrecision() {
    return precision;
  }

}
