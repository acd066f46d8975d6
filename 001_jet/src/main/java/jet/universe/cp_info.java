/*
 * Reads one constant-pool entry of a Java class file from a DataInputStream and holds it for
 * lookup. load reads the tag byte, then the operands the class-file format gives that tag: one or
 * two unsigned 16-bit pool indexes go to ref0 and ref1, while numeric and Utf8 values are boxed
 * into val. The typed getters cast val, so each must match the tag load saw, or a
 * ClassCastException follows. In the format, Long and Double entries fill two pool slots, but load
 * reads only one entry, so it does not skip the slot after them.
 */
package jet.universe;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A slot in the constant pool of a class file.
 */

class cp_info {

    /**
     * Zero until load runs. After a successful load it is one of the CONSTANT_ values below.
     */
    private int tag;		// One of the CONSTANT_XXX values

    /**
     * The pool index read for Class and String tags, and the first of two indexes for the ref and
     * NameAndType tags.
     */
    int ref0;
    /**
     * The second pool index, set only for the ref and NameAndType tags; for other tags it keeps
     * its earlier value.
     */
    int ref1;
    Object val;		// Value of a numeric or Utf8 constant

  public final static int CONSTANT_Utf8               = 1;
  public final static int CONSTANT_Integer            = 3;
  public final static int CONSTANT_Float              = 4;
  public final static int CONSTANT_Long               = 5;
  public final static int CONSTANT_Double             = 6;
  public final static int CONSTANT_Class              = 7;
  public final static int CONSTANT_String             = 8;
  public final static int CONSTANT_Fieldref           = 9;
  public final static int CONSTANT_Methodref          = 10;
  public final static int CONSTANT_InterfaceMethodref = 11;
  public final static int CONSTANT_NameAndType        = 12;

    public cp_info () { }

    /**
     * Valid only after load has read a CONSTANT_Integer. val is null before any load, which makes
     * the unboxing throw NullPointerException.
     */
    public int getInt () {
	return ( (Integer)val ).intValue ();
    }

    /**
     * Accessors.
     */

    public int getTag () {
	return tag;
    }

    public int getIndex0 () {
	return ref0;
    }

    public String getUTF () {
	return (String)val;
    }

    public float getFloat () {
	return ( (Float)val ).floatValue ();
    }

    public void load (DataInputStream din)
	throws IOException {

	// readUnsignedByte gives 0 to 255, and readUnsignedShort below gives 0 to 65535, so the
	// indexes are never negative.
	tag = din.readUnsignedByte ();

	switch ( tag ) {

	case CONSTANT_Class:
	case CONSTANT_String:
	    ref0 = din.readUnsignedShort ();
	    break;
	case CONSTANT_Fieldref:
	case CONSTANT_Methodref:
	case CONSTANT_InterfaceMethodref:
	case CONSTANT_NameAndType:
	    ref0 = din.readUnsignedShort ();
	    ref1 = din.readUnsignedShort ();
	    break;

	case CONSTANT_Integer: {
	    Integer i = new Integer ( din.readInt () );
	    val = i;
	    break;
	}

	case CONSTANT_Long: {
	    Long l = new Long ( din.readLong () );
	    val = l;
	    break;
	}

	case CONSTANT_Float: {
	    Float f = new Float ( din.readFloat () );
	    val = f;
	    break;
	}

	case CONSTANT_Double: {
	    Double d = new Double ( din.readDouble () );
	    val = d;
	    break;
	}

	case CONSTANT_Utf8: {
	    // readUTF reads a two-byte length and then modified UTF-8 bytes, the same layout as a
	    // class-file Utf8 entry.
	    val = din.readUTF ();
	    break;
	}

	default: {
	    // Any other tag, including constant kinds not listed above, ends the read, and tag already
	    // holds the rejected value.
	    throw new IOException ( "bad tag:" + tag );
	}

	}
    }

   public int getIndex1(){
    return ref1; 
   }
   
   public long getLong(){
    return ((Long)val).longValue(); 
   } 
   
   public double getDouble(){
    return ((Double)val).doubleValue(); 
   } 
}
