package jet.universe;

import java.awt.Event;
import java.sql.Types;

import jet.JResource;
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;

/*
JetUResourceEntity is the base class which represent the leaf nodes in the
resource explorer; only in when a resource entity is added to the resource
explorer it will get all its state and status fully setup; the resource
of its parent will ultimately get to "MapTable"
*/
public abstract class JetUResourceEntity extends JetUDBTreeNode
{
	public JetString guiField = new JetString(this, "GUIField");
	public JetUnitNumber displaywidth = new JetUnitNumber(this, "DisplayWidth");
	//0 default or UnitNumber

	/**
	 * This method retrieves the gui field associated with this entity
	 * @return Currently associated gui field
	 */
	public String getGUIField()
	{
		return (guiField.get());
	}

	/**
	 * This method sets the gui field associated with this entity
	 * @param szGUIField GUI field to be associated with
	 */
	public void setGUIField(String szGUIField)
	{
		guiField.set(szGUIField);
	}

	private static char chTransfer = '\\';
	private static String sQuote = "\"";

	public static String qutoedWhenNeed(String nm)
	{
		if (!canCastAsIdentifer(nm))
		{
			nm = sQuote + nm + sQuote;
		}
		return "@" + nm;
	}
	
	public abstract String toString();

	/**
	 * default guiFiled to Standard_DBField
	 */
	public JetUResourceEntity()
	{
		super();
		guiField.set("Standard_DBField");
		displaywidth.set(0);
	}

	public JetUResourceEntity(String n, String s)
	{
		super(n, s);
		guiField.set("Standard_DBField");
		displaywidth.set(0);
	}

	public boolean IsTypeSupported()
	{
		DbColDesc dcd = getColDesc();
		if (dcd != null)
			return SupportedSQLType.isSupported(dcd);
		else
			return true;
	}

	public void InitAfterCreate()
	{
		// The upper-case key must be set before AfterAdd, since the table is keyed by it.
		strNameInUpperCase = name.get().toUpperCase();
		//overwrite the description if there's no one set
		createDescription();
		AfterAdd();
	}

	public void AfterAdd()
	{
		UMapTable t = getMapTable();
		if (t != null)
			t.addElement(this);
	}

	public String getResourceNameString()
	{
		return qutoedWhenNeed(transferQuote(new String(name.get())));
	}

	public void addEncodingPattern(DbColDesc dcd)
	{
		JetUDatabase db = getDatabase();

		if (db != null)
		{
			JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
			if (conn != null)
			{
				// Pattern 0 keeps automatic encoding; 1 turns encoding on and 2 turns it off; any
				// other value only turns off automatic encoding.
				int encPat = conn.getEncodingPattern();
				if (encPat == 0)
				{
					dcd.setNotAutoEncode(false);
				}
				else
				{
					dcd.setNotAutoEncode(true);
				}

				if (encPat == 1)
				{
					dcd.setEncode(true);
				}

				if (encPat == 2)
				{
					dcd.setEncode(false);
				}
			}
		}
	}

	/**
	 * The old upper-case key is read before the rename so the table can find and re-key the entry.
	 */
	public void setResourceName(String n)
	{
		// keep the old upper-case name so the MapTable entry can be found
		String o = strNameInUpperCase;
		super.setResourceName(n);
		UMapTable t = getMapTable();
		if (t != null)
		{
			t.updateElementName(this, o);
		}
	}

	public boolean isMediaField()
	{
		boolean bResult = false;
		DbColDesc dcd = this.getColDesc();
		if (dcd != null)
		{
			bResult = (dcd.getSqlType() == Types.BINARY
					|| (dcd.getSqlType() == Types.LONGVARBINARY));
		}
		return bResult;

	}

	// concrete classes must overload it as an procedure
	// and to extract all necessary info into
	// an dbcolumndescription object, which will be used by
	// UTableField to lookup the DataValueFactory for accessing
	// the data
	// bind statically
	public abstract DbColDesc getColDesc();

	//should be overwritten in the derived class to meet the need
	void createDescription()
	{
		DbColDesc dcd = getColDesc();
		String desc = "";
		if (dcd != null)
		{
			desc = JResource.getMessage("CAT_41", Db.toTypeString(dcd.sqlType));
		}
		setDesc(desc);
	}

	// called by getGUIFieldObject() to initialize the object
	void initGUIFieldObject(JetObject jo)
	{
		jo.nameToProperty("ColumnName").set(getResourceName());
	}

	JetObject getDefaultGUIFieldObject()
	{
		Object newObj = null;
		try
		{
			newObj = Class.forName("jet.report.JetRptDBField").newInstance();
		}
		catch (java.lang.InstantiationException e)
		{
			return null;
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		return (JetObject) newObj;
	}

	/**
	 * create the object to be replaced when this field is dragged to
	 * the report; GUIField 1- explore UClazzTreeNode
	 */
	public JetObject getGUIFieldObject(StringBuffer szError)
	{
		String errMsg = null;
		JetObject jo = null;
		JetUUniverse uni = getUniverse();
		// Dereferences the universe, so the entity must already be in a tree.
		JetUClassTreeNode guiUTreeNode = uni.getGUINode(guiField.get());

		if (guiUTreeNode == null)
		{
			// the configured GUI node was not found
			errMsg = JResource.getMessage("CAT_18", guiField.get());
		}
		else
		{
			String fullJetcFileName = guiUTreeNode.getFullJetcFile();
			if (fullJetcFileName == null)
			{
				errMsg = JResource.getMessage("CAT_19", guiUTreeNode.getName());
			}
			else
			{
				ReportLoader prl = new ReportLoader(fullJetcFileName);
				try
				{
					jo = prl.loadObject();
				}
				catch (ReadFailureException e1)
				{
					errMsg = e1.getMessage();
				}
			}
		}
		// On any failure a default field object is used; the error text still goes to szError.
		if (jo == null)
		{
			// we should use default
			jo = getDefaultGUIFieldObject();
		}
		if (szError != null && errMsg != null)
			szError.append(errMsg);
		if (jo != null)
			initGUIFieldObject(jo);
		return jo;
	}
	
	/**
	 * An identifier starts with an ASCII letter or underscore, followed by letters, digits or
	 * underscores; an empty name throws here.
	 */
	private static boolean canCastAsIdentifer(String name)
	{
		char ch = name.charAt(0);
		if ( !((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch=='_'))
			return false;
		else
		{
			for (int i = 1; i < name.length(); i++)
			{
				ch = name.charAt(i);
				if (!(ch >= 'a' && ch <= 'z') && !(ch >= 'A' && ch <= 'Z') 
					&& ch!='_' && !(ch >= '0' && ch <= '9'))
				{
					return false;
				}
			}
		}
		return true;
	}

	public abstract String getDefinition();

	public String getRealName()
	{
		return null;
	}

	// upper-case copy of the name, used as the MapTable key
	private String strNameInUpperCase = null;

	public boolean handleEvent(Event evt)
	{
		// field modified event on the "Name" property
		if (evt.id == -1000)
		{
			if (evt.arg != null && ((String) evt.arg).equalsIgnoreCase( 
				"Name"))
			{
				strNameInUpperCase = name.get().toUpperCase();
			}
		}
		return (super.handleEvent(evt));
	}

	/**
	 * Puts a backslash before each quote and backslash, and skips past both characters so the
	 * inserted one is not escaped again; a"b becomes a\"b.
	 */
	public static String transferQuote(String o)
	{
		StringBuffer sb = new StringBuffer(o);
		int i = 0;
		char ch;
		while (i < sb.length())
		{
			ch = sb.charAt(i);
			if (ch == '"' || ch == '\\')
			{
				sb = sb.insert(i, chTransfer);
				i += 2;
			}
			else
			{
				i++;
			}
		}
		return sb.toString();
	}

	public String getResourceNameInUpperCase()
	{
		return strNameInUpperCase;
	}
	
	/**
	 * Rebuilds the upper-case key, which is not a stored property, before the parent setup runs.
	 */
	public void InitAfterLoad()
	{
		strNameInUpperCase = name.get().toUpperCase();
		super.InitAfterLoad();
	}
	
	public void BeforeRemove()
	{
		UMapTable t = getMapTable();
		if (t != null)
			t.removeElement(this);
	}
	
	public void addCaseSensitiveInfo(DbColDesc dcd) 
	{
		JetUDatabase db = getDatabase();	
		if (db != null)
		{
			JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
			if (conn != null)
			{				
				// The descriptor ignores case when the connection reports the SQL type as not case
				// sensitive.
				dcd.setIgnoreCase (!conn.isSQLTypeCaseSensitive(dcd.getSqlType()));
			}
		}		
	}
		
}
