/*
 * Turns a tree of printable business objects into a JDBC-style result set. The constructor loads
 * the root printable by class name, calls buildColumns to tie each column to a holder and a
 * property index, and only then, when data access is on, initializes the printable with the
 * controller, aggregation flag and parameters. next moves the root holder, and each typed getter
 * reads its column's current value through value and converts it with the shared PODataTypes
 * instance. close uninitializes the printable, and only when the constructor initialized it.
 */
package jet.datasource.sanfrancisco;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;

import toolkit.db.ColumnInfoTree;

/**
 * The rows of a business object data source. The printable of the root class and the printables of
 * its object properties form a tree of POHolders, walked as the catalog's column tree is built (an
 * object property is expanded while its class occurs fewer than PODataSourceInfo.TREE_DEPTH times
 * above it). Every primitive property of the tree has a number, counted depth-first from 1; the
 * columns are those named in SelectedColumns, in that order (all of them without the key). The
 * holders on the SelectedCollection paths are iterated nested, the root as a collection when
 * RootIsCollection says so. Without data access the result set has no rows.
 */
public class POResultSet extends JRResultSet {
	/**
	 * Root printable: its descriptors seed the column tree, and with data access it is initialized
	 * and uninitialized around the rows.
	 */
	private JRPrintable po;
	/**
	 * False means no rows, and initializePrintable and uninitializePrintable are never called.
	 */
	private boolean bAccessData;
	/**
	 * The raw value read last by value, before conversion; wasNull answers from it.
	 */
	private Object lastValue;
	/**
	 * Top of the holder tree; its next drives the row iteration.
	 */
	private POHolder root;
	// per column: its holder, its property index in the holder's printable, descriptor and name
	private POHolder[] colHolder;
	private int[] colIndex;
	private JRPrimitivePropertyDescriptor[] colDesc;
	private String[] colName;

	public POResultSet(String rootClassName, String companyId, String controllerName, boolean bAggr,
			Hashtable params, boolean bAccessData, boolean bIsBeanMode) throws JRUserDataSourceException {
		this.bAccessData = bAccessData;
		try {
			// Any failure to load or create the class, or to cast it to JRPrintable, surfaces as a
			// JRUserDataSourceException with the cause's message.
			po = (JRPrintable) Class.forName(rootClassName).newInstance();
		} catch (Exception e) {
			throw new JRUserDataSourceException(e.getMessage());
		}
		// Columns come from the descriptors alone, so they exist even when data access is off.
		buildColumns(rootClassName, params);
		try {
			if (bAccessData)
				po.initializePrintable(rootClassName, controllerName, bAggr, params);
		} catch (JRUserDataSourceException e) {
			// Rethrown as is, so the catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new JRUserDataSourceException(e.getMessage());
		}
	}

	private void buildColumns(String rootClassName, Hashtable params) throws JRUserDataSourceException {
		// A missing RootIsCollection key reads as false, so the root is then iterated as a single
		// object.
		root = new POHolder(po, rootClassName, Boolean.valueOf((String) params.get(JRPrintable.ROOT_ISCOLLECTION_KEY))
				.booleanValue());
		Hashtable collections = new Hashtable();
		// Paths are separated by ';'; only membership counts, so the stored values are empty
		// strings.
		String str = (String) params.get(JRPrintable.PO_DATASOURCE_SELECTCOLLECTION);
		if (str != null)
			for (StringTokenizer st = new StringTokenizer(str, ";"); st.hasMoreTokens();)
				collections.put(st.nextToken(), "");
		Vector leaves = new Vector();
		Vector classes = new Vector();
		// classes holds the class names from the root down to the holder being walked; addLeaves
		// counts repeats in it to limit recursion.
		classes.addElement(rootClassName);
		addLeaves(root, po, ColumnInfoTree.strRoot, "", classes, true, collections, leaves);

		str = (String) params.get(JRPrintable.PO_DATASOURCE_SELECTCOLUMN_KEY);
		// The numbers are 1-based leaf numbers; without the key every leaf becomes a column, in
		// tree order.
		int[] selected = str == null ? null : Util.loadIntegerArrary(str);
		int count = selected == null ? leaves.size() : selected.length;
		colHolder = new POHolder[count];
		colIndex = new int[count];
		colDesc = new JRPrimitivePropertyDescriptor[count];
		colName = new String[count];
		for (int i = 0; i < count; i++) {
			// For example, a selection parsed as {3, 1} makes column 1 the third leaf (index 2)
			// and column 2 the first leaf (index 0).
			int leaf = selected == null ? i : selected[i] - 1;
			// The message shows the number as the selection gave it, so a selected 0 or a number
			// past the leaf count is named as written.
			if (leaf < 0 || leaf >= leaves.size())
				throw new JRUserDataSourceException("No property for column " + (leaf + 1) + " in " + rootClassName);
			Object[] l = (Object[]) leaves.elementAt(leaf);
			colHolder[i] = (POHolder) l[0];
			colIndex[i] = ((Integer) l[1]).intValue();
			colDesc[i] = (JRPrimitivePropertyDescriptor) l[2];
			colName[i] = (String) l[3];
		}
	}

	/**
	 * Adds the primitive properties under holder, depth-first, to leaves as {holder, index,
	 * descriptor, name}; object properties get child holders (the active detail child where their
	 * path is a selected collection) when bExpand.
	 */
	private void addLeaves(POHolder holder, JRPrintable prn, String path, String prefix, Vector classes,
			boolean bExpand, Hashtable collections, Vector leaves) throws JRUserDataSourceException {
		int count = prn.getNumberOfProperties();
		for (int i = 0; i < count; i++) {
			JRPropertyDescriptor pd = prn.getPropertyDescriptorAt(i);
			if (pd instanceof JRPrimitivePropertyDescriptor)
				leaves.addElement(new Object[] { holder, Integer.valueOf(i), pd, prefix + pd.getName() });
			else if (pd instanceof JRPOPropertyDescriptor && bExpand) {
				String objName = ((JRPOPropertyDescriptor) pd).getPrintableClassName();
				int level = 0;
				// level is how often this class already occurs among the ancestors, the root
				// included.
				for (int j = 0; j < classes.size(); j++)
					if (objName.equals(classes.elementAt(j)))
						level++;
				// The child records the property index i, so it can fetch its object from the
				// parent's current printable.
				POHolder child = new POHolder(holder, objName, i, pd.isCollection());
				child.setName(pd.getName());
				holder.addChild(child);
				String childPath = path + pd.getName() + ColumnInfoTree.strPathSeparator;
				// The key has the same form as a SelectedCollection entry, the path with a
				// trailing separator.
				if (collections.get(childPath) != null)
					holder.setActiveDetailChild(child);
				classes.addElement(objName);
				// A fresh instance serves only for its descriptors. Its primitives are always
				// listed, but its object properties are expanded only while the class repeats
				// fewer than TREE_DEPTH times; with a depth of 2, a class seen once above is
				// expanded and one seen twice is not. Column names gain the property name and '_',
				// so city under address becomes address_city.
				addLeaves(child, Util.newInstance(objName), childPath, prefix + pd.getName() + "_", classes,
						PODataSourceInfo.TREE_DEPTH > level, collections, leaves);
				// Popping restores classes to this holder's ancestors before the next sibling is
				// walked.
				classes.removeElementAt(classes.size() - 1);
			}
		}
	}

	/**
	 * The columns are the selected properties; nothing to set here.
	 */
	public void initialize(JRColDesc[] tDesc, String[] displayName) throws JRResultSetException {
	}

	/**
	 * Describes the columns from their property descriptors.
	 */
	public ResultSetMetaData getMetaData() throws JRResultSetException {
		return new MetaData();
	}

	public boolean next() throws JRResultSetException {
		try {
			// The short-circuit keeps root.next from ever running without data access.
			return bAccessData && root.next();
		} catch (JRPrintableException e) {
			throw new JRResultSetException(e.getMessage());
		}
	}

	public void close() throws JRResultSetException {
		try {
			if (bAccessData)
				po.uninitializePrintable();
		} catch (JRPrintableException e) {
			throw new JRResultSetException(e.getMessage());
		}
	}

	private Object value(int columnIndex) throws JRResultSetException {
		try {
			// columnIndex is 1-based. A holder with no current printable yields null, which
			// wasNull then reports.
			JRPrintable p = colHolder[columnIndex - 1].getPO();
			lastValue = p == null ? null : p.getPropertyValueAt(colIndex[columnIndex - 1]);
			return lastValue;
		} catch (JRPrintableException e) {
			throw new JRResultSetException(e.getMessage());
		}
	}

	private static PODataTypes types() {
		return PODataTypes.datatypes;
	}

	/**
	 * Reflects the raw value of the last getter call, not whether the conversion produced a
	 * default.
	 */
	public boolean wasNull() throws JRResultSetException {
		return lastValue == null;
	}

	public String getString(int columnIndex) throws JRResultSetException {
		return types().convertCharTypes(value(columnIndex));
	}

	public boolean getBoolean(int columnIndex) throws JRResultSetException {
		return types().convertBitTypes(value(columnIndex));
	}

	public byte getByte(int columnIndex) throws JRResultSetException {
		return types().convertTinyIntTypes(value(columnIndex));
	}

	public short getShort(int columnIndex) throws JRResultSetException {
		return types().convertSmallIntTypes(value(columnIndex));
	}

	public int getInt(int columnIndex) throws JRResultSetException {
		return types().convertIntegerTypes(value(columnIndex));
	}

	public long getLong(int columnIndex) throws JRResultSetException {
		return types().convertBigIntTypes(value(columnIndex));
	}

	public float getFloat(int columnIndex) throws JRResultSetException {
		return types().convertFloatTypes(value(columnIndex));
	}

	public double getDouble(int columnIndex) throws JRResultSetException {
		return types().convertDoubleTypes(value(columnIndex));
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws JRResultSetException {
		return types().convertDecimalTypes(value(columnIndex), scale);
	}

	public Timestamp getTimestamp(int columnIndex) throws JRResultSetException {
		return types().convertTimestampTypes(value(columnIndex));
	}

	public Date getDate(int columnIndex) throws JRResultSetException {
		// Reuses the timestamp conversion and keeps its milliseconds in the Date.
		Timestamp t = getTimestamp(columnIndex);
		return t == null ? null : new Date(t.getTime());
	}

	public Time getTime(int columnIndex) throws JRResultSetException {
		return types().convertTimeTypes(value(columnIndex));
	}

	/**
	 * Business objects have no binary properties.
	 */
	public InputStream getBinaryStream(int columnIndex) throws JRResultSetException {
		// Always null, whatever the column.
		return null;
	}

	/**
	 * Reads the outer column arrays, so every answer matches the columns buildColumns fixed.
	 */
	private class MetaData implements ResultSetMetaData {
		public int getColumnCount() throws SQLException {
			return colDesc.length;
		}

		public String getColumnName(int column) throws SQLException {
			return colName[column - 1];
		}

		public String getColumnLabel(int column) throws SQLException {
			return colName[column - 1];
		}

		public int getColumnType(int column) throws SQLException {
			// Maps the descriptor's type name to a type code through PODataTypes.
			return types().getType(colDesc[column - 1].getType());
		}

		public String getColumnTypeName(int column) throws SQLException {
			return colDesc[column - 1].getType();
		}

		public String getColumnClassName(int column) throws SQLException {
			// Same as the type name: the descriptor's type string.
			return colDesc[column - 1].getType();
		}

		public int getPrecision(int column) throws SQLException {
			// Precision and display size both come from the descriptor's length.
			return colDesc[column - 1].getLength();
		}

		public int getColumnDisplaySize(int column) throws SQLException {
			return colDesc[column - 1].getLength();
		}

		public int getScale(int column) throws SQLException {
			return colDesc[column - 1].getScale();
		}

		public int isNullable(int column) throws SQLException {
			// Only the two definite codes are returned, never columnNullableUnknown.
			return colDesc[column - 1].isNullable() ? columnNullable : columnNoNulls;
		}

		public boolean isAutoIncrement(int column) throws SQLException {
			return false;
		}

		public boolean isCaseSensitive(int column) throws SQLException {
			return true;
		}

		public boolean isSearchable(int column) throws SQLException {
			return true;
		}

		public boolean isCurrency(int column) throws SQLException {
			return false;
		}

		public boolean isSigned(int column) throws SQLException {
			return true;
		}

		public String getSchemaName(int column) throws SQLException {
			return "";
		}

		public String getTableName(int column) throws SQLException {
			return "";
		}

		public String getCatalogName(int column) throws SQLException {
			return "";
		}

		public boolean isReadOnly(int column) throws SQLException {
			return true;
		}

		public boolean isWritable(int column) throws SQLException {
			return false;
		}

		public boolean isDefinitelyWritable(int column) throws SQLException {
			return false;
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			// Unwraps only to a type this object already is; nothing else is wrapped.
			if (iface.isInstance(this))
				return iface.cast(this);
			throw new SQLException("Not a wrapper for " + iface.getName());
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			return iface.isInstance(this);
		}
	}
}
