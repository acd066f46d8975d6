/*
 * Serializes a tree of JetObject components into one binary stream made of a 32-byte header, a
 * table of 4-byte string lengths, the pooled string bytes, the entry body, and optional tagged
 * trailing sections. write resets all buffer state, pools the encoding name first and calls
 * constructClassBody, which walks the tree depth-first and calls getProperties for each node. Both
 * append to a chunked in-memory body through expandClassBody and refer to every name by the index
 * addString returns. The header needs counts that are only known once the body is complete, so
 * everything is buffered and streamed at the end. All working state lives in fields, which the
 * synchronized stream writer resets on entry and clears in finally.
 */
package jet.jetc;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

public class JetCWriter
{
    /**
     * When true, getProperties enumerates the object's own property names instead of the
     * prototype's and compares values against an empty string rather than the prototype's values.
     */
    private boolean bSaveNewProp = false;

    /**
     * Growth increment for the traversal stack, the chunk arrays and the string length table
     * (counted in entries).
     */
    private final static int CountStep = 20;
    /**
     * Size in bytes of each string and body chunk; a chunk is made larger only when a single item
     * does not fit in this size.
     */
    private final static int BufferStep = 5000;
    /**
     * Number of 9-byte property records, or naming-count entries, written between free-space
     * checks.
     */
    private final static int propertyStep = 50;

    /**
     * Maps each pooled string to its index; it is cleared after every write, so indices restart at
     * 0.
     */
    private Hashtable hash = new Hashtable();
    private byte[] fHeader = new byte[32];

    /**
     * Bytes in body chunks that are already closed; expandClassBody adds to it, and after
     * constructClassBody returns it holds the whole body size that goes into the header.
     */
    private int classSize;
    /**
     * Body chunks in order; only the last one is partly filled, and the fills of the others are
     * kept in classBodyBufferLength.
     */
    private byte[][] classBody;
    private byte[] currentBodyBuffer;
    private int[] classBodyBufferLength;

    /**
     * Fill of the chunk in use; classBodyBufferPointer is one past its index, so it starts at 1
     * for chunk 0.
     */
    private int bodyBufferPosition;
    private int classBodyBufferPointer;

    /**
     * String chunks; every chunk except the last is completely full, so write can emit each of
     * them whole.
     */
    private byte[][] stringBuffer;
    /**
     * One 4-byte big-endian length per pooled string, in index order.
     */
    private byte[] lengthBuffer;   
    private byte[] currentStrBuffer;
   
    /**
     * strBufPosition is the fill of the last string chunk, strPoolSize the total encoded bytes,
     * stringCount the next free index, strsPointer one past the last chunk.
     */
    private int strBufPosition;
    private int strPoolSize;
    private int stringCount;
    private int strsPointer;

    /**
     * Value of the root's CatalogName property, captured by getProperties and written as trailing
     * section 5.
     */
    private String uName = null;

    /**
     * One default instance per class, built with its no-arg constructor; its property values are
     * the baseline for skipping unchanged properties.
     */
    Hashtable prototypes = new Hashtable(30);

    private String fileName = null;
    
    /**
     * Precomputed so most property names are rejected by an int comparison before equals runs.
     */
    private int catalogNameHash = "CatalogName".hashCode();
    /**
     * Both vectors hold alternating name and value elements for records written after the 9-byte
     * records; getProperties empties them on every call.
     */
    private Vector bytedProperties = new Vector(10);
    private Vector numericProperties = new Vector(10);

    /**
     * Appends one entry per node in depth-first order, each closed by a -1 byte once the node and
     * all its children are written, and returns the total body size in bytes.
     */
    private int constructClassBody(JetObject o, String compClassName, byte[] addtionalData) throws UnsupportedEncodingException, InstantiationException, IllegalAccessException
    {
        JetObject current = o;
        // parents[k] holds the children of classList[k] and i_counters[k] the index of the next
        // child to visit; pcount is the stack depth, replacing recursion.
        Vector[] parents = new Vector[CountStep];
        int[] i_counters = new int[CountStep];
        int pcount = 0;
        int pSize = CountStep;

        // このオブジェクトのクラス名を得る
        String className = o.getClass().getName();
        // 0 marks the root entry and later entries use 2; the root's name pair is the caller's
        // rootClassName and its Java class name, while a child's pair is its Java class name and
        // instance name.
        int entryType = 0;
        int iNameEntry;
        // クラス名とインスタンス名までをclassBodyに加える
        
        Object[] classList = new Object[CountStep];

        // データを取得
        do {
            // データ＋インスタンス名が格納されるはずのバッファにBufferStep文字以上の空きがない場合は新たにバッファを用意する
            int ik = 466;
            // getProperties checks for space only before its 50th record, so the entry header and
            // the first 49 records (441 bytes) rely on this reserve.
            if (BufferStep <= ik + bodyBufferPosition) {
                expandClassBody(ik);
            }

            // Entry layout: type byte, two 4-byte big-endian string indices, marker 1, a 4-byte
            // property size, then the property records.
            currentBodyBuffer[bodyBufferPosition++] = (byte)entryType;
            int conponentClassNameIndex = addString(compClassName);
            currentBodyBuffer[bodyBufferPosition++] = (byte)(conponentClassNameIndex >> 24);
            currentBodyBuffer[bodyBufferPosition++] = (byte)(conponentClassNameIndex >> 16);
            currentBodyBuffer[bodyBufferPosition++] = (byte)(conponentClassNameIndex >> 8);
            currentBodyBuffer[bodyBufferPosition++] = (byte)conponentClassNameIndex;
            iNameEntry = addString(className);
            currentBodyBuffer[bodyBufferPosition++] = (byte)(iNameEntry >> 24);
            currentBodyBuffer[bodyBufferPosition++] = (byte)(iNameEntry >> 16);
            currentBodyBuffer[bodyBufferPosition++] = (byte)(iNameEntry >> 8);
            currentBodyBuffer[bodyBufferPosition++] = (byte)iNameEntry;
            // プロパティ開始マーカー
            currentBodyBuffer[bodyBufferPosition++] = 1;

            // プロパティのサイズを書く場所を確保しておく
            byte[] j_buf = currentBodyBuffer;
            // j_buf keeps the chunk that holds the placeholder; if getProperties moves on to a new
            // chunk, the size still lands in the old one, which stays in classBody and is written
            // out.
            int bodyStartPosition = bodyBufferPosition;
            bodyBufferPosition += 4;

            // クラスのプロパティを加える
            int propertiesSize = 9 * getProperties(current);
            // The size covers only the 9-byte records; the byted and numeric records that follow
            // are not counted. For example, 120 plain records give 1080.
            j_buf[bodyStartPosition++] = (byte)(propertiesSize >> 24);
            j_buf[bodyStartPosition++] = (byte)(propertiesSize >> 16);
            j_buf[bodyStartPosition++] = (byte)(propertiesSize >> 8);
            j_buf[bodyStartPosition++] = (byte)propertiesSize;

            Vector children;
            // Descend: push the node with its children and set the counter to 1, because child 0
            // is visited next; all three stack arrays grow together by CountStep so their indices
            // stay aligned.
            if (current instanceof JetContainable && (children = ((JetContainable)current).getChildren()).size() != 0) {
                //childrenをオブジェクトスタックに積む
                if (pcount >= pSize) {
                    // 入れ物が足りなくなったら拡張する
                    Vector[] tmpVector = new Vector[pSize + CountStep];
                    int[] tmpInteger = new int[pSize + CountStep];
                    Object[] tmpObject = new Object[pSize + CountStep];
                    System.arraycopy(parents, 0, tmpVector, 0, pSize);
                    System.arraycopy(i_counters, 0, tmpInteger, 0, pSize);
                    System.arraycopy(classList, 0, tmpObject, 0, pSize);
                    parents = tmpVector;
                    i_counters = tmpInteger;
                    classList = tmpObject;
                    pSize += CountStep;
                }
                classList[pcount] = current;
                parents[pcount] = children;
                i_counters[pcount++] = 1;
                // 次の要素のオブジェクトを取得
                current = (JetObject)children.elementAt(0);
                // クラス名を取得
                compClassName = current.getClass().getName();
                // インスタンス名を取得
                className = current.getInstName();
                entryType = 2;
            } else {
                // Up to pcount+1 terminators may follow: one for this leaf and one for each
                // ancestor whose children are exhausted.
                if (BufferStep <= pcount + bodyBufferPosition + 1) {
                    expandClassBody(pcount + 1);
                }
                // コンポーネント数が０のときは、一つ前のエレマントが空か調べる。
                currentBodyBuffer[bodyBufferPosition++] = -1;
                // Climb until some ancestor has an unvisited child, which becomes next with
                // entryType still 2. Example: a root with leaf children A and B writes A, -1, B,
                // -1, then -1 for the root, and pcount reaches 0.
                while (pcount > 0) {
                    // 一つ前のエレマントに戻る
                    Vector elementsOfParent = parents[pcount-1];
                    assert_("v != null", elementsOfParent != null);
                    int index_counter = i_counters[pcount-1];
                    if (elementsOfParent.size() > index_counter) {
                        i_counters[pcount-1]++;

                        // コンポーネントクラス名,インスタンス名を読み出す
                        current = (JetObject)elementsOfParent.elementAt(index_counter);
                        // クラス名・インスタンス名を設定
                        compClassName = current.getClass().getName();
                        className = current.getInstName();
                        break;
                    }
                    //何も入っていないときは、終了を入れる
                    pcount--;
                    currentBodyBuffer[bodyBufferPosition++] = -1;
                }
            }
        } while(pcount > 0);
        // Naming counts are written only for a JetRootable root whose table is non-empty.
        if (o instanceof JetRootable) {
            Hashtable nameCount = ((JetRootable)o).getNamingCount();
            if (nameCount != null && !nameCount.isEmpty()) {
            	// ネーミングカウントの格納
				// ここまでのEntryをバッファしてからネーミングカウントをバッファに保存
				if (bodyBufferPosition == 0) {
					// The last byte written is the root's closing -1, which is replaced by 3 to
					// announce a naming-count block; when the current chunk is empty that byte is
					// the last one of the previous chunk.
					assert_("classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer-1] == currentBodyBuffer",
						classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer - 1] == this.currentBodyBuffer);
					this.classBody[classBodyBufferPointer - 2][classBodyBufferLength[classBodyBufferPointer - 2] - 1] = 3;
            	} else {
					this.currentBodyBuffer[bodyBufferPosition - 1] = 3;
            	}
                int count = 0;
                // Room for the 4-byte size plus the first 50 entries of 8 bytes each.
                int ik = 409;
                if (BufferStep <= ik+ bodyBufferPosition) {
					expandClassBody(ik);
                }

                {
                        // Each entry is a name index and a count, both 4-byte big-endian, in
                        // Hashtable enumeration order, so the order of entries is not fixed.
                        Enumeration enu = nameCount.keys();
                        // 件数×8のサイズを後から書く場所を確保しておく
                        byte[] j_buf = this.currentBodyBuffer;
                        int bodyStartPosition = bodyBufferPosition;
                        bodyBufferPosition += 4;
                        
                        while (enu.hasMoreElements()) {
                            String attribute = (String)enu.nextElement();
                            iNameEntry = addString(attribute);
                            int number = ((Integer)nameCount.get(attribute)).intValue();
                            currentBodyBuffer[bodyBufferPosition++] = (byte)(iNameEntry >> 24);
                            currentBodyBuffer[bodyBufferPosition++] = (byte)(iNameEntry >> 16);
                            currentBodyBuffer[bodyBufferPosition++] = (byte)(iNameEntry >> 8);
                            currentBodyBuffer[bodyBufferPosition++] = (byte)iNameEntry;
                            currentBodyBuffer[bodyBufferPosition++] = (byte)(number >> 24);
                            currentBodyBuffer[bodyBufferPosition++] = (byte)(number >> 16);
                            currentBodyBuffer[bodyBufferPosition++] = (byte)(number >> 8);
                            currentBodyBuffer[bodyBufferPosition++] = (byte)number;
                            count++;

                            // After every 50th entry, make room for the next 50.
                            if (count % propertyStep == 0) {
                                int diff = 405;
                                if (BufferStep <= diff+bodyBufferPosition) {
                                	expandClassBody(diff);
                                }
                            }
                        }
                        // The placeholder gets the byte count, for example 3 names give 24; a -1
                        // then closes the block.
                        int size = count*8;
                        j_buf[bodyStartPosition++] = (byte)(size >> 24);
                        j_buf[bodyStartPosition++] = (byte)(size >> 16);
                        j_buf[bodyStartPosition++] = (byte)(size >> 8);
                        j_buf[bodyStartPosition++] = (byte)size;
                }
				// 終端記号の追加
				this.currentBodyBuffer[bodyBufferPosition++] = -1;
            }
        }
        // Bytes in closed chunks plus the fill of the current chunk give the total body length.
        return classSize + bodyBufferPosition;
    }
    public JetCWriter() {
	}
    /**
     * Chooses how property values are compared; the no-argument constructor leaves comparison
     * against prototype values.
     */
    public JetCWriter(boolean bSaveNewProp) {
        this.bSaveNewProp = bSaveNewProp;
	}

	private final void assert_( String msg, boolean boo ) {
	}

	/**
	 * Writes without user data.
	 */
	public void write(JetObject o, String fileName, String rootClassName) throws WriteFailureException {
		write(o, fileName, rootClassName, null);
	}

	public void write(JetObject o, String fileName, String rootClassName, byte[] userData) throws WriteFailureException {
		assert_(" o != null && fileName != null && className != null", o != null && fileName != null && rootClassName != null);
        this.fileName = fileName;
		OutputStream fos = null;
		try {
			// The stream overload already turns its own failures into WriteFailureException, so
			// this catch sees failures opening the file; fileName is stored first so that messages
			// carry the path.
			write(o, fos = new FileOutputStream(fileName), rootClassName, userData);
		} catch (IOException ioe) {
			throw new WriteFailureException(JResource.getMessage("JET_6", fileName));
        } finally {
			// A close failure is also reported as WriteFailureException, and being thrown from
			// finally it replaces any exception already in flight.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					throw new WriteFailureException(JResource.getMessage("JET_2", fileName));
				}
			}
		}
    }

	/**
	 * Writes to the stream without user data.
	 */
	public void write(JetObject o, OutputStream os, String rootClassName) throws WriteFailureException {
		write(o, os, rootClassName, null);
	}
	
    /**
     * Rebuilds every buffer from scratch, so each call produces a complete, independent stream.
     */
    public synchronized void write(JetObject o, OutputStream os, String rootClassName, byte[] userData) throws WriteFailureException {
		assert_("o != null && os != null && className != null", o != null && os != null && rootClassName != null);
        
		this.classBody = new byte[CountStep][];
		this.currentBodyBuffer = classBody[0] = new byte[BufferStep]; 
		this.classBodyBufferLength = new int[CountStep];
		this.classBodyBufferPointer = 0+1;
		this.bodyBufferPosition = 0;
		this.classSize = 0;
		this.uName = null;

		this.stringBuffer = new byte[CountStep][];
		this.currentStrBuffer = stringBuffer[0] = new byte[BufferStep]; 
        this.lengthBuffer = new byte[CountStep<<2];
        this.strBufPosition = 0;
        this.strsPointer = 0+1;
        this.strPoolSize = 0;
        this.stringCount = 0;
        
        try {
            // The encoding name is pooled first and therefore always gets index 0.
            addString(BinaryJetC.ENCODING);
            
			// The body is built before anything is written because the header needs stringCount,
			// strPoolSize and classSize.
			classSize = constructClassBody(o, rootClassName, userData);
			
			writeHeader(os);
			// The length table comes next, 4 bytes for each pooled string.
			os.write(lengthBuffer, 0, stringCount<<2);	// One String entry is 4 bytes
			int i = 0;
			// The full string chunks are written whole and the last one only up to strBufPosition.
			for (; i < strsPointer-1; i++) {
				os.write(stringBuffer[i], 0, stringBuffer[i].length);
			}
			os.write(stringBuffer[strsPointer-1], 0, strBufPosition);
			
			// Closed body chunks are written to their recorded fills, then the current chunk up to
			// bodyBufferPosition.
			for (i = 0; i < classBodyBufferPointer-1; i++) {
				os.write(classBody[i], 0, classBodyBufferLength[i]);
			}
			os.write(classBody[classBodyBufferPointer-1], 0, bodyBufferPosition);
            
			// Trailing sections are written only when non-empty: 5 for the catalog name and 7 for
			// the caller's data.
			if (uName != null && uName.length() > 0) {
				writeAdditonal(os, (byte)5, (uName.getBytes(BinaryJetC.ENCODING)));
			}
            if (userData != null && userData.length > 0) {
                writeAdditonal(os, (byte)7, userData);
            }
		} catch (UnsupportedEncodingException e) {
			// Checked failures are wrapped, prefixed with the file name when called through the
			// path overload.
			throw new WriteFailureException((fileName == null ? "" : fileName  + ": " ) + e.getMessage());
		} catch (IOException e) {
			throw new WriteFailureException((fileName == null ? "" : fileName  + ": " ) + e.getMessage());
		} catch (InstantiationException e) {
			throw new WriteFailureException((fileName == null ? "" : fileName  + ": " ) + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new WriteFailureException((fileName == null ? "" : fileName  + ": " ) + e.getMessage());
        } finally {
			// Dropping the buffers and clearing both tables lets the instance be reused; the next
			// write starts indices at 0 and rebuilds its prototypes.
			this.classBody = null;
			this.classBodyBufferLength = null;
			
			this.stringBuffer = null;
			this.lengthBuffer = null;
			
            hash.clear();
			prototypes.clear();
			
			this.fileName = null;
		}
	}
	
	/***
	 * ヘッダの作成
	 * 内部変数stringCount,StringPoolSizeは作成済みのこと。
	 ***/
	private void writeHeader(OutputStream os) throws IOException {
		// Eight big-endian ints, 32 bytes in all; the catalog size for 3 strings totalling 40
		// bytes is 3*4+40 = 52.
		DataOutputStream dos = new DataOutputStream(os);
		
		dos.writeInt(-87098658);						// Signature
		dos.writeInt(65541);							// File Version
		dos.writeInt(stringCount * 4 + strPoolSize);			// catalog size
		dos.writeInt(stringCount);											// string pool count
        dos.writeInt(this.classSize);										// class pool count (means size)
		dos.writeInt(0);													// bitmap size = 0(no)
		dos.writeInt(501); // objectToBinaryVersion
		dos.writeInt(0);							// rsv
	}

	/**
	 * Writes a 9-byte record for each property that differs from the prototype, then the deferred
	 * byted and numeric records, and returns how many 9-byte records it wrote.
	 */
	private int getProperties(JetObject o) throws UnsupportedEncodingException, InstantiationException, IllegalAccessException {
		int diff = 0;
        int dcount = 0;
        // Only a rootable object with no parent has its CatalogName diverted to the trailing
        // section.
        boolean isRoot = (o instanceof JetRootable) && (o.getParent() == null);

		// newInstance fails with InstantiationException or IllegalAccessException when the class
		// has no accessible no-arg constructor, and the exception aborts the whole write.
		JetObject prototype = (JetObject)prototypes.get(o.getClass());
		if (prototype == null) {
			prototype = (JetObject)o.getClass().newInstance();
			prototypes.put(o.getClass(), prototype);
		}
        String key;
        bytedProperties.removeAllElements();
		numericProperties.removeAllElements();
        for (Enumeration props = bSaveNewProp ? o.getProperties().keys(): prototype.getProperties().keys();
					props.hasMoreElements(); ) {
            String name = (String)props.nextElement();
            JetProperty prop = o.nameToProperty(name);
            JetProperty baseProp = prototype.nameToProperty(name);
            // The catalog name is kept in uName and produces no record.
            if (isRoot && name.hashCode() == catalogNameHash && name.equals("CatalogName")) {
                uName = prop.toString();
                continue;
            }
            
            // Byted values are written after the 9-byte records, with their name pooled at that
            // point.
            if (prop instanceof BytedProperty) {
                bytedProperties.addElement(name);
                bytedProperties.addElement(((BytedProperty)prop).toByteArray());
                continue;
            }
            
			// プロパティ名を保存
        	int index = addString(name);
			int data = 0;
			int type;

			// Type 3 carries the string index of the object the property follows when ChangeBy is
			// unset.
			if (prop.isChangeByOther() && prop.getChangeBy() == null) { // ChangeBy未設定?
				type = 3;
				data = addString(prop.getChangeByObject().toString());
			} else if (baseProp instanceof JetReference) {
                key = prop.toUnitString();
				if (key == null) {
					type = 2;
				} else {
					type = 1;
					data = addString(key);
				}
			} else {
            	// Unchanged values are skipped; with bSaveNewProp the baseline is "", so only null
            	// and empty values are skipped and the prototype's value is not consulted.
            	String baseKey = (bSaveNewProp ? "" : baseProp.toUnitString());
				key = prop.toUnitString();
				if (key == null || key.equals(baseKey)) {
					continue;
				}
				// Integer-like values: type 2 when null, Double and Long deferred to 17-byte
				// records, Float as type 5 with raw IEEE bits, anything else as type 4 with its
				// int value, and a null object as type 4 with 0.
				if (prop instanceof Integerable) {
					if (prop.isNull()) {
						type = 2;
					} else {
                       	Object value = prop.getObject();
                        if (value != null) {
                           	if (value instanceof Double || value instanceof Long) {
								numericProperties.addElement(name);
								numericProperties.addElement(value);
								continue;
                           	} else if (value instanceof Float) {
                       			type = 5;
								data = Float.floatToIntBits(((Float)value).floatValue());
                       		} else {
								type = 4;
								data = ((Integerable)prop).getInt();
							}
                       	} else {
							type = 4;
							data = 0;
						}
					}
				} else {
					// Other values are stored as the string index of their unit string, typed 2
					// when the prototype's unit string is null and 0 otherwise.
					if (baseKey == null) {
						type = 2;
					} else {
						type = 0;
					}
					data = addString(key);
			    }
			}
            
			// Before every 50th record, room for 50 more (450 bytes) is ensured; dcount grows by
			// 50 each time and the remainder is added after the loop, so 120 records give
			// 50+50+20.
			if (++diff >= propertyStep) {
            	int ik = 451; 
				if (BufferStep < ik + bodyBufferPosition) {
					expandClassBody(ik);
				}
				dcount += propertyStep;
				diff = 0;
			}
			// プロパティ名を保存
			currentBodyBuffer[bodyBufferPosition++] = (byte)(index >> 24);
			currentBodyBuffer[bodyBufferPosition++] = (byte)(index >> 16);
			currentBodyBuffer[bodyBufferPosition++] = (byte)(index >> 8);
			currentBodyBuffer[bodyBufferPosition++] = (byte)index;
						
			// 変更があるので、データをバッファに書き込む
			currentBodyBuffer[bodyBufferPosition++] = (byte)type;
			currentBodyBuffer[bodyBufferPosition++] = (byte)(data >> 24);
			currentBodyBuffer[bodyBufferPosition++] = (byte)(data >> 16);
			currentBodyBuffer[bodyBufferPosition++] = (byte)(data >> 8);
			currentBodyBuffer[bodyBufferPosition++] = (byte)data;
		}

        if (diff != 0) {
			dcount += diff;
		}        
            
        int numberOfProperties;
        // Byted record: marker 6, a 4-byte length counting the name index and payload, the name
        // index, then the payload; a 10-byte payload gives length 14 and 19 bytes in all.
        if ((numberOfProperties = this.bytedProperties.size()) > 0) {
            for (int i = 0, j = 0, ik;;) {
                String tmp = (String)bytedProperties.elementAt(i++);
                assert_("j < i", i < numberOfProperties);
                byte[] bytes = (byte[])bytedProperties.elementAt(i++);
                
                // The extra 1 is for the marker byte.
                ik = bytes.length + 8;
                if (BufferStep < ik + 1 + bodyBufferPosition) {
                    expandClassBody(ik+1);
                }

                ik -= 4;
                currentBodyBuffer[bodyBufferPosition++] = 6;
                currentBodyBuffer[bodyBufferPosition++] = (byte)(ik >> 24);
                currentBodyBuffer[bodyBufferPosition++] = (byte)(ik >> 16);
                currentBodyBuffer[bodyBufferPosition++] = (byte)(ik >> 8);
                currentBodyBuffer[bodyBufferPosition++] = (byte)ik;
                j = addString(tmp);
                currentBodyBuffer[bodyBufferPosition++] = (byte)(j >> 24);
                currentBodyBuffer[bodyBufferPosition++] = (byte)(j >> 16);
                currentBodyBuffer[bodyBufferPosition++] = (byte)(j >> 8);
                currentBodyBuffer[bodyBufferPosition++] = (byte)j;
                System.arraycopy(bytes, 0, currentBodyBuffer, bodyBufferPosition, bytes.length);
                bodyBufferPosition += bytes.length;

                if (i >= numberOfProperties) {
                    break;
                }
            }
        }
		// Numeric record: marker 10 for Long and 11 for Double, length 12, the name index and an
		// 8-byte big-endian value, 17 bytes in all.
		if ((numberOfProperties = this.numericProperties.size()) > 0) {
			for (int i = 0, j = 0, ik;;) {
				String tmp = (String)numericProperties.elementAt(i++);
				assert_("j < i", i < numberOfProperties);
				Object obj = numericProperties.elementAt(i++);
                
				ik = 16;
				if (BufferStep < ik + 1 + bodyBufferPosition) {
					expandClassBody(ik+1);
				}
                
				ik -= 4;
				currentBodyBuffer[bodyBufferPosition++] = obj instanceof Long ? (byte)10 : (byte)11;
				currentBodyBuffer[bodyBufferPosition++] = (byte)(ik >> 24);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(ik >> 16);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(ik >> 8);
				currentBodyBuffer[bodyBufferPosition++] = (byte)ik;
				j = addString(tmp);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(j >> 24);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(j >> 16);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(j >> 8);
				currentBodyBuffer[bodyBufferPosition++] = (byte)j;
				// A Double is stored as its raw IEEE 754 bits.
				long value = obj instanceof Long ? ((Long)obj).longValue() : Double.doubleToLongBits(((Double)obj).doubleValue());
				currentBodyBuffer[bodyBufferPosition++] = (byte)(value >> 56);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(value >> 48);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(value >> 40);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(value >> 32);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(value >> 24);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(value >> 16);
				currentBodyBuffer[bodyBufferPosition++] = (byte)(value >> 8);
				currentBodyBuffer[bodyBufferPosition++] = (byte)value;
	            
				if (i >= numberOfProperties) {
					break;
				}
			}
		}
		return dcount;
	}
    
	/**
	 * Does nothing while ik+1 more bytes fit; otherwise it closes the current chunk and opens an
	 * empty one of at least ik+1 bytes, so an oversized item still fits.
	 */
	private void expandClassBody(int ik) {
		if (BufferStep <= bodyBufferPosition + ik + 1) {
			assert_(" size + 1) < (BufferStep / 10) : " + (ik + 1) + " : " + (BufferStep / 10), ik + 1 < BufferStep / 10);
			
			// A chunk's fill is recorded only when it is closed; the last chunk's fill is read
			// from bodyBufferPosition in write.
			classBodyBufferLength[classBodyBufferPointer - 1] = bodyBufferPosition;
			classSize += bodyBufferPosition;
			if (this.classBodyBufferPointer >= classBody.length) {
				byte[][] temp_buffers = new byte[classBody.length + CountStep][];
				int[] temp_int_buffers = new int[classBody.length + CountStep];
				System.arraycopy(classBody, 0, temp_buffers, 0, classBody.length);
				System.arraycopy(classBodyBufferLength, 0, temp_int_buffers, 0, classBody.length);
				this.classBody = temp_buffers;
				this.classBodyBufferLength = temp_int_buffers;
			}
			this.currentBodyBuffer = new byte[Math.max(BufferStep, ik + 1)]; 
			this.classBody[this.classBodyBufferPointer++] = this.currentBodyBuffer;
			
			this.bodyBufferPosition = 0;
    	}
	}
    
    /**
     * Returns the existing index for a string already pooled; a new string is encoded, appended to
     * the chunks and given the next index.
     */
    private int addString(String s) throws UnsupportedEncodingException {
		assert_("s != null", s != null);
		
		Integer val = (Integer)hash.get(s);

		if (val == null) {
			hash.put(s, new Integer(stringCount));
			byte[] buffer = s.getBytes(BinaryJetC.ENCODING);
			int len = buffer.length;
			strPoolSize += len;

            // A string that does not fit is split so every chunk before the last stays full. With
            // 5000-byte chunks, position 4990 and 30 bytes, 10 go into the current chunk and 20
            // into a new one, leaving position 20.
            int capacity = BufferStep - strBufPosition;
            if (len <= capacity) {
				System.arraycopy(buffer, 0, currentStrBuffer, strBufPosition, len);
				strBufPosition += len;
            } else {
				if (capacity > 0) {
					System.arraycopy(buffer, 0, currentStrBuffer, strBufPosition, capacity);
				}
				int rest = len - capacity;
				byte[] tempBuffer = new byte[rest >= BufferStep ? rest : BufferStep]; 
				System.arraycopy(buffer, capacity, tempBuffer, 0, rest);
				
				// Reallocates the chunk array with room for the one or two chunks about to be
				// added.
				if (strsPointer + 1 >= CountStep) {
					byte[][] temp_buffers = new byte[strsPointer + CountStep + (rest >= BufferStep ? 1 : 0)][];
					System.arraycopy(stringBuffer, 0, temp_buffers, 0, strsPointer);
					stringBuffer = temp_buffers;
				}
				stringBuffer[strsPointer++] = tempBuffer;
				// A remainder of at least BufferStep gets a chunk of exactly its size, which is
				// full at once, so a fresh empty chunk follows with position 0.
				if (rest >= BufferStep) {
					tempBuffer = new byte[BufferStep];
					stringBuffer[strsPointer++] = tempBuffer;
					strBufPosition = 0;
				} else {
					strBufPosition = rest;
				}
            	currentStrBuffer = tempBuffer;
			}
				
			// The length table grows by 20 entries whenever it is full.
			if (stringCount >= lengthBuffer.length>>2) {
				byte[] temp = new byte[lengthBuffer.length + (CountStep<<2)];
				System.arraycopy(lengthBuffer, 0, temp, 0, lengthBuffer.length);
				lengthBuffer = temp;
			}
            
			int index = stringCount<<2;
			lengthBuffer[index]   = (byte)(len>>24);
			lengthBuffer[index+1] = (byte)(len>>16);
			lengthBuffer[index+2] = (byte)(len>>8);
			lengthBuffer[index+3] = (byte)len;

			return stringCount++;
		} else {
			return val.intValue();
		}
	}

	/***
	 * フィールドを書き出す
	 */
    private void writeAdditonal(OutputStream os, byte id, byte[] value) throws IOException {
        assert_("content != null", value != null);
        // Section layout: id byte, a 4-byte big-endian length of value.length+4, then the value; a
        // 10-byte value gives 14 and 15 bytes in all.
        byte[] bytes = new byte[5];
        int len = value.length + 4;
        bytes[0] = id;
        bytes[1] = (byte)(len >> 24);
        bytes[2] = (byte)(len >> 16);
        bytes[3] = (byte)(len >> 8);
        bytes[4] = (byte)len;
        os.write(bytes);
        os.write(value);
    }
}
