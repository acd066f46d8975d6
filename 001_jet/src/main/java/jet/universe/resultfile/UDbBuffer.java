/*
 * Wraps a saved result file as a record buffer. The constructor opens the file read-write and
 * creates the page at index 0. Read loads that page and takes the record count from the
 * URecordModel. close releases the main file and each file held in descToBlobFiles.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer
{
    public void close()
    throws IOException
    {
        bufFile.close();
        for( Enumeration keys = descToBlobFiles.elements(); keys.hasMoreElements(); )
        {
            RAFile blobFile = (RAFile)keys.nextElement();
            blobFile.close();
        }
    }

    public UDbBuffer( URecordModel rm, File file, Hashtable blobFiles )
    throws IOException
    {
        super( rm, blobFiles );
        this.file = file;
        bufFile = new RAFile( file, "rw" );
        lastPage = new DbPage( this, 0 );
    }

    protected void finalize()
    {
    }

    public void Read()
    throws IOException
    {
        lastPage.readFromFile( bufFile );
        // The end of the buffer is the count stored in the description, not a count taken from the
        // page.
        currentEnd = ((URecordModel)recordModel).getRecordCount();
        finish();
        setNeedWaitFetch( false );
    }
}
