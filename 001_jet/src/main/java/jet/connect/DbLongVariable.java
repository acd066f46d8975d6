package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;

/**
 * A long column (LONGVARCHAR, LONGVARBINARY) whose rows are kept either in a blob file (the
 * column holds each row's offset there) or in memory.
 */
public interface DbLongVariable {
    public void setBufFile(RAFile bufFile);

    /**
     * The file made here is what getFile returns; DbBuffer deletes it in clearMem when it made it.
     */
    public RAFile createTempFile() throws IOException;

    public void setCacheToFile(boolean cacheToFile);

    public void setByteRow(byte[] bs, int row);

    public File getFile();
}
