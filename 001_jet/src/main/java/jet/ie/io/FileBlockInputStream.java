/*
 * Presents a bounded window of a RandomInputable as an InputStream. reset sets how many bytes the
 * window holds and can also seek to where it starts; every read and skip then counts against that
 * length. When the window is used up, the stream throws IOException instead of returning -1.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

public class FileBlockInputStream extends InputStream {
    private RandomInputable file;

    int length = 0;
    int cursor = 0;

    /**
     * This overload also seeks the file to the window's start; the single-argument reset below
     * keeps the current file position.
     */
    public void reset(long begin, int alength) throws IOException {
        this.length = alength;
        file.seek(begin);
        cursor = 0;
    }

    public void reset(int alength) throws IOException {
        this.length = alength;
        cursor = 0;
    }

    public FileBlockInputStream(RandomInputable file) {
        this.file = file;
    }

    public int read() throws IOException {
        if (cursor < length) {
            int result = file.read();
            cursor++;
            return result;
        } else {
            throw new IOException("End of Stream");
        }
    }

    public int read(byte[] buf) throws IOException {
        int available = available();
        int bufLen = buf.length;

        if (available == 0) {
            throw new IOException("End of Stream");
        }

        // Reads are clipped to what remains; for example, with 100 bytes left, a 256-byte buffer
        // gets 100. The cursor advances by the requested amount, not by the count the file
        // returns.
        int len = (bufLen < available) ? bufLen : available;
        cursor += len;

        return file.read(buf, 0, len);
    }

    public int read(byte[] buf, int off, int alen) throws IOException {
        int available = available();

        if (available == 0) {
            throw new IOException("End of Stream");
        }

        int len = (alen < available) ? alen : available;
        cursor += len;

        return file.read(buf, off, len);
    }

    /**
     * 返回剩余未读取的字节数
     * @return int
     */
    public int available() throws IOException {
        return length - cursor;
    }

    public long skip(long an) throws IOException {
        int available = available();

        if (available == 0) {
            throw new IOException("End of Stream");
        }

        // Skips are clipped the same way, then narrowed to int for skipBytes.
        long n = (an < available) ? an : available;
        cursor += n;

        return file.skipBytes((int) n);
    }
}
