/*
 * Holds one row of the JDBC DatabaseMetaData.getTypeInfo result as named JetObject properties, one
 * per column. JetUJDBCConnection reads a list of these from its support info and searches it by
 * DataType, for example to learn whether a SQL type is case sensitive.
 */
package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetUJDBCTypeInfo extends JetObject {
	/**
	 * 1-based positions of the getTypeInfo result columns, in the order the JDBC standard defines
	 * them from TYPE_NAME to NUM_PREC_RADIX.
	 */
	final static public int COL_TYPE_NAME			=  1;
	final static public int COL_DATA_TYPE			=  2;
	final static public int COL_PRECISION			=  3;
	final static public int COL_LITERAL_PREFIX		=  4;
	final static public int COL_LITERAL_SUFFIX		=  5;
	final static public int COL_CREATE_PARAMS		=  6;
	final static public int COL_NULLABLE			=  7;
	final static public int COL_CASE_SENSITIVE		=  8;
	final static public int COL_SEARCHABLE			=  9;
	final static public int COL_UNSIGNED_ATTRIBUTE	= 10;
	final static public int COL_FIXED_PREC_SCALE	= 11;
	final static public int COL_AUTO_INCREMENT		= 12;
	final static public int COL_LOCAL_TYPE_NAME		= 13;
	final static public int COL_MINIMUM_SCALE		= 14;
	final static public int COL_MAXIMUM_SCALE		= 15;
	final static public int COL_SQL_DATA_TYPE		= 16;
	final static public int COL_SQL_DATETIME_SUB	= 17;
	final static public int COL_NUM_PREC_RADIX		= 18;

	public JetString TypeName		= new JetString(this, "TypeName");
	public JetNumber DataType		= new JetNumber(this, "DataType");
	public JetNumber Precision		= new JetNumber(this, "Precision");
	public JetString LiteralPrefix	= new JetString(this, "LiteralPrefix");
	public JetString LiteralSuffix	= new JetString(this, "LiteralSuffix");
	public JetString CreateParams	= new JetString(this, "CreateParams");
	public JetNumber Nullable		= new JetNumber(this, "Nullable");
	public JetBoolean CaseSensitive	= new JetBoolean(this, "CaseSensitive");
	public JetNumber Searchable		= new JetNumber(this, "Searchable");
	public JetBoolean UnsignedAttribute	= new JetBoolean(this, "UnsignedAttribute");
	public JetBoolean FixedPrecScale	= new JetBoolean(this, "FixedPrecScale");
	public JetBoolean AutoIncrement	= new JetBoolean(this, "AutoIncrement");
	public JetString LocalTypeName	= new JetString(this, "LocalTypeName");
	public JetNumber MinimumScale	= new JetNumber(this, "MinimumScale");
	public JetNumber MaximumScale	= new JetNumber(this, "MaximumScale");
	public JetNumber SqlDataType	= new JetNumber(this, "SqlDataType");
	public JetNumber SqlDatetimeSub	= new JetNumber(this, "SqlDatetimeSub");
	public JetNumber NumPrecRadix	= new JetNumber(this, "NumPrecRadix");

	/**
	 * Leaves every property at the value its control starts with.
	 */
	public JetUJDBCTypeInfo() {
	}

	// reads one row of DatabaseMetaData.getTypeInfo()
	public JetUJDBCTypeInfo(ResultSet rs) throws SQLException {
		// Reads the current row only, so the caller must already have positioned the ResultSet.
		// SQL NULL in numeric or boolean columns arrives as 0 or false, since getShort, getInt and
		// getBoolean return those for NULL.
		this();
		TypeName.set(rs.getString(COL_TYPE_NAME));
		// DataType holds the java.sql.Types code that JetUJDBCConnection compares against when it
		// looks up a type.
		DataType.set(rs.getShort(COL_DATA_TYPE));
		Precision.set(rs.getInt(COL_PRECISION));
		LiteralPrefix.set(rs.getString(COL_LITERAL_PREFIX));
		LiteralSuffix.set(rs.getString(COL_LITERAL_SUFFIX));
		CreateParams.set(rs.getString(COL_CREATE_PARAMS));
		Nullable.set(rs.getShort(COL_NULLABLE));
		CaseSensitive.set(rs.getBoolean(COL_CASE_SENSITIVE));
		Searchable.set(rs.getShort(COL_SEARCHABLE)); // 0 None, 1 only WHERE LIKE, 2 all but LIKE, 3 SEARCHABLE
		UnsignedAttribute.set(rs.getBoolean(COL_UNSIGNED_ATTRIBUTE));
		FixedPrecScale.set(rs.getBoolean(COL_FIXED_PREC_SCALE));
		AutoIncrement.set(rs.getBoolean(COL_AUTO_INCREMENT));
		LocalTypeName.set(rs.getString(COL_LOCAL_TYPE_NAME));
		MinimumScale.set(rs.getShort(COL_MINIMUM_SCALE));
		MaximumScale.set(rs.getShort(COL_MAXIMUM_SCALE));

	}
}
