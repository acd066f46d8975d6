package jet.connect;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.util.RAFile;
import jet.util.RandomOutputable;
import jet.util.TempFile;

/**
 * The fetched rows of one record model, kept in pages of recordPerPage rows. One fetching thread
 * appends with addRecord and ends with finish; readers move a record to a row and refresh it, and
 * wait (unless told not to) for rows that are not fetched yet. When caching to a file, at most
 * pageCount pages stay in memory and the others are written to a temporary file at fixed offsets
 * (offsetBegine + recordSize * recordPerPage * pageNumber); long columns keep their data in one blob
 * file per column, keyed by column descriptor in descToBlobFiles.
 */
public class DbBuffer {
    /**
     * Rows per page when the constructor is given a value below 1.
     */
    static final int DEFAULT_RECORD_PER_PAGE = 256;
    /**
     * Pages kept in memory when caching to a file, lastPage included, when no count above 0 is
     * given.
     */
    static final int DEFAULT_PAGE_COUNT = 16;

    protected DbRecordModel recordModel;
    public int recordPerPage = DEFAULT_RECORD_PER_PAGE;
    public int recordSize;
    /**
     * File offset of page 0; page n starts recordSize * recordPerPage * n bytes after it.
     */
    public long offsetBegine = 0;

    protected boolean cacheToFile = true;
    protected RAFile bufFile;
    protected File file;
    protected Hashtable descToBlobFiles;
    protected DbPage lastPage;
    /**
     * Number of rows appended so far, which is also the index the next row gets.
     */
    protected int currentEnd = 0;
    protected boolean bNeedWaitFetch = true;

    private Vector pages = new Vector();
    private int pageCount = DEFAULT_PAGE_COUNT;
    private boolean singleThread = false;
    private boolean bFinished = false;
    private boolean bOptimizeFetch = false;
    private int readCursor = 0;
    private int id;
    private File ownFile;
    private Hashtable ownBlobFiles = new Hashtable(3);

    public DbBuffer(DbRecordModel model) {
        this(model, true);
    }

    public DbBuffer(DbRecordModel model, boolean cacheToFile) {
        // The delegated constructor already made the first page for the default mode, so initFile
        // runs again after cacheToFile is set.
        this(false, model, new Hashtable(3), 0, -1, -1);
        this.cacheToFile = cacheToFile;
        initFile();
    }

    /**
     * The blob files are shared with whoever passed the table; clearMem deletes only the files
     * this buffer makes.
     */
    public DbBuffer(DbRecordModel model, Hashtable blobFiles) {
        this(false, model, blobFiles, 0, -1, -1);
    }

    public DbBuffer(boolean singleThread, DbRecordModel model, int id, int recordPerPage, int pageCount) {
        this(singleThread, model, new Hashtable(3), id, recordPerPage, pageCount);
    }

    /**
     * recordPerPage and pageCount below 1 take the defaults.
     */
    public DbBuffer(boolean singleThread, DbRecordModel model, Hashtable blobFiles, int id,
                    int recordPerPage, int pageCount) {
        this.singleThread = singleThread;
        this.recordModel = model;
        this.descToBlobFiles = blobFiles;
        this.id = id;
        if (recordPerPage > 0)
            this.recordPerPage = recordPerPage;
        if (pageCount > 0)
            this.pageCount = pageCount;
        // The model is linked to this buffer before the row size is summed.
        model.setDbBuffer(this);
        DbColDesc[] descs = model.getColDescs();
        for (int i = 0; i < descs.length; i++)
            recordSize += columnBytes(descs[i]);
        initFile();
    }

    /**
     * Bytes a row of the column takes on file: a flags byte and the value, nothing for constant
     * and group columns.
     */
    private static int columnBytes(DbColDesc d) {
        // Constant and group columns keep nothing per row, and neither does a type not listed
        // here.
        if (d.isConstant() || d.isGroupable())
            return 0;
        switch (d.sqlType) {
            case Types.BIT:
            case Types.TINYINT:
                return 2;
            case Types.SMALLINT:
                return 3;
            case Types.INTEGER:
            case Types.FLOAT:
            case Types.REAL:
                return 5;
            case Types.TIMESTAMP:
                return 13;
            case Types.CHAR:
            case Types.VARCHAR:
                // For example, VARCHAR(10) takes 15 bytes.
                return 5 + d.precision;
            case Types.BINARY:
                return 1 + d.precision;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return 1 + decimalNeedBytes(d);
            case Types.BIGINT:
            case Types.DOUBLE:
            case Types.DATE:
            case Types.TIME:
            case Types.LONGVARCHAR:
            case Types.LONGVARBINARY:
                // A flags byte and the 8-byte long that getBlobEntrys reads as the row's entry in
                // the blob file.
                return 9;
        }
        return 0;
    }

    /**
     * Bytes of the two's-complement unscaled value of a decimal of the column's precision (38
     * digits when the precision is unknown).
     */
    public static int decimalNeedBytes(DbColDesc desc) {
        int digits = desc.getPrecision() > 0 ? desc.getPrecision() : 38;
        // The +1 is the sign bit. With 38 digits, 126.2 rounds up to 127, plus 1 gives 128 bits,
        // so 16 bytes. With 10 digits, 34 + 1 = 35 bits gives 5 bytes.
        int bits = (int) Math.ceil(digits * Math.log(10) / Math.log(2)) + 1;
        return (bits + 7) / 8;
    }

    /**
     * Must match the 9-byte long cases of columnBytes.
     */
    private static boolean isBlob(DbColDesc d) {
        return !d.isConstant() && !d.isGroupable()
                && (d.sqlType == Types.LONGVARCHAR || d.sqlType == Types.LONGVARBINARY);
    }

    /**
     * Drops the pages and starts again with an empty first page made for the current cache mode.
     */
    protected void initFile() {
        pages.removeAllElements();
        try {
            lastPage = new DbPage(this, 0);
        } catch (IOException e) {
            JDebug.WARNING(e);
        }
    }

    protected void createTempFile() throws IOException {
        // ownFile marks the file as made here, so clearMem deletes it only then.
        file = ownFile = new TempFile(Env.temporaryPath, "dbbuf").createTempFile();
        bufFile = new RAFile(file, "rw");
    }

    /**
     * Columns of a new page; long columns get the blob file of their descriptor (created on first
     * use) or keep their rows in memory.
     */
    public DbColumn[] makeDbColumnBuffer(DbPage page) throws IOException {
        DbColDesc[] descs = recordModel.getColDescs();
        DbColumn[] cols = new DbColumn[descs.length];
        for (int i = 0; i < descs.length; i++) {
            cols[i] = DbColumn.makeDbColumn(descs[i], recordPerPage);
            if (cols[i] instanceof DbLongVariable) {
                DbLongVariable lv = (DbLongVariable) cols[i];
                if (cacheToFile) {
                    RAFile f = (RAFile) descToBlobFiles.get(descs[i]);
                    // One blob file per column serves every page. It is made on the first page
                    // that needs it, and it is recorded in ownBlobFiles so that clearMem can
                    // delete it.
                    if (f == null) {
                        f = lv.createTempFile();
                        descToBlobFiles.put(descs[i], f);
                        ownBlobFiles.put(descs[i], lv.getFile());
                    }
                    lv.setBufFile(f);
                } else {
                    lv.setCacheToFile(false);
                }
            }
        }
        return cols;
    }

    public int getBlobCount() {
        int n = 0;
        DbColDesc[] descs = recordModel.getColDescs();
        for (int i = 0; i < descs.length; i++)
            if (isBlob(descs[i]))
                n++;
        return n;
    }

    /**
     * The blob files (RAFile) in column order.
     */
    public Vector getBlobFiles() {
        Vector v = new Vector();
        DbColDesc[] descs = recordModel.getColDescs();
        for (int i = 0; i < descs.length; i++)
            if (isBlob(descs[i]) && descToBlobFiles.get(descs[i]) != null)
                v.addElement(descToBlobFiles.get(descs[i]));
        return v;
    }

    /**
     * Offsets of the row's entries in the blob files, in column order; null when the row's page
     * cannot be had.
     */
    protected long[] getBlobEntrys(int recordIndex) throws IOException {
        DbPage p = getPageOfTheRow(recordIndex);
        if (p == null)
            return null;
        DbColumn[] cols = p.getBlobColumns();
        if (cols == null)
            return null;
        long[] r = new long[cols.length];
        for (int i = 0; i < cols.length; i++)
            r[i] = ((DbLongColumnBuffer) cols[i]).buffer[recordIndex % recordPerPage];
        return r;
    }

    public final int getPageNumberByRowNumber(int row) {
        return row / recordPerPage;
    }

    /**
     * The page holding the row: from memory, or read back from the buffer file.
     */
    protected synchronized DbPage getPageOfTheRow(int row) throws IOException {
        int no = getPageNumberByRowNumber(row);
        if (lastPage != null && lastPage.getPageNumber() == no)
            return lastPage;
        for (int i = pages.size() - 1; i >= 0; i--) {
            DbPage p = (DbPage) pages.elementAt(i);
            if (p.getPageNumber() == no) {
                // Moved to the end so that cacheThePage, which evicts from the front, drops the
                // least recently used page.
                pages.removeElementAt(i);
                pages.addElement(p);
                return p;
            }
        }
        // Without a buffer file, a page that is not in memory cannot be had: memory-only mode
        // keeps every page in memory, and a page is written only once one has been evicted.
        if (!cacheToFile || bufFile == null)
            return null;
        DbPage p = new DbPage(this, no);
        p.readFromFile(bufFile);
        // May write out and drop another page to make room.
        cacheThePage(p);
        return p;
    }

    /**
     * Keeps the page in memory besides the page being filled (lastPage); when caching to a file,
     * the oldest pages beyond pageCount in all are written out and dropped.
     */
    protected synchronized void cacheThePage(DbPage page) throws IOException {
        pages.addElement(page);
        // Counting lastPage, at most pageCount pages stay in memory. size() > 1 keeps the page
        // just added, even with pageCount 1. Without caching to a file, pages are never dropped.
        while (cacheToFile && pages.size() >= pageCount && pages.size() > 1) {
            DbPage old = (DbPage) pages.elementAt(0);
            if (bufFile == null)
                createTempFile();
            old.refreshToFile(bufFile);
            pages.removeElementAt(0);
        }
    }

    /**
     * Appends the record's values as the last row; the record then points at that row.
     */
    public synchronized void addRecord(Record rec) {
        int no = getPageNumberByRowNumber(currentEnd);
        try {
            // The page being filled changes every recordPerPage rows; the full page moves into the
            // cache.
            if (lastPage == null || lastPage.getPageNumber() != no) {
                if (lastPage != null)
                    cacheThePage(lastPage);
                lastPage = new DbPage(this, no);
            }
            lastPage.updateRecord(currentEnd % recordPerPage, rec);
        } catch (IOException e) {
            JDebug.WARNING(e);
        }
        // The index is assigned and currentEnd moves on even if writing the row failed.
        rec.setRecordIndex(currentEnd++);
        // Wakes readers blocked in waitFor.
        notifyAll();
    }

    public synchronized void finish() {
        bFinished = true;
        // Wakes waiting readers so they see that the fetch is over and stop waiting.
        notifyAll();
    }

    public boolean finished() {
        return bFinished;
    }

    /**
     * Waits, when the buffer is filled by another thread, until the row is fetched or the fetch
     * is over. Returns whether the row is there.
     */
    private synchronized boolean waitFor(int row, boolean wait) {
        // No waiting when single-threaded, when waiting is turned off, when the caller passes
        // false, or once finished. wait() releases the monitor so that addRecord can run.
        while (row >= currentEnd && !bFinished && wait && bNeedWaitFetch && !singleThread) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the row were absent.
                return false;
            }
        }
        return row < currentEnd;
    }

    /**
     * The page of the row, or null (with a warning) when it cannot be had.
     */
    private DbPage pageOf(int row) {
        try {
            return getPageOfTheRow(row);
        } catch (IOException e) {
            JDebug.WARNING(e);
            return null;
        }
    }

    public synchronized void refreshRecord(Record record, boolean waitLockFree) {
        int row = record.getRecordIndex();
        DbPage p = waitFor(row, waitLockFree) ? pageOf(row) : null;
        // When the row is not there, the record is left unchanged.
        if (p != null)
            p.refreshRecord(row % recordPerPage, record, false);
    }

    public synchronized void refreshRecord(DbRecord record, int col) {
        DbPage p = pageOf(record.getRecordIndex());
        if (p != null)
            p.refreshRecord(record.getRecordIndex() % recordPerPage, record, col);
    }

    public synchronized void updateRecord(DbRecord record) {
        DbPage p = pageOf(record.getRecordIndex());
        if (p != null)
            p.updateRecord(record.getRecordIndex() % recordPerPage, record);
    }

    public synchronized void updateRecord(DbRecord record, int col) {
        DbPage p = pageOf(record.getRecordIndex());
        if (p != null)
            p.updateRecord(record.getRecordIndex() % recordPerPage, record, col);
    }

    /**
     * Reads the row at the read cursor into rec and moves the cursor on; past the last row of a
     * finished (or not waited for) fetch it throws EndOfRecordsException, or
     * NoRecordsFoundException when there are no rows at all.
     */
    public synchronized void nextRecord(Record rec) throws SQLException {
        if (!waitFor(readCursor, true)) {
            // Tells an empty result apart from reading past the end.
            if (currentEnd == 0)
                throw new NoRecordsFoundException();
            throw new EndOfRecordsException();
        }
        // The cursor moves on before the refresh; the row exists, so the refresh does not wait.
        rec.setRecordIndex(readCursor++);
        refreshRecord(rec, true);
    }

    /**
     * Reading starts again at the first row; the rows stay.
     */
    public synchronized boolean restart() {
        readCursor = 0;
        return true;
    }

    public int getReadCursor() {
        return readCursor;
    }

    public int getCurrentEnd() {
        return currentEnd;
    }

    public int countRecords() {
        return currentEnd;
    }

    public int countPage() {
        // Ceiling division: 257 rows at 256 per page give 2 pages, and 0 rows give 0.
        return (currentEnd + recordPerPage - 1) / recordPerPage;
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    public int getRecordPerPage() {
        return recordPerPage;
    }

    public int getRecordSize() {
        return recordSize;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setNeedWaitFetch(boolean b) {
        bNeedWaitFetch = b;
    }

    public void setSingleThread(boolean b) {
        singleThread = b;
    }

    public void setPageCount(int count) {
        if (count > 0)
            pageCount = count;
    }

    public void setOptimizeFetch(boolean b) {
        bOptimizeFetch = b;
    }

    /**
     * Once the fetch is over, readers of an optimized buffer no longer wait.
     */
    public void startOptimizeFetch() {
        // Takes effect only after finish; until then readers still wait.
        if (bOptimizeFetch && bFinished)
            bNeedWaitFetch = false;
    }

    /**
     * Writes every page in memory to the buffer file.
     */
    public synchronized void refreshAllToFile() throws IOException {
        if (bufFile == null)
            createTempFile();
        for (int i = 0; i < pages.size(); i++)
            ((DbPage) pages.elementAt(i)).refreshToFile(bufFile);
        if (lastPage != null)
            lastPage.refreshToFile(bufFile);
    }

    /**
     * Writes all pages, in order, to out.
     */
    public synchronized void saveTo(RandomOutputable out) throws IOException {
        int n = countPage();
        for (int i = 0; i < n; i++) {
            // Reading a page back may evict another, but the next page is read again in turn.
            DbPage p = getPageOfTheRow(i * recordPerPage);
            // A page that is neither in memory nor in the file stops the save.
            if (p == null)
                throw new IOException("page " + i + " of the buffer is lost");
            p.write(out);
        }
    }

    /**
     * Releases the pages and deletes the temporary files this buffer made.
     */
    public synchronized void clearMem() {
        for (int i = 0; i < pages.size(); i++)
            ((DbPage) pages.elementAt(i)).clearMem();
        pages.removeAllElements();
        if (lastPage != null)
            lastPage.clearMem();
        lastPage = null;
        try {
            // A buffer file this buffer did not make is left open and in place.
            if (file != null && file == ownFile) {
                bufFile.close();
                file.delete();
                file = null;
                bufFile = null;
            }
            // Only blob files made here are closed, deleted and taken out of the shared table.
            // Blob files from another buffer stay.
            for (Enumeration e = ownBlobFiles.keys(); e.hasMoreElements();) {
                Object desc = e.nextElement();
                ((RAFile) descToBlobFiles.remove(desc)).close();
                ((File) ownBlobFiles.get(desc)).delete();
            }
        } catch (IOException e) {
            // A failing close is logged, and the files after it are not deleted.
            JDebug.WARNING(e);
        }
        ownBlobFiles.clear();
    }
}
