/*
 * A stored-procedure parameter whose position, name, direction, SQL type and type name, precision,
 * length, scale, radix, nullable flag and string value are kept as properties. initialize
 * registers the three direction entries on the type enumeration, and both constructors call it
 * before anything else uses the type. The direction code decides isINParameter and isOUTParameter.
 * The parent is treated as the owning JetUProcedure, and getColDesc and getDefinition return null,
 * so toString does too.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ParaInterface;
import toolkit.db.ProcParaInfo;

/**
 * Parameter of a stored procedure.
 */
public class JetUProcParameter extends JetUResourceEntity
	implements ParaInterface
{
	public JetNumber index = new JetNumber (this, "Index");
	public JetString parameterName = new JetString (this, "ParameterName");
	public JetEnumeration type = new JetEnumeration (this, "Type");
	public JetNumber sqlType = new JetNumber (this, "SQLType");
	public JetString sqlTypeName = new JetString (this, "SQLTypeName");
	public JetNumber precision = new JetNumber (this, "Precision");
	public JetNumber length= new JetNumber (this, "Length");
	public JetNumber scale = new JetNumber (this, "Scale");
	public JetNumber radix = new JetNumber (this, "Radix");
	public JetNumber nullable = new JetNumber (this, "Nullable");
	public JetString value = new JetString (this, "Value");
	
	// parameter kinds: 1 = IN, 2 = INOUT, 4 = OUT
	protected void initialize()
	{
		type.add("IN", new Integer(1));
		type.add("INOUT", new Integer(2));
		type.add("OUT", new Integer(4));
	}
	
	public JetUProcParameter()
	{
		super();
		// The enumeration is a per-instance field, so each new object needs its direction entries
		// registered again.
		initialize();
	}
	
	/**Creates new parameter object with specified name and description
	 */
	public JetUProcParameter (String resourceName, String description, 
							  ProcParaInfo paramInfo)
	{
		super (resourceName, description);
		
		initialize();
		
		// Every ProcParaInfo field is copied, including length, radix and value; the direction
		// code is wrapped in an Integer for the enumeration.
		this.index.set (paramInfo.iIndex);
		this.parameterName.set (paramInfo.strName);
		this.type.set (new Integer (paramInfo.iType));
		this.sqlType.set (paramInfo.iSQLType);
		this.sqlTypeName.set (paramInfo.strSQLTypeName);
		this.precision.set (paramInfo.iPrecision);
		this.length.set (paramInfo.iLength);
		this.scale.set (paramInfo.iScale);
		this.radix.set (paramInfo.iRadix);
		this.nullable.set (paramInfo.iNullable);
		this.value.set (paramInfo.value) ;
	}
	 
	/**Returns the parameter's name property.
	 * It can not be used as a unique identifier
	 */
	public String getParameterName ()
	{
		return this.parameterName.get ();
	}
	 
	/**
	 * Returns the parameter's name property.
	 * It can not be used as unique identifier
	 */
	public String getName ()
	{
		return getParameterName();
	}
	 
	/**Returns procedure the parameter belongs to
	 */
	public JetUProcedure getProcedure ()
	{
		// The cast assumes the parent is a JetUProcedure; with no parent this returns null.
		return (JetUProcedure)getParent ();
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
	 
	 /**
	 * Returns index of the parameter in its parent
	 */
	public int getIndex()
	{
		return index.get();
	}
	
	/**
	 * Sets index of the parameter in its parent
	 */
	public void setIndex (int index)
	{
		this.index.set (index);
	}
	
	public int getType()
	{
		return this.type.intValue ();
	}
	
	public void setType (int type)
	{
		this.type.set (new Integer (type));
	}
	
	public boolean isINParameter ()
	{
		// Example: type 2 (INOUT) makes both isINParameter and isOUTParameter true, 1 makes only
		// this one true, 4 only the OUT check, and any other code neither.
		return this.type.intValue () == 1 ||
			   this.type.intValue () == 2;
	}
	
	public boolean isOUTParameter ()
	{
		return this.type.intValue () == 4 ||
			   this.type.intValue () == 2;
	}
	 
	public int getSQLType ()
	{
		return this.sqlType.get ();
	}
	
	public void setSQLType (int sqlType)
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
	 
	public void set (String strValue)
	{
		// This writes the parameter name, not the value; setValue is what changes the value.
		this.parameterName.set (strValue);
	}
	 
	public String getValue ()
	{
		return this.value.get ();
	}
	
	public void setValue (String value)
	{
		this.value.set (value);
	}
	
	public String getSQLTypeName ()
	{
		return this.sqlTypeName.get ();
	}
	
	public void setSQLTypeName (String sqlTypeName)
	{
		this.sqlTypeName.set (sqlTypeName);
	}
	public DbColDesc getColDesc ()
	{
		return null;
	}

	/**Returns parameter definition
	 */
	public String getDefinition ()
	{
		return null;
	}

	public String toString ()
	{
		// getDefinition always returns null here, so this does too.
		return getDefinition ();
	}

	public String getProcedureName()
	{
		JetUDBTreeNode proc = getProcedure ();
		// Gives null when the parameter has no parent procedure.
		return (proc != null) ? proc.getResourceName() : null;
	}	
    
};
