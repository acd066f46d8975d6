/*
 * Holds the column descriptors of a saved result and its record count, and reads or writes them as
 * a binary description. The layout is a column count, then for each column its name, SQL type,
 * precision, scale, nullable, flag and encoding, then the record count. read and write must keep
 * exactly this field order, or saved descriptions become unreadable.
 */
package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;

public class URecordModel extends DbRecordModel
{
    private int recordCount;

    public void setRecordCount( int count )
    {
        recordCount = count;
    }

    public int getRecordCount()
    {
        return recordCount;
    }

    public URecordModel( DbColDesc descs[] )
    {
        super( descs, null );
    }

    public static URecordModel read( DataInput in )
    throws IOException
    {
        int descCount = in.readInt();
        URecordModel model = null;
        // A column count of zero returns null and reads nothing more, which matches write, since
        // write stores only the zero in that case.
        if( descCount != 0 )
        {
            DbColDesc descs[] = new DbColDesc[descCount];
            for( int i = 0; i < descs.length; i++ )
            {
                String colName = in.readUTF();
                int sqlType = in.readInt();
                int precision = in.readInt();
                int scale = in.readInt();
                int nullable = in.readInt();
                descs[i] = new DbColDesc( colName, sqlType, precision, scale, nullable );
                // The flag and encoding are set after construction because the constructor call
                // here takes only the first five values.
                descs[i].setFlag( in.readInt() );
                String encoding = in.readUTF();
                descs[i].setEncodingName( encoding );
            }

            model = new URecordModel( descs );
            int count = in.readInt();
            model.setRecordCount( count );
        }
        return model;
    }

    public void write( DataOutput out )
    throws IOException
    {
        DbColDesc descs[] = getColDescs();
        out.writeInt( descs.length );
        if( descs.length != 0 )
        {
            for( int i = 0; i < descs.length; i++ )
            {
                out.writeUTF( descs[i].getColName() );
                out.writeInt( descs[i].getSqlType() );
                out.writeInt( descs[i].getPrecision() );
                out.writeInt( descs[i].getScale() );
                out.writeInt( descs[i].getNullable() );
                out.writeInt( descs[i].getFlag() );
                out.writeUTF( descs[i].getEncodingName() );
            }

            // The record count goes last and only when there is at least one column, so read can
            // stop right after a zero count.
            out.writeInt( recordCount );
        }
    }
}
