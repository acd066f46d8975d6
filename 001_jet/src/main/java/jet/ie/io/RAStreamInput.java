/*
 * Gives random access over a sequential InputStream by copying bytes on demand into a backing
 * store, which is a temp file or, if that cannot be set up, an in-memory buffer. Before reading,
 * each read method calls beforeRead, which appends bytes from the stream until enough lie past the
 * current position, and then reads from the store. When totalLength is non-zero, it marks the full
 * stream size, and once the store holds that many bytes nothing more is fetched. close closes both
 * the stream and the store and deletes the temp file.
 */
package jet.ie.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UTFDataFormatException;

import jet.Env;
import jet.util.RAFile;
import jet.util.RandomByteArrayInputOutput;
import jet.util.RandomInputOutputable;
import jet.util.RandomInputable;
import jet.util.TempFile;

public class RAStreamInput implements RandomInputable {
    protected RandomInputOutputable impl;
    protected InputStream in;
    File tempfile;
    /**
     * Zero means the length is unknown; length() then fills it in from the stream.
     */
    private long totalLength;

    public int skipBytes(int n) throws java.io.IOException {
        beforeRead(n);
        return impl.skipBytes(n);
    }

    /**
     * Errors while closing are swallowed so that the temp file is still deleted in the finally
     * block.
     */
    public void close() throws java.io.IOException {
        try {
            in.close();
        } catch (Throwable e) {
        }

        try {
            impl.close();
        } catch (Exception ex) {
        } finally {
            // no temp file exists when the in-memory buffer is used
            if (tempfile != null) {
                tempfile.delete();
            }
        }
    }

    public boolean readBoolean() throws java.io.IOException {
        beforeRead(1);
        return impl.readBoolean();
    }

    public byte readByte() throws java.io.IOException {
        beforeRead(1);
        return impl.readByte();
    }

    public int readUnsignedByte() throws java.io.IOException {
        beforeRead(1);
        return impl.readUnsignedByte();
    }

    public float readFloat() throws java.io.IOException {
        beforeRead(4);
        return impl.readFloat();
    }

    public long readLong() throws java.io.IOException {
        beforeRead(8);
        return impl.readLong();
    }

    public RAStreamInput(InputStream in, long totalLength) throws IOException {
        this.in = in;
        this.totalLength = totalLength;

        // Any Throwable while creating the temp file or opening it falls back to memory; tempfile
        // stays null only if its own creation failed.
        try {
            tempfile = new TempFile(Env.temporaryPath, "raf").createTempFile();
            impl = new RAFile(tempfile, "rw");
        } catch (Throwable e) {
            impl = new RandomByteArrayInputOutput();
        }
    }

    public int read() throws java.io.IOException {
        beforeRead(1);
        return impl.read();
    }

    public int read(byte[] b, int off, int len) throws java.io.IOException {
        beforeRead(len);
        return impl.read(b, off, len);
    }

    public int read(byte[] b) throws java.io.IOException {
        beforeRead(b.length);
        return impl.read(b);
    }

    public void readFully(byte[] b) throws java.io.IOException {
        beforeRead(b.length);
        impl.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws java.io.IOException {
        beforeRead(len);
        impl.readFully(b, off, len);
    }

    public short readShort() throws java.io.IOException {
        beforeRead(2);
        return impl.readShort();
    }

    public int readUnsignedShort() throws java.io.IOException {
        beforeRead(2);
        return impl.readUnsignedShort();
    }

    public double readDouble() throws java.io.IOException {
        beforeRead(8);
        return impl.readDouble();
    }

    public void saveTo(String filename) throws java.io.IOException {
        impl.saveTo(filename);
    }

    /**
     * Reads straight from the underlying stream, not through the store or beforeRead, so the bytes
     * it consumes are not copied and getPosition does not move. A line ends at \n, \r, \r\n or end
     * of stream, and null is returned only when the stream is already at its end.
     */
    public String readLine() throws java.io.IOException {
        InputStream in = this.in;
        char[] buf = new char[128];
        int room = buf.length;
        int offset = 0;
        int c;

        loop:
        while (true) {
            switch (c = in.read()) {
            case -1:
            case '\n':
                break loop;

            case '\r':
                int c2 = in.read();

                if ((c2 != '\n') && (c2 != -1)) {
                    if (!(in instanceof PushbackInputStream)) {
                        // A lone \r's following byte is pushed back, and this.in is replaced by
                        // the pushback stream, so later fetches still see that byte.
                        this.in = in = new PushbackInputStream(in);
                    }

                    ((PushbackInputStream) in).unread(c2);
                }

                break loop;

            default:
                // room counts free slots; when it drops below zero the array grows by 128. For
                // example, at offset 128 the array becomes 256 long and room is set to 127, which
                // already accounts for the slot about to be filled.
                if (--room < 0) {
                    buf = java.util.Arrays.copyOf(buf, offset + 128);
                    room = buf.length - offset - 1;
                }

                buf[offset++] = (char) c;

                break;
            }
        }

        if ((c == -1) && (offset == 0)) {
            return null;
        }

        return String.copyValueOf(buf, 0, offset);
    }

    /**
     * Writes go to the store at its current position, never to the source stream.
     */
    public void write(int b) throws java.io.IOException {
        impl.write(b);
    }

    public void write(byte[] b, int off, int len) throws java.io.IOException {
        impl.write(b, off, len);
    }

    public void write(byte[] b) throws java.io.IOException {
        impl.write(b);
    }

    public void seek(long pos) throws IOException {
        // Seeking forward past the fetched bytes fetches up to pos first; for example, at position
        // 10 with 10 bytes stored, seek(50) fetches 40 more. Seeking backward needs no fetch.
        if (pos > impl.getPosition()) {
            beforeRead(pos - impl.getPosition());
        }

        impl.seek(pos);
    }

    public char readChar() throws java.io.IOException {
        beforeRead(2);
        return impl.readChar();
    }

    public long getPosition() throws IOException {
        return impl.getPosition();
    }

    public String readUTF() throws java.io.IOException {
        // Decodes modified UTF-8 through this class's own read methods, so every byte is fetched
        // on demand. For example, bytes C3 A9 become (0x03 << 6) | 0x29 = 0xE9.
        int utflen = readUnsignedShort();
        char[] str = new char[utflen];
        int charCount = 0;

        for (int i = 0, c, char2, char3; i < utflen; charCount++) {
            c = readUnsignedByte();

            switch (c >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:

                // 0xxxxxxx
                i++;
                str[charCount] = (char) c;

                break;

            case 12:
            case 13:
                // 110x xxxx   10xx xxxx
                i += 2;

                if (i > utflen) {
                    throw new UTFDataFormatException();
                }

                char2 = readUnsignedByte();

                if ((char2 & 0xC0) != 0x80) {
                    throw new UTFDataFormatException();
                }

                str[charCount] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));

                break;

            case 14:
                // 1110 xxxx  10xx xxxx  10xx xxxx
                i += 3;

                if (i > utflen) {
                    throw new UTFDataFormatException();
                }

                char2 = readUnsignedByte();
                char3 = readUnsignedByte();

                if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                    throw new UTFDataFormatException();
                }

                str[charCount] = (char) (((c & 0x0F) << 12) |
                        ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));

                break;

            default:
                // 10xx xxxx,  1111 xxxx
                throw new UTFDataFormatException();
            }
        }

        // The number of chars produced may be less than utflen
        return new String(str, 0, charCount);
    }

    public int readInt() throws java.io.IOException {
        beforeRead(4);
        return impl.readInt();
    }

    // copies enough bytes from the stream into impl so that n bytes can be read from the current position
    private final void beforeRead(long n) throws IOException {
        long impllen = impl.length();

        // Once the store holds the whole known length, nothing is fetched; while totalLength is 0,
        // this shortcut never applies.
        if ((totalLength != 0) && (impllen == totalLength)) {
            return;
        }

        long impllocation = impl.getPosition();
        // This is the count of bytes still missing past the store's end; for example, 100 stored,
        // position 90 and n 30 give 20 to fetch, and a result of zero or less fetches nothing.
        int readlength = (int) (n - (impllen - impllocation));
        byte[] buf = new byte[1024];

        // Bytes are appended at the store's end, and the position is restored afterwards,
        // including before the end-of-file throw, so the caller's read starts where it was; bytes
        // already appended stay in the store.
        impl.seek(impllen);

        int readed;

        while (readlength > 0) {
            readed = in.read(buf, 0, (readlength > 1024) ? 1024 : readlength);

            if (readed == -1) {
                impl.seek(impllocation);
                throw new IOException("End of file");
            }

            impl.write(buf, 0, readed);
            readlength -= readed;
        }

        impl.seek(impllocation);
    }

    public long length() throws IOException {
        if (totalLength == 0) {
            // The unknown length is taken from available() on the stream and cached in
            // totalLength, which also enables the early return in beforeRead.
            totalLength = in.available();
        }

        return totalLength;
    }
}
