/*
 * A user-defined query parameter whose settings are kept as named properties: prompt text, type,
 * candidate values, limits, formatter expression, binding operation, default index, binding
 * description, and column, columns and distinct settings. Most behaviour goes through ParamDesc:
 * getParamDesc builds a new ParamDesc from the current properties on each call, and getValue,
 * getInfo, getColDesc, checkParameter and equalsTo all read from that object. createParameter and
 * setParameter copy a ParamDesc back into the properties, and getDefaultValue picks from the
 * values vector by the stored index. The parent is expected to be a JetUDatabase.
 */
package jet.universe;

import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;

/**
 * Describes parameter defined by the user. These parameters may be used
 * in queries.
 */
public class JetUParameter extends JetUResourceEntity
{
	/**Prompt text.*/
	private JetString promptText = new JetString (this, "PromptText");
	/**Type of the parameter.*/
	public JetString type = new JetString (this, "Type");
	/**Parameter values.*/
	private JetVector vValue = new JetVector (this, "Value");
	/**Limit values.*/
	private JetVector vLimit = new JetVector (this, "Limit");
	
	/**User formatter expression to display parameter value if used in queries.*/
	private JetString userFormat = new JetString (this, "UserFormat", "");
	
	public JetString objName = new JetString(this, "ObjName");
	
	public JetString objParamName = new JetString(this, "ObjParamName");

	/**
	 * Used to store column name whose data range will be used 
	 * to constitute parameter limit value.
	 */
	public JetString column = new JetString(this, "Column");
	/**
	 * Neither constructor takes columns, column or distinct, so createParameter and createNew set
	 * them afterwards; getParamDesc copies them out and setParameter copies them back.
	 */
	public JetVector columns = new JetVector(this, "Columns");
	public JetBoolean distinct = new JetBoolean(this, "Distinct");
	/**Index of the default value.*/
	private JetNumber index = new JetNumber (this, "DefaultNo", -1);
	/**
	 * Operation that should be applied with value to bind the
	 * parameter to database (may be used in sql generation when
	 * forming WHERE sql clause, for example).
	 */
	private JetNumber operation = new JetNumber (this, "Operation", -1);
	
	/**Binding description*/
	private JetString binding = new JetString (this, "Binding");
		
	public static JetUParameter createParameter(ParamDesc paramDesc)
	{
		// An empty description is passed to the constructor, and createDescription runs only after
		// column, columns and distinct have also been copied.
		JetUParameter param = new JetUParameter(paramDesc.getName(), "",
												paramDesc.getType(), paramDesc.getPrompt(),
												paramDesc.getLimit(), paramDesc.getValues(),
												paramDesc.getFormat(), paramDesc.getOperation(),
												paramDesc.getDefaultIndex());
		param.column.set(paramDesc.getColumn());
		param.columns.set(paramDesc.getColumns());
		param.distinct.set(paramDesc.isDistinct());
		param.createDescription();

		return param;
	}

	public JetUDatabase getDatabase()
	{
		// The cast throws ClassCastException if the parent is not a JetUDatabase.
		return (JetUDatabase)getParent();
	}
	
	/**Returns operation should be used with value to bind to the database
	 * (in parameter comparison, for example).
	 */
	public int getOperation()
	{
		return operation.get();
	}
	
	/**
	 * Returns default value.
	 */
	public String getDefaultValue()
	{
		// Example: values [A, B, C] with index 1 give B, while index -1 or 5 falls back to the
		// last value C; an empty vector gives an empty string.
		int ind = index.get();
		Vector values = vValue.get();
		if (values.size() == 0)
		{
			return "";
		}
		else if (ind != -1 && ind < values.size())
		{
			return (String)values.elementAt(ind);
		}
		else
		{
			return (String)values.lastElement();
		}
	}

	public DbValue getValue()
	{
		// The value comes from a ParamDesc built from the current properties.
		return getParamDesc().getValue();
	}
	
	/**
	 * Sets the default value.
	 * 
	 */
	public void setDefaultValue(String strDefValue)
	{
		// If the value is already present, only the index moves to it; otherwise it is appended
		// and the index is left unchanged. So with values [A, B] and index -1,
		// setDefaultValue("C") gives [A, B, C] and default C, but with index 0 the default stays
		// A.
		int nIndex = vValue.get().indexOf(strDefValue);
		if (nIndex > -1)
		{
			index.set(nIndex);
			return;
		}

		vValue.add(strDefValue);
	}

	public String toString()
	{
		// getDefinition calls getColDesc, so building this string also builds a ParamDesc.
		return getDefinition();
	}

	public JetUParameter()
	{
        super();
	    guiField.set ("Standard_ParamField");
	}
	
	public JetUParameter (String resourceName, String resourceDesc, String prompt, String resourceType, String defaultValue)
	{
		// The prompt and type arguments swap places here because the nine-argument constructor
		// takes the type before the prompt. Values become a one-element vector and limits an empty
		// vector, and with index -1 the single value is the default.
		this (resourceName, resourceDesc, resourceType, prompt, null, null, null, -1, -1);

		Vector def = new Vector (1);

		def.addElement (defaultValue);

		vValue.set (def);
		vLimit.set (new Vector ());
	}

	public JetUParameter (String resourceName, String resourceDesc, String resourceType, 
						  String prompt, Vector limits, Vector values, 
						  String fmt, int operation, int index)
	{
		super (resourceName, resourceDesc);

	    guiField.set ("Standard_ParamField");
	    
		promptText.set (prompt);
		type.set (resourceType);
		vValue.set (values);
		vLimit.set (limits);
		this.userFormat.set(fmt);
		this.operation.set (operation);
		// An index of -1 makes getDefaultValue fall back to the last value.
		this.index.set (index);
	}
	
	/**
	 * Returns formatter expression defined for the parameter.
	 */
	public String getFormat()
	{
		return this.userFormat.get();
	}
	
	public boolean canBinding()
	{
		Vector values = this.vValue.get();
		// True only for a String-typed parameter (case ignored) whose values are exactly ASCENDING
		// and DESCENDING, in either order; a size of 2 plus both entries rules out any other
		// values.
		if (type.get().equalsIgnoreCase ("String") && 
			values.size() == 2 && 
			values.contains("ASCENDING") && values.contains("DESCENDING"))
		{
			return true;
		}
		return false;
	}
	
	public void checkParameter(Locale locale) throws InvalidParameterException
	{
		ParamDesc paramDesc = getParamDesc();
		// Values and limits are reassigned from the ParamDesc before initParam runs, and any
		// InvalidParameterException from initParam reaches the caller.
		vValue.set(paramDesc.getValues());
		vLimit.set(paramDesc.getLimit());
		paramDesc.initParam(locale);
	}

	public Vector getValues()
	{
		return this.vValue.get();
	}

	void initGUIFieldObject (JetObject jetObject)
	{
		jetObject.nameToProperty ("Parameter").set (getResourceName ());
	}

	public Vector getLimit()
	{
		return vLimit.get();
	}
	
	/**
	 * Specifies binding description.
	 */
	public void setBinding(String binding)
	{
		this.binding.set(binding);
	}
	
	/**
	 * Returns binding description, or null if none is set.
	 */
	public String getBinding()
	{
		String description = binding.get();
		// An empty binding maps to null, which is what getParamDesc passes on when no binding is
		// set.
		return description.equals("") ? null : description;
	}
	
	/**
	 * Returns index of the default value.
	 */
	public int getDefaultIndex()
	{
		return this.index.get();
	}

	public SymbolInfo getInfo()
	{
		return getParamDesc().getInfo();
	}
	
	public DbColDesc getColDesc()
	{
		ParamDesc paramDesc = getParamDesc();
		// The descriptor is cloned before sqlType is overwritten, so the object returned by
		// ParamDesc is not changed.
		DbColDesc dbColDesc = (DbColDesc)paramDesc.getColDesc().clone();
		// Data type codes 3 and 4 are remapped to DECIMAL and BIT; any other code keeps the
		// sqlType from ParamDesc.
		switch (paramDesc.getInfo().getDataType())
		{
			case 3:
				dbColDesc.sqlType = Types.DECIMAL;
				break;
			case 4:
				dbColDesc.sqlType = Types.BIT;
				break;
		}
		addCaseSensitiveInfo(dbColDesc);
		addEncodingPattern(dbColDesc);

		return dbColDesc;
	}

	/**
	 * Returns prompt text for the parameter.
	 */
	public String getPrompt()
	{
		return this.promptText.get ();
	}
	
	/**
	 * Sets new prompt text.
	 */
	public void setPrompt(String prompt)
	{
		this.promptText.set (prompt);
	}

	/**
	 * Returns parameter type.
	 */
	public String getType()
	{
		return this.type.get ();
	}

	/**Returns parameter definition
	 */
	public String getDefinition ()
	{
        return new StringBuffer()
            .append("Prompt: ").append(this.promptText.get())
            .append(", Type: ").append(this.type.get())
            .append(", Limitation: ").append(this.vLimit.get())
            .append(", Default value: ").append(this.vValue.get())
            .append(", User Format: ").append(this.userFormat.get())
            .append(", Operation: ").append(this.operation.get())
            .append(", Index: ").append(this.index.get())
            .append(", dbColDesc: ").append(this.getColDesc())
            .toString();
	}
	
	public boolean equalsTo(JetUParameter parameter)
	{
		return getParamDesc().equals(parameter.getParamDesc());
	}

	JetObject getDefaultGUIFieldObject ()
	{
		// loaded by name; null if the class is not available
		Class clazz = null;
		try
		{
			clazz = Class.forName("jet.report.JetRptParameterField");
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		try
		{
			// The class needs an accessible no-argument constructor; instantiation or access
			// failures also give null instead of throwing.
			return(JetObject)clazz.newInstance();
		}
		catch (InstantiationException e)
		{
			return null;
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}
	
	public ParamDesc getParamDesc()
	{
		// Binding goes through getBinding, so an unset binding arrives as null.
		ParamDesc paramDesc = new ParamDesc(name.get(), type.get(), promptText.get(), 
											vLimit.get(), vValue.get(), userFormat.get(), 
											operation.get(), this.index.get(), getBinding());
		paramDesc.setColumn(column.get());
		paramDesc.setColumns(columns.get());
		paramDesc.setDistinct(distinct.get());

		return paramDesc;
	}
	
	public void setParameter(ParamDesc paramDesc)
	{
		// The name and the binding are not taken from paramDesc; only the properties below change.
		promptText.set(paramDesc.getPrompt());
		type.set(paramDesc.getType());
		vValue.set(paramDesc.getValues());
		vLimit.set(paramDesc.getLimit());
		userFormat.set(paramDesc.getFormat());
		operation.set(paramDesc.getOperation());
		index.set(paramDesc.getDefaultIndex());
		column.set(paramDesc.getColumn());
		columns.set(paramDesc.getColumns());
		distinct.set(paramDesc.isDistinct());
	
		createDescription();
	}

	public JetUParameter createNew()
	{
		// The copy gets the resource name, description and parameter settings; binding, objName
		// and objParamName are not copied.
		JetUParameter param = new JetUParameter(getResourceName(), getDesc(),
												getType(), getPrompt(), getLimit(),
												getValues(), getFormat(), getOperation(),
												getDefaultIndex());
		param.column.set(column.get());
		param.columns.set(columns.get());
		param.distinct.set(distinct.get());
		return param;
	}
}
