/*
 * Describes one column of a user data source, storing its index, path, name and SQL type metadata
 * as persisted number and string properties. Its parent is the JetUUserDataSource it belongs to,
 * and the queriable, class and queriable names are all derived from that parent. Table lookups
 * return null because the column has no table. Instances come from ColumnInfo metadata or from the
 * no-argument constructor, and cloneEntity copies them while equalsTo compares them.
 */
package jet.universe;

import guitools.GuiUtil;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;

public class JetUUDSField extends JetUResourceEntity implements JetUDBField, JetUQueriableField
{
	public JetNumber columnIndex = new JetNumber(this, "ColumnIndex");
	/**
	 * Neither constructor sets this; only setColMappingIndex does.
	 */
	public JetNumber columnMappingIndex = new JetNumber(this, "ColumnMappingIndex");
	public JetString colName = new JetString(this,"ColumnName");
	/**
	 * Path within the column tree, which the no-argument constructor starts at
	 * ColumnInfoTree.strRoot.
	 */
	public JetString pathString = new JetString(this,"PathString");   
	public JetNumber sqlType = new JetNumber(this,"SQLType");
	public JetNumber precision = new JetNumber(this,"Precision");
   public JetNumber length = new JetNumber(this,"Length");
	public JetNumber scale = new JetNumber(this,"Scale");
	public JetNumber radix = new JetNumber(this,"Radix");
	public JetNumber nullable = new JetNumber(this,"Nullable");
	/**
	 * Both constructors start this at -1.
	 */
	public JetNumber autoGroupIndex = new JetNumber(this,"AutoGroupIndex");
	
	
	/**
	 * The parent data source is the queriable object, and this returns null when the field has no
	 * parent.
	 */
	public JetUQueriable getQueriable() 
	{
		return getUDS();
	}

   public int getPrecision() {
      return precision.get();	
   }
	
	public int getAutoGroupIndex() 
	{
		return autoGroupIndex.get();
	}
	
	public void setAutoGroupIndex(int i) 
	{
		autoGroupIndex.set(i);
	}
	
	public String getFldName() 
	{
		return colName.get();
	}
	
	public int getColIndex()
	{
		return columnIndex.get();
	}
	
	
	public String getPathString() {
		return pathString.get();
	}
	
   public int getNullable() {
      return nullable.get();
   }
	
	public void setNullable( int iNullable) {
	  nullable.set( iNullable );
	}//end of setNullable 

	
	public int getSqlType()
	{
		return sqlType.get();
	}
	
	public void setSqlType( int sqlType) {
	   this.sqlType.set( sqlType );
	}

	public int getLength() {
      return length.get();
   }
	
	public void setLength( int len) {
	   length.set( len );
	}
	
	public int getScale() {
      return scale.get();
   }
	
	public void setScale (int scale) {
	    this.scale.set( scale );
	}
	
	public int getColMappingIndex() {
	   return columnMappingIndex.get();
	}
	
	public void setColMappingIndex( int iIndex) {
	   columnMappingIndex.set( iIndex );
	}
	
	public void setColIndex( int idx) {
	   columnIndex.set( idx );
	}
	
	public void setFldName( String strName ) {
	
	   colName.set( strName );
	}
	public void setPrecision ( int precision ) {
	   this.precision.set( precision);
		return;
	}
	
	public void setPathString( String strPath ) {
	   this.pathString.set( strPath );
		return ;
	}
	/**
	 * Casts the parent, so it returns null when there is no parent and throws ClassCastException
	 * under any other container type.
	 */
	public JetUUserDataSource getUDS()
	{
		return (JetUUserDataSource)getParent();
	}
	
	public JetUUDSField() 
	{
	   super();
		pathString.set( ColumnInfoTree.strRoot );  
		autoGroupIndex.set(-1);
	}

	/**
	 * Constructor JetUUDSField.
	 * @param resourceName
	 */
	public JetUUDSField(String resourceName, String desc, String pathString, ColumnInfo colInitInfo)
	{
		// Copies each ColumnInfo attribute into its property; columnMappingIndex is not taken from
		// ColumnInfo.
		super(resourceName, desc );
		this.columnIndex.set( colInitInfo.iIndex );
		this.pathString.set( pathString );
		
		this.colName.set(colInitInfo.strName);
		this.sqlType.set(colInitInfo.iSQLType);
		this.precision.set(colInitInfo.iPrecision);
		this.length.set(colInitInfo.iLength);
		this.scale.set(colInitInfo.iScale);
		this.radix.set(colInitInfo.iRadix);		
		this.nullable.set(colInitInfo.iNullable);
		this.autoGroupIndex.set(-1);
	}
	
	public String getDefinition() {
	  return null;
	}
	
	/**
	 * Builds the descriptor from name, SQL type, precision, scale and nullability, leaving out
	 * length and radix, then passes it through the two helper calls before returning it.
	 */
	public DbColDesc getColDesc() {
		DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		addCaseSensitiveInfo(colDesc);
		addEncodingPattern(colDesc);
		return colDesc;
	}

	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("UDS Column[").append(this.getResourceName()).append("|");
		strBuffer.append(this.getClassName()).append("|").append(this.getFldName()).append(" ]");
		return strBuffer.toString();
	}
	
	/**
	 * Gives the same value as getQueriableName: the owning data source's resource name, or null
	 * when the field has no parent.
	 */
	public String getClassName() {
	  JetUDBTreeNode    uds = getUDS();
	  
	  if( null != uds ) return uds.getResourceName();
	  else return null;

	}
	
	public String getQueriableName() {
		JetUDBTreeNode    uds = getUDS();
		if( null != uds ) return uds.getResourceName();
		else return null;
	}
	
	/*
	 * return the table this field belong to, it always return null for uds field;
	 */
	public JetUTableView getTable() {
	  return null;
	}

	public String getTableName() {
	  return null;
	}
	
	/*
	 * clone a new udsfield
	 */
	public JetUUDSField cloneEntity( ) {
	   // Starts from the no-argument constructor, so the copy has no parent and an auto-group
	   // index of -1. Of this class's properties, only columnMappingIndex and autoGroupIndex are
	   // not copied.
	   JetUUDSField fld = new JetUUDSField();
		fld.setResourceName( getResourceName() );
		fld.setDesc( getDesc() );
		fld.setColIndex( getColIndex() );
		fld.setFldName(getFldName());
		fld.setSqlType(getSqlType() );
		fld.setPrecision(getPrecision());
		fld.setLength(getLength());			
		fld.setScale(getScale());
		fld.setRadix(getRadix());		
		fld.setNullable(getNullable());
		fld.setPathString(getPathString());
		return fld;
	}

	public int getRadix() {
		return radix.get();
	}
	
	public void setRadix(int i) {
		radix.set(i);
	}
	
	/**
	 * Compares the column name case-insensitively, the path string exactly, and then each numeric
	 * attribute including the column index, returning at the first difference. Resource name,
	 * description, mapping index and auto-group index are ignored.
	 */
	public boolean equalsTo( JetUUDSField field ) {
	   if( false == GuiUtil.areEqualIgnoreCase( getFldName(), field.getFldName()) ) return false;      
	      if( !GuiUtil.areEqual( getPathString(), field.getPathString()))  return false;
	         if(  getSqlType() !=  field.getSqlType())  return false;
	            if(  getPrecision() != field.getPrecision() )  return false;
	               if(  getLength() != field.getLength() )  return false;
	                  if(  getScale() != field.getScale() )  return false;
	                     if(  getRadix() != field.getRadix() )  return false;
	                        if(  getNullable() != field.getNullable() )  return false;
	                           if(  getColIndex() != field.getColIndex())  return false;
	                              return true;         
	}//end of equalsTo
	

}
