package jet.universe.resultfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;

/**
 * A forward-only result set over the rows of a DbBuffer; column i of the result set is the cell
 * named like the i-th column given to init.
 */
public abstract class XResultFileResultSet extends JRResultSet
{
    protected DbBuffer dbBuffer;
    protected DbRecordModel recordModel;
    protected int iRcdCount;
    protected int iCursor = -1;
    private int[] colMap;
    private DbValue lastValue;

    /**
     * cols holds the DbColDesc of the columns, in result set order.
     */
    protected void init( DbBuffer buffer, Vector cols )
    {
        dbBuffer = buffer;
        recordModel = buffer.getRecordModel();
        colMap = new int[cols.size()];
        // colMap[i] holds the record cell index of result set column i+1. Lookup is by name, so
        // the result set order may differ from the record order.
        for( int i = 0; i < colMap.length; i++ )
            colMap[i] = recordModel.indexOfCell( ((DbColDesc)cols.elementAt(i)).colName );
        initResultSet();
    }

    protected void initResultSet()
    {
        // This goes back before the first row and reads the row count again. Rows added to the
        // buffer later are not seen until this runs again.
        iCursor = -1;
        iRcdCount = dbBuffer.countRecords();
    }

    public boolean next() throws JRResultSetException
    {
        // With zero records this returns false at once. Past the last row the cursor stays where
        // it is.
        if( iCursor + 1 >= iRcdCount )
            return false;
        // All getters read through this one record, so its index decides which row they see.
        Record r = recordModel.currentRecord;
        r.setRecordIndex( ++iCursor );
        r.refresh( true );
        return true;
    }

    private DbValue cell( int columnIndex )
    {
        // columnIndex is 1-based as in JDBC, so column 1 maps to colMap[0]. lastValue is kept for
        // wasNull.
        lastValue = recordModel.currentRecord.getCell( colMap[columnIndex - 1] );
        return lastValue;
    }

    private DbNumber number( int columnIndex )
    {
        DbValue v = cell( columnIndex );
        // A non-null cell must be a DbNumber, or the cast throws ClassCastException.
        return v.isNull() ? null : (DbNumber)v;
    }

    public boolean wasNull() throws JRResultSetException
    {
        // This is also true before any getter has been called.
        return lastValue == null || lastValue.isNull();
    }

    public String getString( int columnIndex ) throws JRResultSetException
    {
        DbValue v = cell( columnIndex );
        return v.isNull() ? null : v instanceof DbChar ? ((DbChar)v).get() : v.toString();
    }

    public boolean getBoolean( int columnIndex ) throws JRResultSetException
    {
        DbValue v = cell( columnIndex );
        // A null cell reads as false. Any other cell that is not a DbBit is true when its int
        // value is nonzero.
        return !v.isNull() && ( v instanceof DbBit ? ((DbBit)v).get() : ((DbNumber)v).intValue() != 0 );
    }

    public byte getByte( int columnIndex ) throws JRResultSetException
    {
        DbNumber n = number( columnIndex );
        // The primitive getters return 0 for null, so callers use wasNull to tell null from zero.
        return n == null ? 0 : n.byteValue();
    }

    public short getShort( int columnIndex ) throws JRResultSetException
    {
        DbNumber n = number( columnIndex );
        return n == null ? 0 : n.shortValue();
    }

    public int getInt( int columnIndex ) throws JRResultSetException
    {
        DbNumber n = number( columnIndex );
        return n == null ? 0 : n.intValue();
    }

    public long getLong( int columnIndex ) throws JRResultSetException
    {
        DbNumber n = number( columnIndex );
        return n == null ? 0 : n.longValue();
    }

    public float getFloat( int columnIndex ) throws JRResultSetException
    {
        DbNumber n = number( columnIndex );
        return n == null ? 0 : n.floatValue();
    }

    public double getDouble( int columnIndex ) throws JRResultSetException
    {
        DbNumber n = number( columnIndex );
        return n == null ? 0 : n.doubleValue();
    }

    public BigDecimal getBigDecimal( int columnIndex, int scale ) throws JRResultSetException
    {
        DbNumber n = number( columnIndex );
        if( n == null )
            return null;
        // Non-decimal numbers go through double, so a long above 2^53 may lose its low digits.
        // Rounding is half up: 2.345 at scale 2 gives 2.35.
        BigDecimal d = n instanceof DbDecimal ? ((DbDecimal)n).get() : BigDecimal.valueOf( n.doubleValue() );
        return d.setScale( scale, BigDecimal.ROUND_HALF_UP );
    }

    private long millis( int columnIndex )
    {
        DbValue v = cell( columnIndex );
        // Long.MIN_VALUE marks null, so a stored time equal to it also reads as null.
        return v.isNull() ? Long.MIN_VALUE : ((DbDateTime)v).get();
    }

    public Date getDate( int columnIndex ) throws JRResultSetException
    {
        long t = millis( columnIndex );
        return t == Long.MIN_VALUE ? null : new Date( t );
    }

    public Time getTime( int columnIndex ) throws JRResultSetException
    {
        long t = millis( columnIndex );
        return t == Long.MIN_VALUE ? null : new Time( t );
    }

    public Timestamp getTimestamp( int columnIndex ) throws JRResultSetException
    {
        long t = millis( columnIndex );
        return t == Long.MIN_VALUE ? null : new Timestamp( t );
    }

    public InputStream getBinaryStream( int columnIndex ) throws JRResultSetException
    {
        DbValue v = cell( columnIndex );
        return v.isNull() ? null : new ByteArrayInputStream( ((DbBinary)v).get() );
    }
}
