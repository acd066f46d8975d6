/*
 * Reads binary values from a char array in which every two hex digits encode one byte, with the
 * high digit first. The buffer comes from the CharBuf passed to the constructor, and pos advances
 * two characters per byte. Multi-byte integers are built from successive bytes in little-endian
 * order. Float, double, line and UTF reads are not supported and always throw.
 */
package jet.textobj;

import java.io.CharConversionException;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.StreamCorruptedException;

import jet.util.CharBuf;

/**
 * 从十六进制字符缓冲中读取字节，每两个字符表示一个字节
 */
public class ByteFromCharBufStream implements DataInput{

	/**
	 * The CharBuf's main array is used in place, and reading may run to the array's full length.
	 */
	char [] buf;
	/**
	 * Index of the next hex digit; each byte read advances it by two.
	 */
	int pos;
	/**
	 * Consumes 2n characters and returns n; if the data runs out first, it throws EOFException
	 * instead of returning a short count.
	 */
	public int skipBytes(int n) throws IOException{
		if(n<0)throw new IOException();
		int i;
		for(i=0;i<n;i++)
			readUnsignedByte();
		return i;
	}
	public boolean readBoolean()throws IOException{
		int i=readUnsignedByte();
		if(i==0)return(false);else return(true);
	}
	public byte readByte()throws IOException{
		return((byte)this.readUnsignedByte());
	}
	/**
	 * Two hex digits give 0..255, so "7F" yields 7*16+15=127; a non-hex character throws
	 * CharConversionException after its character has already been consumed.
	 */
	public int readUnsignedByte()throws IOException{
		int v0=this.ascToHex(this.getNextChar());
		int v1=this.ascToHex(this.getNextChar());
		return(v0*16+v1);
	}
	public float readFloat()throws IOException{
		throw new StreamCorruptedException();
	}
	public long readLong()throws IOException{
		// Starts at 0 and adds eight little-endian bytes, so "0100000000000000" returns 1.
		long l=0;
		for(int i=0;i<8;i++){//读入8字节
			l+=((long)this.readUnsignedByte()<<(i*8));
		}
		return(l);
	}
	public ByteFromCharBufStream(CharBuf cb){
		this.buf=cb.getMainBuf();
		pos=0;
	}

	public void readFully(byte [] b)throws IOException{
		readFully(b,0,b.length);
	}
	public void readFully(byte [] b, int off, int len)
		throws IOException{
		for(int i=off;i<off+len;i++){
			b[i]=(byte)readUnsignedByte();
		}
	}
	public short readShort()throws IOException{
		return((short)readUnsignedShort());
	}
	/**
	 * The first byte is the low one, so "3412" yields 0x34+0x12*256=4660.
	 */
	public int readUnsignedShort()throws IOException{
		int i,s=0;
		for(i=0;i<2;i++)
			s+=(readUnsignedByte()<<i*8);
		return(s);
	}
	public double readDouble()throws IOException{
		throw new IOException();
	}
	public String readLine()throws IOException{
		throw new IOException();
	}
	/**
	 * Reads only one byte, so the result always lies in 0..255.
	 */
	public char readChar()throws IOException{
		return((char)this.readUnsignedByte());
	}
	public String readUTF()throws IOException{
		throw new IOException();
	}

	/**
	 * pos is checked against the array length, so a read at the end throws EOFException.
	 */
	private final char getNextChar()throws IOException{
		if(pos>=buf.length)throw new EOFException();
		return(buf[pos++]);
	}
	/**
	 * Four bytes in little-endian order; a fourth byte of 0x80 or above shifted by 24 gives a
	 * negative int.
	 */
	public int readInt()throws IOException{
		int i,s=0;
		for(i=0;i<4;i++)
			s+=(readUnsignedByte()<<i*8);
		return(s);
	}
	private final int ascToHex(char c)throws CharConversionException{
		if('0'<=c&&c<='9')return(c-'0');
		if('a'<=c&&c<='f')return(c-'a'+10);
		if('A'<=c&&c<='F')return(c-'A'+10);
		throw new CharConversionException();
	}
}
