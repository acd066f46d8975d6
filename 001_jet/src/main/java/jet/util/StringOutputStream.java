/*
 * Collects written bytes into a StringBuffer, one char per byte, and returns them through
 * getString; empty discards the buffer.
 */
package jet.util;

import java.io.IOException;
import java.io.OutputStream;

/** 一个把内容输出到字符串的输出流
 *
 */
public class StringOutputStream extends OutputStream {

    StringBuffer sb = new StringBuffer();

    public StringOutputStream(){
    }

    public String getString(){
        return sb.toString();
    }

    public void write(int b) throws IOException {
        // The mask maps a negative byte such as -28 to char 0xE4, so bytes are not decoded with
        // any character set.
        sb.append((char)(b & 0xFF));
    }

    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte b[], int off, int len) throws IOException {
        int end = off+len;
        for(int i=off;i<end;i++){
            write(b[i]);
        }
    }

    /** 清空
     */
    public void empty(){
        sb = new StringBuffer();
    }

    public void flush(){}
}
