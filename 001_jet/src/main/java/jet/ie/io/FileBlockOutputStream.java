/*
 * Writes straight through to a RandomOutputable while reporting positions relative to a base
 * offset, so a block embedded in a larger file can be addressed from zero. reset sets the base and
 * seeks to it; seek, getPosition and length all translate by it. For example, with begin 500,
 * seek(20) moves to 520 and a file position of 530 reports 30.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomAccessable;
import jet.util.RandomOutputable;

/**
 * 用在文件中内嵌一个文件用。
 */
public class FileBlockOutputStream extends OutputStream implements RandomAccessable {
    private RandomOutputable file;

    /**
     * skipBytes is not translated; it moves relative to the current file position.
     */
    public int skipBytes(int n) throws IOException {
        return file.skipBytes(n);
    }

    /* 当前流的起始点，和文件的起始位置的偏移量*/
    long begin = 0;

    public void reset(long begin) throws IOException {
        this.begin = begin;
        file.seek(begin);
    }

    /**
     * 参数为一边操作流，另一边操作文件的类
     * @param file RandomOutputable
     */
    public FileBlockOutputStream(RandomOutputable file) {
        this.file = file;
    }

    public void write(int value) throws java.io.IOException {
        file.write(value);
    }

    public void write(byte[] b)  throws java.io.IOException {
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws java.io.IOException {
        file.write(b, off, len);
    }

    public void seek(long pos) throws IOException {
        file.seek(pos + begin);
    }

    /**
     * begin代表的是 流的起始位置和文件的起始位置间的偏移量, 故获得的getPosition减去它
     * @return long
     */
    public long getPosition() throws IOException {
        return file.getPosition() - begin;
    }

    public long length() throws IOException{
        return file.length() - begin;
    }
}
