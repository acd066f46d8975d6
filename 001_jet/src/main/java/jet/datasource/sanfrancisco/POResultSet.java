package jet.datasource.sanfrancisco;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;

import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;

/**
 * The rows of a business object data source: a JRPrintable of the root class, whose properties
 * are the columns (column i is property i-1) and whose next moves to the next row. Without data
 * access the result set has no rows.
 */
public class POResultSet extends JRResultSet {
	private JRPrintable po;
	private boolean bAccessData;
	private Object lastValue;

	public POResultSet(String rootClassName, String companyId, String controllerName, boolean bAggr,
			Hashtable params, boolean bAccessData, boolean bIsBeanMode) throws JRUserDataSourceException {
		this.bAccessData = bAccessData;
		try {
			po = (JRPrintable) Class.forName(rootClassName).newInstance();
			if (bAccessData)
				po.initializePrintable(rootClassName, controllerName, bAggr, params);
		} catch (JRUserDataSourceException e) {
			throw e;
		} catch (Exception e) {
			throw new JRUserDataSourceException(e.getMessage());
		}
	}

	/**
	 * The columns are the properties of the printable; nothing to set here.
	 */
	public void initialize(JRColDesc[] tDesc, String[] displayName) throws JRResultSetException {
	}

	public boolean next() throws JRResultSetException {
		try {
			return bAccessData && po.next();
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
			lastValue = po.getPropertyValueAt(columnIndex - 1);
			return lastValue;
		} catch (JRPrintableException e) {
			throw new JRResultSetException(e.getMessage());
		}
	}

	private static PODataTypes types() {
		return PODataTypes.datatypes;
	}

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
		return null;
	}
}
