/*
 * Loads a compiled JetC binary file into a tree of JetObject instances, or pulls out only its
 * universe name or its formula bytes. Every public entry point ends in the private
 * read(InputStream, ...), which holds a lock on this reader and runs readHeader, then
 * readStringPool, then readClassBody, in that order. The order matters because the header fixes
 * the section sizes, and the string pool and its encoding must exist before class and property
 * names can be resolved. These steps share their state through instance fields. Tagged trailing
 * sections are then scanned by getAdditional: id 5 holds the catalog name and id 7 holds the
 * formula.
 */
package jet.jetc;

import guitools.Encoding;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

import timer.Clocker;

public class JetCReader {
	
		
	/**
	 * Raw header version word. It is compared against thresholds such as 0x10000 and 0x10004.
	 */
	private int version = 0;
	
	private int strCount;
    /**
     * After readHeader this counts only string character bytes. The header value also includes the
     * 4-byte length table, which readHeader subtracts.
     */
    private int strsSize;
    private int classBodySize;
    /**
     * Filled by readStringPool. Every name, class and value index in the class body points into
     * it.
     */
    private String [] StringPool;
    private int buildNumber;
    /**
     * Growth step for the object stack in readClassBody.
     */
    static private final int CountStep = 20;
    
    /**
     * Used only to prefix error and timing messages. It stays null for stream reads.
     */
    private String fileName = null;

	/**
	 * Charset for pool strings and the catalog name. Null means the platform default charset.
	 */
	private String encodename = null;
	
	/**
	 * When true, readClassBody creates a JetString for a property name the object does not know,
	 * instead of dropping the value.
	 */
	private boolean newProperty = false;

    public JetCReader() {
    }
	
    
    public JetCReader( String name ) {
    	fileName = name;
    }
    
    
    public JetCReader( boolean newProperty ) {
    	this.newProperty = newProperty;
    }

	/**
	 * Returns the raw bytes of section id 7. Returns null for versions below 9, or when no such
	 * section exists.
	 */
	public byte[] getFormula(String fileName) throws ReadFailureException
	{
		return (byte[]) read(fileName, false, true);
	}
	
	
	public JetObject read(String fileName) throws ReadFailureException
	{
		return (JetObject) read(fileName, false, false);
	}

	
	/**
	 * @param fileName
	 * @param universePart - ユニバース名だけを読み込むかどうか
	 * @param formulaOnly - 論理（ロジック）だけを読み込むかどうか
	 * @return 読み込んだオブジェクト
	 * @throws ReadFailureException
	 */
	private Object read(String fileName, boolean universePart, boolean formulaOnly) throws ReadFailureException
	{
		// Throws IllegalArgumentException rather than ReadFailureException.
		assert_( "fileName != null", fileName != null );
		
		this.fileName = fileName;
		InputStream is = null;
		try {
			// The stream is assigned inside the call so the finally block can close it.
			return read(is = new FileInputStream(fileName), universePart, formulaOnly);
		} catch (FileNotFoundException e) {
			throw new ReadFailureException(JResource.getMessage("JET_1", fileName));
		} finally {
			if ( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
					// A failed close is raised from finally, which replaces any value or exception
					// already on its way out.
					throw new ReadFailureException(JResource.getMessage("JET_2", fileName));
				}
			}
		}
	}
	
	
	/**
	 * ファイルからユニバース名だけ取得する
	 * 
	 * @param fileName
	 * @return ユニバース名
	 * @throws ReadFailureException
	 */
	public String getUniverseName(String fileName) throws ReadFailureException
	{
		return (String) read(fileName, true, false);
	}
	
	
	public String getUniverseName(DataInputStream is) throws ReadFailureException
	{
		// Clears any earlier path so error messages for this stream carry no stale file name.
		this.fileName = null;
		return (String) read(is, true, false);
	}
	
	
	public JetObject read(DataInputStream is) throws ReadFailureException
	{
		return (JetObject) read(is, false, false);
	}

	
	private Object read(InputStream iStream, boolean readName, boolean readFormula) throws ReadFailureException
	{
		Clocker clocker = new Clocker();
		clocker.reset();
		assert_( "is != null", iStream != null );
		DataInputStream is = new DataInputStream(iStream);
		
		// The header, pool and encoding fields are shared between the steps below, so concurrent
		// reads on one reader must not interleave.
		synchronized ( this ) {
			JetObject baseObj = null;
			try {
				readHeader(is);
				if ( readName ) {
					//universe名をreadしてreturnする
					if ( version < 7 ) {
						// Files below version 7 carry no universe name.
						return null;
					}
					return getUName( is, true );
				} else if ( readFormula ) {
					//formulaをreadしてreturnする
					if ( version < 9 ) return null;
					return getFormulaClass( is );
				}
				// The pool must be read before the class body, which refers to it only by index.
				readStringPool(is);
				baseObj = readClassBody(is);

				byte[] buf;
				// The catalog name is optional. If the object has no CatalogName property, the
				// text is discarded.
				if ((buf = getAdditional((byte)5, is)) != null) {
					String s;
					if ( encodename != null ) {
						s = new String(buf, encodename);
					} else {
						s = new String(buf);
					}
					JetProperty prop =  baseObj.nameToProperty("CatalogName");
					if ( prop != null ) prop.set(s);
				}
			} catch (IOException e) {
				JDebug.WARNING(e);
				// Every failure becomes a ReadFailureException, prefixed with the file name when
				// one is known.
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+e.getMessage() );
			} catch (InvalidJetCVersionException e) {
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+e.toString() );
			} catch (InvalidJetCFileFormatException e) {
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+e.toString());
			} catch (ClassNotFoundException e) {
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+e.getMessage());
			} catch (InstantiationException e) {
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+JResource.getMessage("JET_3", e.getMessage()));
			} catch (IllegalAccessException e) {
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+JResource.getMessage("JET_4", e.getMessage()));
			} catch (InvalidPropertyValueException e) {
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+JResource.getMessage("JET_5", e.getMessage()));
			} catch (Exception e) {
				throw new ReadFailureException( (fileName==null?"":fileName+": ")+e.getClass().getName()+' '+e.getMessage());
			}
			// Timing is printed only after a successful load.
			clocker.output("Load "+(fileName != null ? fileName : ""));
			return baseObj;
		}
	}

	
	/**
	 * Skips the string pool and the class body to reach the trailing sections. For version 0x10000
	 * and later it reads the first pool string so that encodename is set before the name is
	 * decoded.
	 */
	private String getUName(DataInputStream is, boolean resetStream) throws IOException {
		
		// 文字列プールの先頭要素（エンコード名）だけを読み、残りは読み飛ばす
		byte[] buf;
		// Total bytes to skip. For example, strCount 3, strsSize 40 and classBodySize 100 give
		// 152.
		int i = strCount * 4 + strsSize + classBodySize;
		if (version >= 0x10000) {
			buf = new byte[4];
			is.readFully(buf); 
			// Big-endian assembly, the same as readInt. For example, 00 00 00 06 gives 6.
			int len = (((((int)buf[0]<<8)|(buf[1]&0xff))<<8)|(buf[2]&0xff))<<8|(buf[3]&0xff);
			is.skip((strCount -1) * 4);
			is.readFully(buf = new byte[len]);
			
			if ( version >= 0x10004 ) {
				encodename = BinaryJetC.ENCODING;
			} else {
				encodename = Encoding.getEncoding();
			}
			// Removes the bytes already consumed: 4 + (strCount-1)*4 + len. In the example with
			// len 6, that is 18, leaving 134 = 40 - 6 + 100.
			i -= strCount * 4 + len;
		}
		is.skip(i);


		if ((buf = getAdditional((byte)5, is)) != null) {
			String s;
			if ( encodename != null ) {
				s = new String(buf, encodename);
			} else {
				s = new String(buf);
			}		
			return s;
		}
		
		return null;
	}

	public int getVersion() {
		return version;
	}


	private void assert_(String msg, boolean exp) {
		if (!exp) {
            throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * Each trailing section has a 1-byte id and a 4-byte length that counts the length field
	 * itself. For example, header 05 00 00 00 0A means id 5 with 6 payload bytes. Sections with
	 * other ids are skipped. The method returns null once available() reports nothing left.
	 */
	private byte[] getAdditional(byte id, DataInputStream is) throws IOException
	{
		byte [] buf = new byte [5];
		byte[] ret;
		for ( ; is.available() > 0; )
		{
			is.readFully(buf);
			int len = (((((int)buf[1]<<8)|(buf[2]&0xff))<<8)|(buf[3]&0xff))<<8|(buf[4]&0xff);
			// Removes the 4 length bytes from the stored length.
			len -= 4;
			if ( buf[0] == id )
			{
				ret = new byte [len];
				is.readFully( ret );
				return ret;
			} else {
				is.skip(len);
			}
		}
		return null;
	}

	private byte[] getFormulaClass(DataInputStream is) throws IOException {
		// Skips the pool table, the pool characters and the class body in one step.
		is.skip(strCount * 4 + strsSize + classBodySize);
		return getAdditional((byte)7, is);
	}
	
    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Reads only the header fields. Afterwards getVersion and getBuildNumber are valid.
     */
    public void readHeader(String file) throws IOException, InvalidJetCVersionException, InvalidJetCFileFormatException {
        FileInputStream fis;

        fis = new FileInputStream(file);
        readHeader(new DataInputStream(fis));
        fis.close();
    }

	/**
	 * Reads 32 bytes: magic, version, pool size, string count, class body size, an ignored word,
	 * build number and another ignored word.
	 */
	public void readHeader(DataInputStream is) throws IOException, InvalidJetCVersionException, InvalidJetCFileFormatException {
		/* ヘッダ読み込み */
		if (is.readInt() != 0xFACEFADE ) throw new InvalidJetCFileFormatException();
		version = is.readInt();
		// The highest accepted version is 65541 (0x10005). A rejected value is reported as its
		// high and low 16-bit halves, so 0x10006 gives 1 and 6.
		if (version > 65541) {
			throw new InvalidJetCVersionException(version >> 16, version & 0xffff);
		}
		strsSize = is.readInt();
		strCount = is.readInt();
		strsSize -= strCount * 4;
        classBodySize = is.readInt();
        is.readInt(); //dummy
		buildNumber = is.readInt();
		is.readInt(); //dummy
	}
	
	/**
	 * The table holds one 4-byte length per string. The strings lie back to back in chrs, and
	 * start tracks each one's offset.
	 */
	private void readStringPool(DataInputStream is) throws IOException, UnsupportedEncodingException {
        byte [] strTable=null;
        byte [] chrs;
		/* String Pool読み込み */
        strTable = new byte[strCount * 4];
        chrs = new byte[strsSize];
        String [] strPool = new String[strCount];
        int index=0, start=0; 
		byte [] strTable_ = strTable;
		is.readFully(strTable);
		is.readFully(chrs);
		// Reused for every string and enlarged only when a string is longer than the buffer.
		byte[] byteBuffer = new byte[byteBufferSize];
		// i steps through the table 4 bytes at a time, so i/4 is the pool index.
		for ( int i = 0; i < strTable.length; ) {
            int length = 
				(((((strTable_[index++]<<8)|(strTable_[index++]&0xff))<<8)|(strTable_[index++]&0xff))<<8)|(strTable_[index++]&0xff);
            if (byteBuffer.length < length) {
                byteBuffer = new byte[length];
            }
            System.arraycopy(chrs, start, byteBuffer, 0, length);

			// Files before 0x10000 decode every string with the platform default charset.
			if ( version < 0x10000 ) {
				strPool[i/4] = new String(byteBuffer, 0, length);
        	} else {
				if ( i > 0 ) {
					strPool[i/4] = new String(byteBuffer, 0, length, encodename);
				} else {
        			if (version >= 0x10004) {
        				strPool[i/4] = encodename = BinaryJetC.ENCODING;
        			} else {
						//第1要素はVersion4以前はエンコードをあらわしていた
						strPool[i/4] = encodename = new String(byteBuffer, 0, length);
				 		// The pool slot keeps the file's own text, while encodename is replaced by
				 		// Encoding.getEncoding() for the remaining strings.
				 		encodename = Encoding.getEncoding();
      				}
				}
			}
            start += length;
            i += 4;
		}

        StringPool = strPool;
	}

	private static final int byteBufferSize = 256;
	

	
	/**
	 * Parses the class body. Each object record starts with two pool indexes, followed by tagged
	 * items. The result array is a stack of open objects indexed by the depth lv. Tag 2 ends an
	 * object's items and leads to its first child record. Tag 0xFF closes the current object and
	 * returns to its parent. The method returns the root object.
	 */
	private JetObject readClassBody(DataInputStream is) throws IOException, UnsupportedEncodingException, InvalidJetCFileFormatException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvalidPropertyValueException {
		int i, j, propCount, lv=0;
		byte [] buf, buf1;
		JetObject [] result;
		int resultLength;
		JetObject newObj = null;
		Class Associated;
		int pos = 1;
		int len;
		
		resultLength = CountStep;
		result = new JetObject[resultLength];

		/* Class Body 読み込み */
		DataInputStream dis = is;
		buf = new byte[classBodySize];

		dis.readFully(buf);
		// The body must start with a zero byte, so parsing begins at pos 1.
		if (buf[0] != 0x0) throw new InvalidJetCFileFormatException();

		try {
			// データタイプバイト　タイプを表すバイトでクラス読み込みとプロパティ読み込みで
			// 異なる
			byte dataTypeByte;
	
			while( true ) {
				i = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
				j = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
				
				// A top-level record gives the instance name index first and the class index
				// second. A child record gives them in the opposite order.
				Associated = Class.forName(StringPool[lv==0?j:i], false, JetCReader.class.getClassLoader());
				if (!JetObject.class.isAssignableFrom(Associated)) throw new InvalidJetCFileFormatException();
				newObj = (JetObject) Associated.newInstance();
				if(lv == 0) {
					// The root gets its instance name only if it is JetRootable.
					if ( newObj instanceof JetRootable ) {
						newObj.setInstName(StringPool[i]);
					}
				} else { 
					newObj.setInstName(StringPool[j]);
					((JetContainable)result[lv - 1]).add(newObj);
				}
				// Grows the stack by CountStep. For example, a 21st nesting level turns 20 slots
				// into 40.
				if (lv >= resultLength) {
					JetObject [] t2 = new JetObject[resultLength + CountStep];
					System.arraycopy(result, 0, t2, 0, resultLength);
					resultLength+=CountStep;
					result = t2;
				}
				result[lv++] = newObj;
		
				while (true) {
					dataTypeByte = buf[pos++];
					switch (dataTypeByte) {
						case 1:
						{
							// プロパティ情報読み込み
							len = 
								(((((buf[pos++]<<8)
									|(buf[pos++]&0xff))<<8)
									|(buf[pos++]&0xff))<<8)
									|(buf[pos++]&0xff);
		
							// Each property entry is 9 bytes: a 4-byte name index, a 1-byte value
							// type and a 4-byte value.
							propCount = len / 9;
			
							JetProperty prop;
							byte [] objBodyBuf = buf;
							for (int k = 0, index; k < propCount; k++) {
								index = (((((objBodyBuf[pos++]<<8)|(objBodyBuf[pos++]&0xff))<<8)|(objBodyBuf[pos++]&0xff))<<8)|(objBodyBuf[pos++]&0xff);
								
								prop = newObj.nameToProperty(StringPool[index]);
								String name = StringPool[index];
								if (prop == null && newProperty) {
									//プロパティが見つからないときは文字列プロパティとして作成する
									prop = new JetString(newObj, StringPool[index]);
								}
								// The value is read at pos+1 to pos+4, leaving the type byte at
								// pos. All 5 bytes are consumed together at the end of the entry.
								int propBufIndex = ((((objBodyBuf[pos+1]<<8)|(objBodyBuf[pos+2]&0xff))<<8)|(objBodyBuf[pos+3]&0xff))<<8|(objBodyBuf[pos+4]&0xff);
								
								if (prop != null) {
									switch(objBodyBuf[pos]) {
										case 4:
											// Before 0x10003, pixel values of FontSize, BorderSize
											// and LabelWidth go through Unit.convertPixelToUnit.
											// Other JetUnitNumber values are scaled: at 0x10001 or
											// below, 120 becomes round(120*5760/120) = 5760,
											// otherwise 65535 becomes 5760.
											if ( version < 0x10003 ) {
												//JetUnitNumberの場合、昔のUnit指定を新Unitにしないといけない
												String propName = prop.getName();
												if ( prop != null && ( propName.equals("FontSize") || propName.equals("BorderSize") || propName.equals("LabelWidth") ) ) {
													propBufIndex = Unit.convertPixelToUnit(propBufIndex);
												} else if ( prop != null && prop instanceof JetUnitNumber ) {
													if ( version <= 0x10001 ) {
														propBufIndex = (int)Math.round((double)propBufIndex*5760.0/120.0);
													}else if ( version <= 0x10004 ) {
														propBufIndex = (int)Math.round((double)propBufIndex*5760.0/65535.0);
													}
												}
											} else if ( version <= 65540 ) {
												if ( prop != null && prop instanceof JetUnitNumber ) {
													propBufIndex = (int)Math.round((double)propBufIndex*5760.0/65535.0);
												}
											}
		
		
											if ( prop != null ) ((Integerable)prop).setInt(propBufIndex);
											break;
		
										case 5:
											((JetNumber)prop).set(Float.intBitsToFloat(propBufIndex));
											break;
		
										default:
											// For references, type 1 names the target by pool
											// string, type 2 means no target, and any other type
											// is rejected.
											if (prop instanceof JetReference) {
												switch(objBodyBuf[pos]) {
													case 1:
														((JetReference)prop).set(StringPool[propBufIndex]);
														break;
														
													case 2:
														((JetReference)prop).setReference(null);
														break;
												
													default:
														throw new InvalidPropertyValueException(StringPool[propBufIndex]);
												}
											} else if (objBodyBuf[pos] == 3) {
												if (prop != null) {
													prop.setChangeByObject(StringPool[propBufIndex]);
												}
											} else if ( prop != null && version < 0x10003 && ((name.equals("LineWidth") || name.equals("BorderWidth")) ) ) {
												try {
													int w = Integer.parseInt(StringPool[propBufIndex]);
													w = Unit.convertPixelToUnit(w);
													((JetUnitNumber)prop).setUnitValue(w);
												} catch(Exception e ) {
												}
											} else {
												if (prop != null) {
													prop.setUnitValue(StringPool[propBufIndex]);
												}
											}
											break;
		
									}
								}
								pos += 5;
							}
							// Continues with the next tag of the same object.
							continue;
						}
		
						case 2:
						{
							// 子オブジェクトの読み込みへ進む
							break;
						}
		
						case 3:
						{
							// InternalNamingCountプロパティ情報読み込み
							len = ((((buf[pos++]<<8)
										|(buf[pos++]&0xff)
								)<<8)
								|(buf[pos++]&0xff)
								)<<8
								|(buf[pos++]&0xff);
		
							// Each entry is 8 bytes: a pool index of a name and its integer count.
							int count = len / 8;
							int index;
							if (count > 0) {
								Hashtable tab = new Hashtable();			
								int [] intReuseBuf = new int[1];
								
								for (int k = 0; k < count; k++) {
									intReuseBuf[0] = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
									index = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
									tab.put(StringPool[intReuseBuf[0]], new Integer(index));
								}
								((JetRootable)newObj).setNamingCount(tab);
							}
							continue;
						}
		
						case 6:
						{
							// バイト・プロパティ情報読み込み
							len = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
							// The section length includes this 4-byte index, hence the subtraction
							// below.
							int index = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
							len = len - 4;
							buf1 = new byte[len];
							System.arraycopy(buf, pos, buf1, 0, len);
							pos += len;
							JetProperty prop = newObj.nameToProperty(StringPool[index]);
							if (prop instanceof BytedProperty) {
								((BytedProperty)prop).setByteArray(buf1);
							}
							continue;
						}
		
						case 10:
						case 11:
						{
							// 数値プロパティ読み込み（10: long, 11: double）
							byte type = buf[pos-1];
							// Skips the length field, because these items have a fixed layout.
							pos += 4;
							int index = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
							JetProperty prop1 = newObj.nameToProperty(StringPool[index]);
							if (prop1 != null) {
								// ビッグ・エンディアン化
								long lng = (((((((long)buf[pos++]<<8|(buf[pos++]&0xff))<<8|(buf[pos++]&0xff))<<8|(buf[pos++]&0xff))<<8|(buf[pos++]&0xff))<<8|(buf[pos++]&0xff))<<8|(buf[pos++]&0xff))<<8|(buf[pos++]&0xff);
								if (type == 10) {
									((JetNumber)prop1).set(lng);
								} else {
									((JetNumber)prop1).set(Double.longBitsToDouble(lng));
								}
		
							} else {
								// Skips the 8-byte value even when the property is absent, keeping
								// pos aligned.
								pos += 8;
							}
							continue;
						}
						
						case (byte)0xFF:
							// プロパティ読み込み終了
							if (--lv > 0) {
								newObj = result[lv - 1];
								continue;
							}
							break;
		
						default:
							// 未知のデータは長さ分読み飛ばす
							len = (((((buf[pos++]<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff))<<8)|(buf[pos++]&0xff);
							pos+=len;
							continue;
					}
					// Reached after tag 2 or after closing the root. The next step is a child
					// record or the end of parsing.
					break;
				}
				if ( lv <= 0 ) {
					// 終了コード
					break;
				}
			} // end of while
		} catch(ArrayIndexOutOfBoundsException e) {
			// A truncated or inconsistent body overruns buf and is reported as a format error.
			throw new InvalidJetCFileFormatException();
		}
		// Slot 0 holds the top-level object with all its descendants attached.
		return result[0];
	}
}
