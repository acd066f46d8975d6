/*
 * A stored-procedure result column whose index, name, SQL type, precision, length, scale, radix
 * and nullable flag are kept as properties. The parent is treated as the owning JetUProcedure,
 * which supplies both the queriable and its name; getTable and getTableName always return null.
 * getColDesc builds a DbColDesc from these properties, and equalsTo compares property values
 * rather than identity.
 */
package jet.universe;

import guitools.GuiUtil;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ProcColumnInfo;

/**
 * Result column of a stored procedure.
 */
public class JetUProcField extends JetUResourceEntity
	implements JetUDBField, JetUQueriableField
{
	public JetNumber columnIndex = new JetNumber (this, "ColumnIndex");
	public JetString colName = new JetString (this, "ColumnName");
	public JetNumber sqlType = new JetNumber (this, "SQLType");
	public JetNumber precision = new JetNumber (this, "Precision");
	public JetNumber length = new JetNumber (this, "Length");
	public JetNumber scale = new JetNumber (this, "Scale");
	public JetNumber radix = new JetNumber (this, "Radix");
	public JetNumber nullable = new JetNumber (this, "Nullable");

	public String toString()
	{
		// Format is ProcField[resource|procedure|column ]; the procedure part reads null when
		// there is no parent.
		return new StringBuffer("ProcField[")
						.append(this.getResourceName()).append("|")
						.append(getQueriableName()).append("|")
						.append(getFldName()).append(" ]")
						.toString();
	}
	
	public JetUProcField()
	{
		super();
	}
	
	/**
	 * Creates new procedure field object with specified name and description.
	 */
	public JetUProcField (String resourceName, String description, 
						  ProcColumnInfo columnInfo)
	{
		super (resourceName, description);
		
		// Length and radix are not set from the column info and keep their property defaults.
		this.columnIndex.set (columnInfo.iIndex);
		this.colName.set (columnInfo.strName);
		this.sqlType.set (columnInfo.iSQLType);
		this.precision.set (columnInfo.iPrecision);
		this.scale.set (columnInfo.iScale);
		this.nullable.set (columnInfo.iNullable);
	}
	 
	/**
	 * Returns procedure the field belongs to.
	 */
	public JetUProcedure getProcedure ()
	{
		// The cast assumes the parent is a JetUProcedure; with no parent this returns null.
		return (JetUProcedure)getParent ();
	}
	 
	public JetUTableView getTable()
	{
		return null;
	}
	 
	public String getTableName()
	{
		return null;
	}
	 
	public JetUQueriable getQueriable()
	{
		return getProcedure();
	}
	 
	public int getSqlType ()
	{
		return this.sqlType.get ();
	}

	public void setSqlType (int sqlType)
	{
		this.sqlType.set (sqlType);
	}
    
	public int getPrecision()
	{
		return this.precision.get ();
	}
	 
	public void setPrecision (int precision)
	{
		this.precision.set (precision);
	}
	 
	public int getLength()
	{
		return this.length.get ();
	}
	 
	public void setLength (int length)
	{
		this.length.set (length);
	}
	 
	public int getScale()
	{
		return this.scale.get ();
	}
	 
	public void setScale (int scale)
	{
		this.scale.set (scale);
	}
	 
	public int getRadix()
	{
		return this.radix.get ();
	}
	 
	public void setRadix (int radix)
	{
		this.radix.set (radix);
	}
	 
	public int getNullable ()
	{
		return this.nullable.get ();
	}
	 
	/**
 	 * Sets nullable property. See ProcColumnInfo.
	 */
	public void setNullable (int nullable)
	{
		this.nullable.set (nullable);
	}
	 
	public String getFldName()
	{
		return this.colName.get ();
	}
	 
	public String getQueriableName()
	{
		JetUDBTreeNode proc = getProcedure ();
		// Gives null when the field has no parent procedure.
		return (proc != null) ? proc.getResourceName() : null;
	}
	 
	public void setFldName (String fldName)
	{
		this.colName.set (fldName);
	}
	 
	/**
	 * Returns index of the field in its parent.
	 */
	public int getColIndex()
	{
		return columnIndex.get();
	}
	
	/**
	 * Sets index of the field in its parent.
	 */
	public void setColIndex (int index)
	{
		columnIndex.set (index);
	}
	
	 public DbColDesc getColDesc ()
	 {
		 // Length and radix take no part in the descriptor; case-sensitivity and encoding details
		 // are added after it is built.
		 DbColDesc dbColDesc=new DbColDesc (getFldName (),
								 getSqlType (),
								 getPrecision (),
								 getScale (), getNullable ());
		 addCaseSensitiveInfo(dbColDesc);
		 addEncodingPattern(dbColDesc);
		 return dbColDesc;
	 }

	/**Returns field definition
	 */
	public String getDefinition ()
	{
		return null;
	}
	
	/**
	 * Compares the properties of this field with another field.
	 */
	public boolean equalsTo(JetUProcField field)
	{
		// Names are compared with case ignored and every numeric property must match exactly,
		// including the column index; resource name and description are not compared. Example: ID
		// and id with equal numbers match, but the same name at a different index does not.
		if (GuiUtil.areEqualIgnoreCase(getFldName(), field.getFldName()) &&
			getSqlType() == field.getSqlType() &&
			getPrecision() == field.getPrecision() &&
			getLength() == field.getLength() &&
			getScale() == field.getScale() &&
			getRadix() == field.getRadix() &&
			getNullable() == field.getNullable() &&
			getColIndex() == field.getColIndex())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
