/*
 * Runs a universe query once and saves its rows to disk so they can be read later.
 * generateQueryResultFile drives the steps in a fixed order. It builds and starts a query engine
 * after asking for parameters, then fetches the result set and maps the engine fields to column
 * descriptors. It then opens a side file for each long column, copies every fetched record into a
 * UDbBuffer, and writes a description file beside the result. The engine, result set, descriptors,
 * record model and blob map are shared through fields, so each step relies on the ones before it.
 * Failures become UResultFileException with a number that identifies the failing stage.
 */
package jet.universe.resultfile;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.EndOfRecordsException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.exception.ParseFormulaFailedException;
import jet.rptengine.ui.ParamInputDialog;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.RAFile;

import toolkit.db.ParameterFormatInvalid;

public class UResultFile
{
    /**
     * Side files are named with this text plus the column index, so column 3 of data.res becomes
     * data.res.col3; UResultFileResultSet builds the same names.
     */
    public static final String BLOB_FILE_EXTENSION = ".col";
    /**
     * Suffix of the file that holds the written URecordModel, meaning the descriptors and the
     * record count.
     */
    public static final String DESCRIPTION_FILE_EXTENSION = ".desc";
    Frame frame;
    JetUUniverse unvs;
    JetUQueriable uQueriable;
    File flResultFile;
    UQueryEngine engine;
    ResultSet rs;
    DbColDesc coldescs[];
    URecordModel recordModel;
    /**
     * Maps each long column's descriptor to its open RAFile; it is filled by createBlobFiles and
     * handed to the UDbBuffer.
     */
    Hashtable blobs;
    UDbBuffer dbBuffer;

    protected void createBlobFiles()
    throws UResultFileException
    {
        try
        {
            // Only LONGVARCHAR and LONGVARBINARY columns get a side file, opened read-write and
            // keyed by the descriptor. The index i is the descriptor's position, so a reader must
            // use the same position to find the file.
            for( int i = 0; i < coldescs.length; i++ )
            {
                if( coldescs[i].getSqlType() == java.sql.Types.LONGVARCHAR || coldescs[i].getSqlType() == java.sql.Types.LONGVARBINARY )
                {
                    String fname = (new StringBuffer(String.valueOf(flResultFile.getPath()))).append(".col").append(i).toString();
                    RAFile blobfile = new RAFile( fname, "rw");
                    blobs.put(coldescs[i], blobfile);
                }
            }

        }
        catch( IOException e )
        {
            // Code 4 marks a failure while creating a side file.
            throw new UResultFileException( 4, e.getMessage() );
        }
    }

    public void close()
    throws SQLException
    {
        // Only the engine is ended here; the buffer and its files are closed by
        // generateResultFile.
        if( engine != null )
            engine.end();
    }

    protected boolean createQueryEngine()
    throws UResultFileException
    {
        // Every field of the queriable is selected by its resource name, so the engine returns all
        // of them.
        Vector allFields = uQueriable.getFields();
        Vector selectedFields = new Vector( allFields.size() );
        for( int i = 0; i < allFields.size(); i++ )
        {
            JetUResourceEntity fieldRsc = (JetUResourceEntity)allFields.elementAt( i );
            selectedFields.addElement( fieldRsc.getResourceName() );
        }

        try
        {
            engine = UQueryEngine.createEngine( unvs, uQueriable.getResourceName(), selectedFields, null, null, false );
            engine.initialize();
            // The parameter table is read after initialize and applied by initParameters before
            // start. If the dialog is not accepted, false is returned with the engine created but
            // not started.
            Hashtable paramstable = engine.getParamsBuff();
            if( !initParameters( frame, paramstable ) )
                return false;
            engine.initParameters();
            engine.start();
            return true;
        }
        catch( CannotFindQuery e )
        {
            // Every setup failure of the engine maps to code 1 and keeps only the message.
            throw new UResultFileException( 1, e.getMessage());
        }
        catch( CannotFindEntity e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( InvalidParameterException e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( CannotFindFrmlRefFld e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( ParameterNotResolved e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( FormulaHasGrammarError e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( FldNotFoundInQuery e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( SubLinkError e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( CannotUseGlobalVarInFrmlWhere e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( ParseFormulaFailedException e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( QueryWhereFormulaGrammarError e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( FormulaRingException e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( LoadUserDataSourceException e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( JRUserDataSourceException e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
        catch( JRResultSetException e )
        {
            throw new UResultFileException( 1, e.getMessage() );
        }
    }

    public UResultFile( Frame frame, JetUUniverse unvs, JetUQueriable uQueriable, File flResultFile )
    {
        // The fields are cleared and then set from the arguments; only the blob map is given a new
        // object.
        this.frame = null;
        this.unvs = null;
        this.uQueriable = null;
        this.flResultFile = null;
        engine = null;
        rs = null;
        coldescs = null;
        recordModel = null;
        blobs = new Hashtable();
        this.frame = frame;
        this.unvs = unvs;
        this.uQueriable = uQueriable;
        this.flResultFile = flResultFile;
    }

    protected void getResultSet()
    throws UResultFileException
    {
        try
        {
            rs = engine.getResultSet();
        }
        catch( LoadUserDataSourceException e )
        {
            // Any failure while obtaining the result set maps to code 2.
            throw new UResultFileException( 2, e.getMessage() );
        }
        catch( ClassNotFoundException e )
        {
            throw new UResultFileException( 2, e.getMessage() );
        }
        catch( SQLException e )
        {
            throw new UResultFileException( 2, e.getMessage() );
        }
        catch( ParameterFormatInvalid e )
        {
            throw new UResultFileException( 2, e.getMessage() );
        }
    }

    protected void createRecordModel()
    throws UResultFileException
    {
        Vector refFlds = engine.getDbFlds();
        int refFldIndex[] = engine.getDbFldsBackIndex();
        Vector refLocalFlds = null;
        int refLocalFldIndex[] = null;
        if( engine.haveLocalWhere() )
        {
            refLocalFlds = engine.getDbFldsInLocalWhere();
            refLocalFldIndex = engine.getDbFldsInLocalWhereBackIndex();
        }
        // There is one slot for each select field, plus, when a local where clause exists, one for
        // each field that clause references.
        int outDbFlds = refFlds.size();
        int outDbLWFlds = 0;
        if( engine.haveLocalWhere() )
        {
            outDbLWFlds = refLocalFlds.size();
            outDbFlds += outDbLWFlds;
        }
        // Both structures are sized one larger because the slots are numbered from 1; fldIndex[0]
        // stays 0 and is unused.
        Vector flds = new Vector( outDbFlds + 1 );
        int fldIndex[] = new int[outDbFlds + 1];
        int maxFldIndex = 0;
        // A refFldIndex entry other than -1 is a 1-based position in refFlds; otherwise the slot
        // is looked up in the local-where fields. Each collected field gets the next column
        // number. Example: with one select field, one local field, refFldIndex {_, -1, 1} and
        // refLocalFldIndex {_, 1, _}, slot 1 takes refLocalFlds[0] as column 0 and slot 2 takes
        // refFlds[0] as column 1.
        for( int i = 1; i <= outDbFlds; i++ )
        {
            if( refFldIndex[i] != -1 )
            {
                flds.addElement( refFlds.elementAt( refFldIndex[i] - 1 ) );
                fldIndex[i] = maxFldIndex++;
                continue;
            }
            if( refLocalFlds != null && refLocalFldIndex != null )
            {
                flds.addElement( refLocalFlds.elementAt( refLocalFldIndex[i] - 1 ) );
                fldIndex[i] = maxFldIndex++;
            } else
            {
                // Without a local where clause, a -1 slot has no column.
                fldIndex[i] = -1;
            }
        }

        // One descriptor per collected name; -1 slots have no column.
        coldescs = new DbColDesc[maxFldIndex];
        for( int i = 0; i < coldescs.length; i++ )
        {
            String colName = (String)flds.elementAt( i );
            // The SQL type comes from the universe by queriable and field name, and the descriptor
            // takes the field name as its column name.
            coldescs[i] = new DbColDesc( unvs.getSQLType( uQueriable.getResourceName(), colName ) );
            coldescs[i].setColName( colName );
        }

        try
        {
            recordModel = new URecordModel( coldescs );
            recordModel.setResultSet( rs );
            // fldIndex gives, for each 1-based engine slot, the descriptor index or -1.
            recordModel.setColumnMap( fldIndex );
        }
        catch( SQLException e )
        {
            // Code 3 marks a failure while binding the model to the result set.
            throw new UResultFileException( 3, e.getMessage() );
        }
    }

    protected static boolean initParameters( Frame parent, Hashtable paramstable )
    throws InvalidParameterException
    {
        // With no parameters, no dialog is shown and the result is true. Otherwise only an OK or
        // default choice counts as accepted.
        if( !paramstable.isEmpty() )
        {
            ParamInputDialog paramInputDialog = new ParamInputDialog( parent, paramstable, null );
            if( paramInputDialog.isOk() || paramInputDialog.isDefault() )
                return true;
            else
                return false;
        } else
        {
            return true;
        }
    }

    public boolean generateQueryResultFile()
    throws UResultFileException
    {
        // false comes only from the parameter dialog not being accepted, and in that case no
        // result, side or description file is created.
        boolean isOk = createQueryEngine();
        if( !isOk )
        {
            return isOk;
        } else
        {
            getResultSet();
            createRecordModel();
            createBlobFiles();
            generateResultFile();
            return true;
        }
    }

    protected void generateDescriptionFile()
    throws UResultFileException
    {
        // The count is taken from the buffer after the fetch loop, so the description records how
        // many rows were actually stored.
        int recCount = dbBuffer.countRecords();
        recordModel.setRecordCount( recCount );
        try
        {
            // The description is written next to the result file with the .desc suffix; an I/O
            // failure gives code 8.
            RandomAccessFile descFile = new RAFile( (new StringBuffer( String.valueOf( flResultFile.getPath() ) )).append( DESCRIPTION_FILE_EXTENSION ).toString(), "rw" );
            recordModel.write( descFile );
            descFile.close();
        }
        catch( IOException e )
        {
            throw new UResultFileException( 8, e.getMessage() );
        }
    }

    protected void generateResultFile()
    throws UResultFileException
    {
        try
        {
            dbBuffer = new UDbBuffer( recordModel, flResultFile, blobs );
            try
            {
                // The loop exits only through exceptions from fetch: NoRecordsFoundException for
                // an empty result, or EndOfRecordsException after the last row.
                do
                {
                    recordModel.fetch();
                    Record tempRecord = recordModel.currentRecord;
                    dbBuffer.addRecord( tempRecord );
                } while( true );
            }
            catch( NoRecordsFoundException e )
            {
                // An empty result ends the engine and fails with code 5, and no description file
                // is written.
                close();
                throw new UResultFileException( 5, e.getMessage() );
            }
            catch( EndOfRecordsException e )
            {
                // On a normal end, the buffer is finished, all data is written to the file and the
                // files are closed. After that the description is produced and the engine is
                // ended.
                dbBuffer.finish();
                dbBuffer.refreshAllToFile();
                dbBuffer.close();
                generateDescriptionFile();
                close();
                return;
            }
        }
        catch( SQLException e )
        {
            // SQL errors map to code 6 and I/O errors to code 7.
            throw new UResultFileException( 6, e.getMessage() );
        }
        catch( IOException e )
        {
            throw new UResultFileException( 7, e.getMessage() );
        }
    }
}
