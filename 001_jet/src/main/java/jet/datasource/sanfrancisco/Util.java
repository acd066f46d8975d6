/*
 * Builds a column tree from a JRPrintable class, creating each object by reflection, and gives
 * every leaf a unique column mapping name. It also puts host-variable values into query text and
 * turns selections, collection paths, integer arrays and grouped string records into strings.
 * createColumnInfoTree builds the tree, and getColumnIndexes, getAllSelectedColumns and
 * getCollectionPath then walk it. storeSCGroups/loadSCGroups and
 * storeIntegerArrary/loadIntegerArrary are encode/decode pairs that must agree on format. The only
 * shared state is the static standard-key table and the separator strings.
 */
package jet.datasource.sanfrancisco;

import java.io.IOException;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.util.Base64;
import jet.util.Counter;

import toolkit.db.ColumnInfoTree;
import toolkit.db.DbTools;

public class Util
{
	/**
	 * Each separator is two characters, a backslash and a letter, not a real tab or newline.
	 * loadSCGroups matches the letters t, n and g directly, so changing these values breaks
	 * decoding.
	 */
	public static String FIELD_SEPARATOR = "\\t";
	public static String LINE_SEPARATOR = "\\n";
	public static String GROUP_SEPARATOR = "\\g";

	public static final String ROOT_ISCOLLECTION_KEY = "RootIsCollection";
	public static final String PO_DATASOURCE_SELECTCOLUMN_KEY = "SelectedColumns";
	public static final String PO_DATASOURCE_SELECTCOLUMN_INFO = "SelectedColumnNames";
	public static final String PO_DATASOURCE_SELECTCOLLECTION = "SelectedCollection";
	public static final String CLASS_NAME_KEY = "Class_Name";
	public static final String COMPANY_ID_KEY = "Company_Id";
	public static final String USER_ID_KEY = "User_Id";
	public static final String PASSWORD_KEY = "Password";
	public static final String CONTROLLER_NAME_KEY = "Controller_Name";
	public static final String AGGREGATING_KEY = "Aggregating";
	public static final String TREEDEPTH_KEY="Tree_Depth";

	/**
	 * Only the presence of a key matters here; every value is an empty string.
	 */
	public static Hashtable hashStandardKeys = new Hashtable();
	static
	{
		hashStandardKeys.put("Query", "");
		hashStandardKeys.put("HostVariableNames", "");
		hashStandardKeys.put("HostVariableValues", "");
		hashStandardKeys.put(ROOT_ISCOLLECTION_KEY, "");
		hashStandardKeys.put(PO_DATASOURCE_SELECTCOLUMN_KEY, "");
		hashStandardKeys.put(PO_DATASOURCE_SELECTCOLUMN_INFO, "");
		hashStandardKeys.put(PO_DATASOURCE_SELECTCOLLECTION,"");
		hashStandardKeys.put(CLASS_NAME_KEY, "");
		hashStandardKeys.put(COMPANY_ID_KEY, "");
		hashStandardKeys.put(USER_ID_KEY, "");
		hashStandardKeys.put(PASSWORD_KEY, "");
		hashStandardKeys.put(CONTROLLER_NAME_KEY, "");
		hashStandardKeys.put(AGGREGATING_KEY, "");
		hashStandardKeys.put(TREEDEPTH_KEY, "");
	}

	/**
	 * Returns true for an exact table key or for any key ending in one of the three suffixes, so
	 * "MainQuery" counts as standard. Hashtable.get throws on a null key, so key must be non-null.
	 */
	public static boolean isStandardKey(String key)
	{
		if( hashStandardKeys.get(key) != null ||
			key.endsWith("HostVariableNames") ||
			key.endsWith("HostVariableValues") ||
			key.endsWith("Query") )
			return true;

		return false;
	}

	/**
	 * Doubles every backslash, so "a\b" becomes "a\\b". This keeps user text from being read as a
	 * separator escape by loadSCGroups.
	 */
	public static String convert(String str)
	{
		StringBuffer buf = new StringBuffer();
		char ch;
		int len = str.length();
		int index = 0;
		while( index < len )
		{
			ch = str.charAt( index++ );
			if( ch == '\\' )
				buf.append( '\\' );
			buf.append( ch );
		}

		return buf.toString();
	}

	/**
	 * Returns true when the class is JRPrintableBO or a subtype of it. If either class cannot be
	 * loaded, the error is reported with strClassName.
	 */
	public static boolean supportsHostVariable(String strClassName) throws JRUserDataSourceException
	{
		try
		{
			Class cls = Class.forName(strClassName);

			Class clsPBO = Class.forName("jet.datasource.sanfrancisco.JRPrintableBO");
			return clsPBO.isAssignableFrom(cls);
		}
		catch(ClassNotFoundException ex)
		{
			throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_6", strClassName));
		}
	}

	/**
	 * The class needs an accessible no-argument constructor. Each reflective failure, and an
	 * object that is not a JRPrintable, is turned into its own JRUserDataSourceException message
	 * key.
	 */
	public static JRPrintable newInstance(String strClassName) throws JRUserDataSourceException
	{
		JRPrintable prnBO = null;

		try
		{
			Class cls = Class.forName(strClassName);

			Object obj = cls.newInstance();
			if( obj instanceof JRPrintable)
				prnBO = (JRPrintable) obj;
			else
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_5", strClassName));

			return prnBO;
		}
		catch(ClassNotFoundException ex)
		{
			throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_6", strClassName));
		}
		catch(IllegalAccessException ex)
		{
			throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_7", strClassName));
		}
		catch(InstantiationException ex)
		{
			throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_8", strClassName));
		}
	}

	/**
	 * Names found in the text are upper-cased before lookup, so the table keys must be upper case.
	 * Text before each name goes into str and is copied to result, followed by the parameter's
	 * string value. Text left in str after the loop is appended at the end. A name with no table
	 * entry throws.
	 */
	public static String resolveParameterToValue(String strValue, Hashtable table) throws JRUserDataSourceException
	{
		if( strValue == null || table == null )
			return strValue;

		StringBuffer newStr = new StringBuffer(strValue);
		String name=null;
		StringBuffer str = new StringBuffer();
		StringBuffer result = new StringBuffer();
		while( (name=DbTools.getFirstParameterNameInString(newStr, str)) != null )
		{
			String u_pChar=name.toUpperCase();
			Object obj=table.get(u_pChar);
			if(obj==null)
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_15",name));
			else
			{
				String val=((JRParameter)obj).getStringValue();
				result.append(str.toString());
				result.append(val);
			}
		}

		result.append(str.toString());
		return result.toString();
	}

	/**
	 * Recursively adds one node per property of prnObject under tree. Column numbers and
	 * auto-group numbers come from the shared counters, and hashColumnName holds every mapping
	 * name already used in this tree.
	 */
	private static void addColumnTree(String strTreeName, JRPrintable prnObject, ColumnInfoTree tree, String strPrefix,
								Counter columnCount, Counter groupCounter, Hashtable hashColumnName,
								JRUDSNameChecker nameChecker, boolean bExpandObj) throws JRUserDataSourceException
	{
		int count = prnObject.getNumberOfProperties();
		ColumnInfoTree child = null;

		for(int i=0;i<count;i++)
		{
			JRPropertyDescriptor pd = prnObject.getPropertyDescriptorAt(i);
			child = null;
			if( pd instanceof JRPrimitivePropertyDescriptor )
			{
				// A primitive property is a leaf whose column index is the next value of the
				// shared counter, so leaves are numbered 0, 1, 2 in the order they are visited.
				child = new ColumnInfoTree( pd.getName(), columnCount.getCount());
				tree.add(child);
				columnCount.increase();

				// A mapping name the checker already holds for this path is reused as it is.
				// Otherwise a numeric suffix is added until the name is unused and accepted: if
				// "Addr_City" is taken, the loop tries "Addr_City1", then "Addr_City2".
				String strMapName=nameChecker.getOldColumnMappingNameByPath(strTreeName,child.getParentString()+ pd.getName());
				if(strMapName==null)
				{
					String strName = strPrefix + pd.getName();
					String strMapping=strName;
					int index=1;
					while(hashColumnName.containsKey(strMapping) ||
						  !nameChecker.isColumnMappingNameOK(strMapping))
						strMapping=strName+(index++);
					hashColumnName.put(strMapping, "");
					strMapName=strMapping;
				}
				else
					hashColumnName.put(strMapName, "");

				child.setColumnMappingName(strMapName);


				// Key properties get consecutive auto-group indexes from a second counter that is
				// separate from the column numbering.
				if( ((JRPrimitivePropertyDescriptor)pd).isKey())
				{
					int groupIndex = groupCounter.getCount();
					child.setAutoGroupIndex(groupIndex);
					groupCounter.increase();
				}
			}
			else if( pd instanceof JRPOPropertyDescriptor && bExpandObj )
			{
				// The prefix for nested leaves is only this property's name plus "_". Outer
				// prefixes are not carried along, so City inside Address gets "Address_City" at
				// any depth.
				String strMapName = pd.getName();
				String objName = ((JRPOPropertyDescriptor)pd).getPrintableClassName();
				JRPrintable prn = newInstance(objName);
				// Object nodes use column index -1. addColumnIndex and addSelectedColumns rely on
				// this to tell them apart from leaves.
				child = new ColumnInfoTree(pd.getName(), -1);
				child.setObject(objName);
				tree.add(child);

				// Counts the ancestors, the root included, whose class equals objName, to limit
				// recursion through self-referencing classes.
				int level = 0;
				ColumnInfoTree parent = (ColumnInfoTree)child.getParent();
				while( parent != null )
				{
					if( objName.equals(parent.getObject()))
						level++;

					parent = (ColumnInfoTree)parent.getParent();
				}

				// stop expanding once the class appears TREE_DEPTH times among the ancestors
				boolean bExpandChild = true;
				if(PODataSourceInfo.TREE_DEPTH<=level)
					bExpandChild=false;

				// When bExpandChild is false, the child still gets its primitive leaves, but its
				// object-valued properties are skipped and produce no node.
				addColumnTree(strTreeName,prn, child, strMapName+"_", columnCount, groupCounter, hashColumnName, nameChecker,bExpandChild);
			}

			// child is null if this property was skipped, so no node gets the flag.
			if( child != null )
				child.setIsCollection( pd.isCollection());
		}
	}

	/**
	 * Works like the Hashtable version, but the name is passed to the container unchanged, without
	 * upper-casing.
	 */
	public static String resolveParameterToValue(String strValue, JRUDSHostVariableContainer variableContainer) throws JRUserDataSourceException
	{
		if( strValue == null || variableContainer == null )
			return strValue;

		StringBuffer newStr = new StringBuffer(strValue);
		String name=null;
		StringBuffer str = new StringBuffer();
		StringBuffer result = new StringBuffer();
		while( (name=DbTools.getFirstParameterNameInString(newStr, str)) != null )
		{
			JRParameter variable=variableContainer.getHostVariable(name);
			if(variable==null)
				throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_15",name));
			else
			{
				String val=variable.getStringValue();
				result.append(str.toString());
				result.append(val);
			}
		}

		result.append(str.toString());
		return result.toString();
	}



	/**
	 * The result starts with the path separator and ";". Each collection node on the chain then
	 * adds its path and a ";".
	 */
	public static String getCollectionPath(ColumnInfoTree tree)
	{
		StringBuffer buf = new StringBuffer();

		String strSeparator = ColumnInfoTree.strPathSeparator;
		buf.append(strSeparator);
		buf.append(";");

		addCollectionPath(tree, buf);
		return buf.toString();
	}

	/**
	 * Each group is a Vector of String[4] records. Every field is escaped and followed by \t, each
	 * record ends with \n, and each group ends with \g. For example {"a","b","c","d"} gives
	 * a\tb\tc\td\t\n\g, and null input gives "".
	 */
	public static String storeSCGroups(Vector vReported)
	{
		StringBuffer buf = new StringBuffer();
		if(vReported!=null)
		{
			int count=vReported.size();
			for(int i=0;i<count;i++)
			{
				Vector vGroup=(Vector)vReported.elementAt(i);
				int groupCount=vGroup.size();
				for(int j=0;j<groupCount;j++)
				{
					String[] sGroup=(String[])vGroup.elementAt(j);

					buf.append( convert(sGroup[0]) );
					buf.append( FIELD_SEPARATOR );
					buf.append( convert(sGroup[1]) );
					buf.append( FIELD_SEPARATOR );
					buf.append( convert(sGroup[2]) );
					buf.append( FIELD_SEPARATOR );
					buf.append( convert(sGroup[3]) );
					buf.append( FIELD_SEPARATOR );
					buf.append( LINE_SEPARATOR );
				}
				buf.append( GROUP_SEPARATOR );
			}
		}
		return buf.toString();
	}

	/**
	 * Packs each int as four big-endian bytes (258 becomes 0,0,1,2), Base64-encodes the bytes and
	 * reads the result as ISO-8859-1 text. loadIntegerArrary reverses this.
	 */
	public static String storeIntegerArrary(int[] indexes)
	{
		try
		{
			byte[] buf = new byte[indexes.length*4];
			for(int i=0,j=0;i<indexes.length;i++,j+=4)
			{
				 buf[j] = (byte)((indexes[i] >> 24) & 0xff);
				 buf[j+1] = (byte)((indexes[i] >> 16) & 0xff);
				 buf[j+2] = (byte)((indexes[i] >> 8) & 0xff);
				 buf[j+3] = (byte)(indexes[i] & 0xff);
			}

			return new String( Base64.encode(buf), "8859_1");
		}
		catch(UnsupportedEncodingException ex)
		{
			return null;
		}
	}

	/**
	 * Depth-first over the leaves: the original column index is added to vResult, and the leaf is
	 * renumbered to its position in vResult. This changes the tree, so after the call the leaves
	 * hold 0..n-1.
	 */
	private static void addColumnIndex(ColumnInfoTree tree, Vector vResult)
	{
		Vector vChild = tree.getChildren();
		int count = vChild.size();

		for(int i=0;i<count;i++)
		{
			ColumnInfoTree child = (ColumnInfoTree)vChild.elementAt(i);
			int index = child.getColumnIndex();

			if( index != -1 )
			{
				Integer val = new Integer(index);
				child.setColumnIndex(vResult.size());
				vResult.addElement(val);
			}
			else
				addColumnIndex(child, vResult);
		}
	}

	/**
	 * For a node whose children include leaves at positions 0 and 2, writes "<parentPath>,0,2;".
	 * The path is known only after the loop, so it is inserted at the saved start position. Nodes
	 * with no leaf children add nothing, and non-leaf children are then visited in turn.
	 */
	private static void addSelectedColumns(ColumnInfoTree tree, StringBuffer buf)
	{
		Vector vChild = tree.getChildren();
		int count = vChild.size();

		String str =null;
		int size=buf.length();
		for(int i=0;i<count;i++)
		{
			ColumnInfoTree child = (ColumnInfoTree)vChild.elementAt(i);
			if( child.getColumnIndex() != -1 )
			{
				str =child.getParentString();
				buf.append(",");
				buf.append(String.valueOf(i));
			}
		}

		if(str!=null)
		{
			buf.insert(size,str);
			buf.append(";");
		}

		for(int i=0;i<count;i++)
		{
			ColumnInfoTree child = (ColumnInfoTree)vChild.elementAt(i);
			if( child.getColumnIndex() == -1 )
				addSelectedColumns(child, buf);
		}
	}

	public static String getPropertyByKey(String strProperty, String key) throws JRUserDataSourceException
	{
		// StringBufferInputStream keeps only the low eight bits of each char. The result is null
		// when the key is absent.
		StringBufferInputStream sbis = new StringBufferInputStream(strProperty);
		Properties property = new Properties();
		try
		{
			property.load(sbis);
		}
		catch(IOException ex)
		{
			throw new JRUserDataSourceException(ex.getMessage()+"\n"+ JResource.getMessage("CAT_SFDS_EXCP_10",strProperty));
		}
		return property.getProperty(key);
	}

	public static int[] getColumnIndexes(ColumnInfoTree tree)
	{
		Vector vResult = new Vector();
		addColumnIndex(tree, vResult);

		int count = vResult.size();
		int[] iResult = new int[count];
		// Original indexes 3 and 7 come back as 4 and 8.
		for(int i=0;i<vResult.size();i++)
			iResult[i] = ((Integer)vResult.elementAt(i)).intValue()+1; //zero based cursor to 1 based.

		return iResult;
	}

	public static String getAllSelectedColumns(ColumnInfoTree tree)
	{
		StringBuffer buf = new StringBuffer();
		addSelectedColumns(tree, buf);
		return buf.toString();
	}

	public static ColumnInfoTree createColumnInfoTree(String strTreeName, String strClassName, JRUDSNameChecker nameChecker) throws JRUserDataSourceException
	{
		JRPrintable prn =newInstance(strClassName);

		ColumnInfoTree rootTree = new ColumnInfoTree(strTreeName, -1);
		rootTree.setObject(strClassName);
		addColumnTree(strTreeName,prn, rootTree, "", new Counter(), new Counter(), new Hashtable(), nameChecker,true);

		return rootTree;
	}

	/**
	 * The first byte is not masked, so its sign carries through the three shifts and negative
	 * values decode correctly. Trailing bytes that do not fill a group of four are ignored, and an
	 * encoding or decoding error returns null.
	 */
	public static int[] loadIntegerArrary(String str)
	{
		try
		{
			byte[] buf = str.getBytes("8859_1");
			buf = Base64.decode(buf);
			int[] indexes = new int[buf.length/4];
			for(int i=0,j=0;i<indexes.length;i++,j+=4)
			{
				indexes[i] = buf[j];
				indexes[i] <<= 8;
				indexes[i] |= ( buf[j+1] & 0xFF );
				indexes[i] <<= 8;
				indexes[i] |= ( buf[j+2] & 0xFF );
				indexes[i] <<= 8;
				indexes[i] |= (buf[j+3] & 0xFF );
			}

			return indexes;
		}
		catch(UnsupportedEncodingException ex)
		{
			return null;
		}
		catch(IOException ex)
		{
			return null;
		}
	}

	/**
	 * Reverses storeSCGroups. Escapes other than \g, \n, \t and \\ are dropped. Text after the
	 * last \t and records after the last \g are not added to the result.
	 */
	public static Vector loadSCGroups(String input)
	{
		Vector vReported = new Vector();

		Vector vGroup = new Vector();
		String[] sGroup = new String[4];
		int index=0;
		StringBuffer buf = new StringBuffer();

		char ch;
		int len = input.length();
		int pos = 0;
		while( pos < len )
		{
			ch = input.charAt( pos++ );
			if( ch == '\\' )
			{
				ch = input.charAt( pos++ );
				if(ch=='g')
				{
					vReported.addElement(vGroup);
					vGroup = new Vector();
				}
				else if( ch=='n' )
				{
					vGroup.addElement(sGroup);
					sGroup = new String[4];
					index=0;
				}
				else if(ch=='t')
				{
					// index goes from 0 to 3, because storeSCGroups writes exactly four \t per
					// record.
					sGroup[index]=buf.toString();
					index++;
					buf = new StringBuffer();
				}
				else if( ch=='\\' )
					buf.append( ch );
			}
			else
				buf.append( ch );
		}

		return vReported;
	}

	/**
	 * At each level only the first collection child is followed; the break skips its collection
	 * siblings. This gives a single chain of collection paths.
	 */
	private static void addCollectionPath(ColumnInfoTree tree, StringBuffer buf)
	{
		Vector vChild = tree.getChildren();
		int count = vChild.size();

		for(int i=0;i<count;i++)
		{
			ColumnInfoTree child = (ColumnInfoTree)vChild.elementAt(i);
			if( child.isCollection() )
			{
				buf.append(child.getPathString());
				buf.append(";");

				addCollectionPath(child, buf);
				break;
			}
		}
	}

	/**
	 * Adds parameter names in the order they are found, without removing duplicates. The text
	 * before each name is collected in a throwaway buffer.
	 */
	public static void extractParameters(String strName, Vector vParams)
	{
		StringBuffer tmp = new StringBuffer(strName);
		String strParam = null;
		while( (strParam=DbTools.getFirstParameterNameInString(tmp, new StringBuffer())) != null )
			vParams.addElement(strParam);
	}
}
