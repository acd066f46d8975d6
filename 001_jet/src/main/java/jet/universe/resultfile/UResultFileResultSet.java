/*
 * Reads back a result saved by UResultFile as a result set. initDataBuffer loads the column model
 * and record count from the .desc file and opens each long column's .col side file read-only. It
 * then loads the result file into a UDbBuffer, which init wraps with the given columns. The row
 * count the set reports comes from the stored description, not from counting rows.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.util.RAFile;

public class UResultFileResultSet extends XResultFileResultSet
{
    public void initialize( JRColDesc jrcoldescs[], String params[] )
    throws JRResultSetException
    {
        // params[0] must hold the result file path; without it the call fails before any file is
        // opened.
        if( params.length < 1 || params[0] == null )
        {
            throw new JRResultSetException( JResource.getMessage("CAT_CQR_EXCP_7", this.getClass().getName() ) );
        } else
        {
            File resultFile = new File( params[0] );
            DbBuffer ubuffer = initDataBuffer(resultFile);
            Vector cols = new Vector();
            // The loop starts at 1, so the first entry of jrcoldescs becomes no column.
            for( int i = 1; i < jrcoldescs.length; i++ )
                cols.addElement( new DbColDesc( jrcoldescs[i].colName, jrcoldescs[i].sqlType, jrcoldescs[i].precision, jrcoldescs[i].scale, jrcoldescs[i].nullable ) );

            init( ubuffer, cols );
            return;
        }
    }

    public void close()
    throws JRResultSetException
    {
        try
        {
            ((UDbBuffer)dbBuffer).close();
        }
        catch( IOException e )
        {
            // Any I/O error while closing the result and side files is replaced by a fixed
            // message.
            throw new JRResultSetException( JResource.getMessage("CAT_CQR_TITLE_2") );
        }
    }

    public UResultFileResultSet()
    {
    }

    public UResultFileResultSet( File resultFile, Vector cols ) throws JRResultSetException
    {
        DbBuffer ubuffer = initDataBuffer( resultFile );
        init( ubuffer, cols );
    }

    protected void initResultSet()
    {
        super.initResultSet();
        // This is set after the superclass setup, so the count stored in the description is the
        // final value.
        iRcdCount = ((URecordModel)recordModel).getRecordCount();
    }

    protected DbBuffer initDataBuffer( File resultFile ) throws JRResultSetException
    {
        Object buffer = null;
        DbColDesc colDescs[] = null;
        URecordModel urcdmodel = null;
        Hashtable blobs = null;
        try
        {
            // A missing or unreadable description file fails here with CAT_CQR_EXCP_2.
            RandomAccessFile flDescFile = new RAFile( (new StringBuffer( String.valueOf( resultFile.getPath() ) )).append( ".desc" ).toString(), "r" );
            urcdmodel = URecordModel.read( flDescFile );
            flDescFile.close();
        }
        catch( IOException e )
        {
            String msg = e.getMessage();
            throw new JRResultSetException( JResource.getMessage("CAT_CQR_EXCP_2", msg != null ? msg : "") );
        }
        blobs = new Hashtable();
        try
        {
            colDescs = urcdmodel.getColDescs();
            for( int i = 0; i < colDescs.length; i++ )
            {
                // Side files are located by descriptor position, the same index used when they
                // were written, so column 2 of out.res is out.res.col2.
                if( colDescs[i].getSqlType() == java.sql.Types.LONGVARCHAR || colDescs[i].getSqlType() == java.sql.Types.LONGVARBINARY )
                {
                    String fname = (new StringBuffer(String.valueOf(resultFile.getPath()))).append(".col").append(i).toString();
                    RAFile blobFile = new RAFile( fname, "r");
                    blobs.put(colDescs[i], blobFile);
                }
            }

        }
        catch( IOException e )
        {
            String msg = e.getMessage();
            throw new JRResultSetException( JResource.getMessage("CAT_CQR_EXCP_3", msg != null ? msg : "") );
        }
        try
        {
            // Read loads the page and fixes the end of the buffer at the stored record count; I/O
            // failures here give CAT_CQR_EXCP_1.
            buffer = new UDbBuffer( urcdmodel, resultFile, blobs );
            ((UDbBuffer)buffer).Read();
        }
        catch( IOException e )
        {
            String msg = e.getMessage();
            throw new JRResultSetException( JResource.getMessage("CAT_CQR_EXCP_1", msg != null ? msg : "") );
        }
        return (DbBuffer)buffer;
    }
}
