/*
 * Keeps a growable byte store in memory that is read, written and sought like a random-access
 * file, split into chunks of up to 2147483647 bytes so positions can pass the int range. Writes
 * first collect in a 40 KiB cache anchored at cachePos. That cache is copied into the chunks,
 * growing the chunk it reaches, when it fills and before a read, seek or saveTo. Typed reads and
 * writes use big-endian byte order, as DataInput and DataOutput do.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

public class RandomByteArrayInputOutput implements RandomInputOutputable {
	public final static int CACHE_SIZE = 40*1024;
	/**
	 * Chunk k holds positions from k * 2147483647 on; e.g. position 2147483650 lies in chunk 1 at
	 * offset 3.
	 */
	Vector bytearrays;
	/**
	 * Position of the next chunk access; while writes sit in the cache it stays at cachePos and
	 * moves only when they are flushed.
	 */
	long curpos;
	byte[] cache = new byte [CACHE_SIZE];
	long cachePos = 0;
	int cacheLen = 0;
	static final boolean DEBUG = true;

	/**
	 * Clamps at the end: at position 90 of a 100-byte store, skipBytes(20) moves to 100 and
	 * returns 10; zero or negative n returns 0 without moving.
	 */
	public int skipBytes(int n) throws IOException {
		if (n <= 0)  return 0;
		long pos = getPosition( );
		long len = length( );
		long newpos = pos + n;
		
		if (newpos > len)  newpos = len;
		seek(newpos);
		
		return (int) (newpos - pos);

	}

	public final byte readByte( ) throws IOException {
		int ch = this.read( );
		if (ch < 0)
			throw new EOFException( );
		return (byte)(ch);
	}

	public final int readUnsignedByte( ) throws IOException {
		int ch = this.read( );
		if (ch < 0)
			throw new EOFException( );
		return ch;
	}

	public final void writeByte(int v) throws IOException {
		write( v );
	}

	public int read( ) throws IOException {

	    // Pending writes are copied into the chunks first, so the read below sees them and curpos
	    // moves past them.
	    if (cacheLen != 0) _writeBytes( );
	    if (curpos < cachePos || curpos >= (cachePos + cacheLen)) {
	        if (cacheLen != 0) {
	            throw new Error( );
	        }
	        if (curpos >= length( )) return -1;

	        byte[] bytearray;
	        long remainder = curpos;
	        int arrayID = 0;
	        if (curpos >= 2147483647L) {
	            arrayID = (int) (curpos/2147483647L);
	            remainder = curpos % 2147483647L;
	        }

			bytearray = (byte[])bytearrays.elementAt(arrayID);

	        curpos++;
	        return (bytearray)[(int)remainder] & 0xFF;
	    }
	    return cache [( int ) (curpos++ - cachePos)] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return this.readBytes( b, off, len);
	}

	public int read(byte[] b) throws IOException {
		return readBytes( b, 0, b.length);
	}

	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	/**
	 * Loops because readBytes may return fewer bytes than asked; a -1 result before len bytes
	 * arrive throws EOFException.
	 */
	public final void readFully(byte[] b, int off, int len) throws IOException {
		int n = 0;
		do {
			int count = this.read(b, off + n, len - n);
			if (count < 0)
			    throw new EOFException( );
			n += count;
		} while (n < len);
	}

	/**
	 * Flushes the cache first, then writes the chunks back to back in order.
	 */
	public void saveTo(String filename) throws IOException {
		if (cacheLen != 0) _writeBytes( );
		FileOutputStream fos = new FileOutputStream(filename);
		for (int i=0; i<bytearrays.size( ); i++) {
			fos. write( (byte[])bytearrays.elementAt(i) );
		}
		fos. close( );
	}

	public final String readLine( ) throws IOException {
		StringBuffer input = new StringBuffer( );
		int c = -1;
		boolean eol = false;

		// Each byte becomes the char with the same value 0–255; '\n', '\r', "\r\n" or end of
		// stream ends the line, and the terminator is not kept.
		while (!eol) {
		    switch (c = read( )) {
		        case -1:
		        case '\n':
		            eol = true;
		            break;
				case '\r':
					eol = true;
					long cur = this.getPosition( );					
					// Peeks one byte after '\r' and seeks back unless it is '\n', so a lone '\r'
					// leaves the next byte unread.
					if (this.read( ) != '\n') {
						this.seek( cur );
					}
					break;
		        default:
		            input.append((char)c);
		            break;
		    }
		}

		// null only when end of stream comes before any character; a last line without terminator
		// is still returned.
		if ((c == -1) && (input.length( ) == 0)) {
		    return null;
		}
		return input.toString( );
		
	}
		
	public void write(int v) throws IOException {
	    if (cacheLen == 0) cachePos = curpos;
		if (cacheLen >= cache.length) {
		    _writeBytes( ); write(v);
		}
	    else {
		    cache [cacheLen++] = (byte)v;
	    }
	}

	public void write(byte[] b, int off, int len) throws IOException {
		this.writeBytes( b, off, len);
	}

	public void write(byte[] b) throws IOException {
		writeBytes( b, 0, b.length);
	}

	public final char readChar( ) throws IOException {
		int ch1 = this.read( );
		int ch2 = this.read( );
		if ((ch1 | ch2) < 0)
		    throw new EOFException( );
		// Big-endian: the first byte read is the high byte, e.g. 0x12 then 0x34 gives 0x1234.
		return (char) ((ch1 << 8) + ch2);
	}

	public final void writeChar(int v) throws IOException {
		this.write((v >>> 8) & 0xFF);
		this.write((v >>> 0) & 0xFF);
	}
	
	
	public long length( ) throws IOException {	
	// Every chunk except the last is full, so stored length is full chunks times 2147483647 plus
	// the last chunk; unflushed cached bytes extend it only where they reach past that end.
	long stored = ( bytearrays . size( ) - 1) * 2147483647L
		+ ((byte[]) bytearrays. lastElement( )). length;
	return cacheLen == 0 ? stored : Math.max(stored, cachePos + cacheLen);
	}

	/**
	 * Drops every chunk; length() needs a last chunk, so it throws NoSuchElementException after
	 * this.
	 */
	public void close( ) throws IOException {
		bytearrays.removeAllElements( );

	}

	public final boolean readBoolean( ) throws IOException {
		int ch = this.read( );
		if (ch < 0)
		    throw new EOFException( );
		return (ch == 0 ? false : true);
	}

	public final float readFloat( ) throws IOException {
		return Float.intBitsToFloat(this.readInt( ));
	}

	public final void writeBoolean(boolean v) throws IOException {
		this.write(v ? 1 : 0);
	}

	public final void writeFloat(float v) throws IOException {
		this.writeInt(Float.floatToIntBits(v));
	}

	public final long readLong( ) throws IOException {
		// The low int is masked to unsigned 32 bits so a negative value is not sign-extended into
		// the high half; e.g. halves 0 and -1 give 0xFFFFFFFF.
		return ( (long) (this.readInt( )) << 32) + (this.readInt( ) & 0xFFFFFFFFL);
	}

	public final void writeLong(long v) throws IOException {
		this.write((int) (v >>> 56) & 0xFF);
		this.write((int) (v >>> 48) & 0xFF);
		this.write((int) (v >>> 40) & 0xFF);
		this.write((int) (v >>> 32) & 0xFF);
		this.write((int) (v >>> 24) & 0xFF);
		this.write((int) (v >>> 16) & 0xFF);
		this.write((int) (v >>> 8) & 0xFF);
		this.write((int) (v >>> 0) & 0xFF);
	}

	/**
	 * One empty chunk gives length() a last element to measure, so a new store has length 0.
	 */
	public RandomByteArrayInputOutput( ) {
		bytearrays = new Vector( );
		curpos = 0;
		bytearrays.addElement(new byte[0]);
	}
	
	public final short readShort( ) throws IOException {
		int ch1 = this.read( );
		int ch2 = this.read( );
		if ((ch1 | ch2) < 0)
		    throw new EOFException( );
		return (short) ((ch1 << 8) + (ch2 << 0));
	}

	public final int readUnsignedShort( ) throws IOException {
		int ch1 = this.read( );
		int ch2 = this.read( );
		if ((ch1 | ch2) < 0)
		    throw new EOFException( );
		return (ch1 << 8) + (ch2 << 0);
	}

	public final double readDouble( ) throws IOException {
		return Double.longBitsToDouble(this.readLong( ));
	}

	public final void writeShort(int v) throws IOException {
		this.write((v >>> 8) & 0xFF);
		this.write((v >>> 0) & 0xFF);
	}

	public final void writeDouble(double v) throws IOException {
		this.writeLong(Double.doubleToLongBits(v));
	}

	public final void writeBytes(String s) throws IOException {
		int slen = s.length( );
		byte[] ba = new byte[slen];
		s.getBytes(0, slen, ba, 0);
		writeBytes( ba, 0, slen);
	}

	/**
	 * Flushes pending writes like read() does, returns -1 only when len is positive and the
	 * position is at or past the end, and otherwise copies from the chunk the position maps to.
	 */
	private int readBytes(byte[] b, int off, int len) throws IOException {


	    if (cacheLen != 0) _writeBytes( );
	    if (curpos < cachePos || curpos + len >= cachePos + cacheLen) {
	        if (cacheLen != 0) {
	            throw new Error( );
	        }
	        if (len > 0 && curpos >= length( )) return -1;

		byte[] bytearray;
		int howMuch = len;
		long remainder = curpos;
		int arrayID = 0;
		if (curpos >= 2147483647L) {
			arrayID = (int) (curpos/2147483647L);
			remainder = curpos % 2147483647L;
		}

		bytearray = (byte[])bytearrays.elementAt(arrayID);

		// A read that runs beyond the room below Integer.MAX_VALUE in this chunk, with a later
		// chunk present, takes this chunk's tail and then bytes from the next chunk's start.
		if (howMuch > Integer.MAX_VALUE-(int)remainder &&
			arrayID+1 < bytearrays.size( ))
		{
			System.arraycopy(
				bytearray,
				(int)remainder,
				b,
				off,
				Integer.MAX_VALUE-(int)remainder);

			arrayID++;
			bytearray = (byte[])bytearrays.elementAt(arrayID);

			long max = howMuch > Integer.MAX_VALUE-(int)remainder + bytearray.length-(int)remainder ?
				Integer.MAX_VALUE-(int)remainder + bytearray.length-(int)remainder : howMuch;

			System.arraycopy(
				bytearray,
				0,
				b,
				off+Integer.MAX_VALUE-(int)remainder,
				(int)max-(Integer.MAX_VALUE-(int)remainder));

			howMuch = (int)max;

		} else {
			// Stays inside one chunk: at position 95 of a 100-byte store a 10-byte read returns 5,
			// and the next read returns -1.
			howMuch = howMuch > bytearray.length-(int)remainder ?
				bytearray.length-(int)remainder : howMuch;

			System.arraycopy(
				bytearray,
				(int)remainder,
				b,
				off,
				howMuch);

		}
	    curpos += (long)howMuch;
	    return howMuch;
	    }
	    System.arraycopy (cache, (int)(curpos - cachePos), b, off, len);
	    curpos += len;
	    return len;
	}

	private void writeBytes(byte[] b, int off, int len) throws IOException {

	    if (cacheLen == 0) cachePos = curpos;
	    // Strict comparison, so a block that would exactly fill the free space flushes first; e.g.
	    // with 40000 of 40960 bytes cached, 960 bytes trigger a flush and then go into the emptied
	    // cache.
	    if (cache.length - cacheLen > len) {
	        System.arraycopy (b, off, cache, cacheLen, len);
	        cacheLen += len;
	        return;
	    }
		_writeBytes ();
		// Blocks at least as large as the cache bypass it; smaller ones retry into the just-flushed cache.
		if (len >= cache.length)
		    _writeBytes (b, off, len);
		else
	        writeBytes (b, off, len);

	}

	/**
	 * Copies the cache to the chunks at curpos, which still equals cachePos, and then empties it.
	 */
	private final void _writeBytes() throws IOException {
	    _writeBytes (cache, 0, cacheLen);
	    cacheLen = 0;
	}

	private final void _writeBytes (byte[] b, int off, int len) throws IOException {

		byte[] bytearray;
		int howMuch = len;
		long remainder = curpos;
		int arrayID = 0;
		if (curpos >= 2147483647L) {
			arrayID = (int) (curpos/2147483647L);
			remainder = curpos % 2147483647L;
		}

		if (arrayID > bytearrays.size( )) bytearrays.addElement(new byte[0]);
		bytearray = (byte[])bytearrays.elementAt(arrayID);

		// Writing past the chunk end grows it to remainder+len; a negative sum means int
		// overflow, so the chunk is capped at Integer.MAX_VALUE.
		if (bytearray.length < remainder + howMuch) {
			// E.g. a 10-byte chunk written at offset 8 with 5 bytes is replaced by a 13-byte copy;
			// any gap between the old end and the write start stays zero, as in any new Java
			// array.
			int addTo = (int)remainder+howMuch;
			byte[] last = new byte[addTo < 0 ? Integer.MAX_VALUE : addTo];
			System.arraycopy(bytearray, 0, last, 0, bytearray.length);
			bytearrays.setElementAt(last, arrayID);
			bytearray = last;
			if (addTo < 0) {
			    arrayID++;
			    if (arrayID > bytearrays.size( )) {
					last = new byte [len-(Integer.MAX_VALUE-(int)remainder)];
					bytearrays.addElement(last);
					System.arraycopy (b, Integer.MAX_VALUE-(int)remainder, last, 0, last.length);
			    }
			}
		}

		// Limits the copy to the room left in the chunk, while curpos still moves by the full len.
		howMuch =(bytearray.length) - (int)remainder > howMuch ?
			howMuch :
			(bytearray.length)-(int)remainder;

		System.arraycopy(b, off, bytearray, (int)remainder, howMuch);
	    curpos += (long)len;
	}

	public final void writeChars(String s) throws java.io.IOException {
		int clen = s.length( );
		int blen = 2 * clen;
		byte[] ba = new byte[blen];
		char[] ca = new char[clen];
		s.getChars(0, clen, ca, 0);
		int n = 0;
		for(int i = 0; i < clen; ++i) {
			ba[n++] = (byte) (ca[i] >>> 8);
			ba[n++] = (byte) ca[i];
		}
		writeBytes( ba, 0, blen);
	}

	public void seek(long pos) throws IOException {
	    if (cacheLen != 0)
	        _writeBytes ();
		// Past the end, chunks are added only when the target chunk index exceeds the chunk count;
		// otherwise only curpos moves, e.g. seek(20) on a 10-byte store then one write gives
		// length 21.
		if (pos >= length( )) {
			int arrayID = 0;
			long remainder = pos;
			if (pos >= 2147483647L) {
				arrayID = (int) (pos/2147483647L);
				remainder = pos % 2147483647L;
			}

			if (arrayID > bytearrays.size( ))	{
				byte[] toresize = (byte[])bytearrays.lastElement( );
				if (toresize.length < Integer.MAX_VALUE) {
					byte[] newtable = new byte[Integer.MAX_VALUE];
					System.arraycopy(toresize, 0, newtable, 0, toresize.length);
					bytearrays.removeElement(toresize);
					bytearrays.addElement(newtable);
				}
				for(int i = 0; i<arrayID-bytearrays.size( )-1; i++)		{
					bytearrays.addElement(new byte[Integer.MAX_VALUE]);
				}
				bytearrays.addElement(new byte[(int)remainder+1]);
			}
		}
		curpos = pos;
	}

	/**
	 * While writes are cached curpos has not moved, so the position is the end of the cached run.
	 */
	public long getPosition( ) {
	    if (cacheLen != 0)
	        return cachePos + cacheLen;
		return curpos;
	}
	
	public final String readUTF( ) throws IOException {
		return DataInputStream. readUTF( this );
	}

	public final void writeUTF(String s) throws java.io.IOException {
		int strlen = s.length( );
		int utflen = 0;

		// First pass sums the encoded size: 1 byte for 0x0001–0x007F, 3 above 0x07FF, else 2, so
		// char 0 takes two bytes; e.g. "aé€" needs 1+2+3 = 6.
		for (int i = 0; i < strlen; ++i)
			{
			int c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007F)
				{
				utflen++;
				}
			else if (c > 0x07FF)
				{
				utflen += 3;
				}
			else
				{
				utflen += 2;
				}
			}
		// The size is written as a two-byte prefix, hence the 65535 limit, checked before any byte
		// is written.
		if (utflen > 65535)
			throw new UTFDataFormatException( );
		write((utflen >>> 8) & 0xFF);
		write((utflen >>> 0) & 0xFF);
		for (int i = 0; i < strlen; ++i)
			{
			int c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007F)
				{
				write(c);
				}
			else if (c > 0x07FF)
				{
				write(0xE0 | ((c >> 12) & 0x0F));
				write(0x80 | ((c >> 6) & 0x3F));
				write(0x80 | ((c >> 0) & 0x3F));
				}
			else
				{
				write(0xC0 | ((c >> 6) & 0x1F));
				write(0x80 | ((c >> 0) & 0x3F));
				}
			}
	}

	public final int readInt( ) throws IOException {
		int ch1 = this.read( );
		int ch2 = this.read( );
		int ch3 = this.read( );
		int ch4 = this.read( );
		// OR-ing the four results is negative if any read hit end of stream, so one test covers
		// all four.
		if ((ch1 | ch2 | ch3 | ch4) < 0)
		    throw new EOFException( );
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	public final void writeInt(int v) throws IOException {
		this.write((v >>> 24) & 0xFF);
		this.write((v >>> 16) & 0xFF);
		this.write((v >>> 8) & 0xFF);
		this.write((v >>> 0) & 0xFF);
	}
}
