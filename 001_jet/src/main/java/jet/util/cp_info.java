/*
 * Holds one entry of a Java class-file constant pool: load reads the one-byte tag and then the
 * payload that tag defines, and the getters return it.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.IOException;

class cp_info{
	public static final int CONSTANT_Utf8=1;
	public static final int CONSTANT_Integer=3;
	public static final int CONSTANT_Float=4;
	public static final int CONSTANT_Long=5;
	public static final int CONSTANT_Double=6;
	public static final int CONSTANT_Class=7;
	public static final int CONSTANT_String= 8;
	public static final int CONSTANT_Fieldref=9;
	public static final int CONSTANT_Methodref=10;
	public static final int CONSTANT_InterfaceMethodref=11;
	public static final int CONSTANT_NameAndType=12;
    private int tag;
    int ref0;
    int ref1;
    Object val;

public cp_info() {}

public int getInt()   {return ((Integer) val).intValue();}


public int getTag() {return tag;}
public int getIndex0() {return ref0;}

public String getUTF() {return(String) val;}
public float getFloat()		{return ((Float) val).floatValue();}
/**
 * Numeric constants and UTF-8 text are kept boxed in val, so a getter that does not match the tag
 * throws ClassCastException. Class and string entries keep one unsigned 16-bit pool index in ref0;
 * member references and name-and-type entries keep two, in ref0 and ref1. An unknown tag throws
 * IOException.
 */
public void load(DataInputStream in) throws IOException{
    tag=in.readUnsignedByte();
    switch(tag){

    case CONSTANT_Integer:
	val=new Integer(in.readInt());
	break;

    case CONSTANT_Float:
	val=new Float(in.readFloat());
	break;

    case CONSTANT_Long:
	val=new Long(in.readLong());
	break;

    case CONSTANT_Double:
	val=new Double(in.readDouble());
	break;

    case CONSTANT_String:
    case CONSTANT_Class:
	ref0=in.readUnsignedShort();
	break;
    case CONSTANT_NameAndType:
    case CONSTANT_Fieldref:
    case CONSTANT_Methodref:
    case CONSTANT_InterfaceMethodref:
	ref0=in.readUnsignedShort();
	ref1=in.readUnsignedShort();
	break;
 	// readUTF expects the two-byte length prefix placed before each UTF-8 entry.
 	case CONSTANT_Utf8:
	val=in.readUTF();
	break;
    default:
	throw new IOException("bad tag:"+tag);
    }
}

public int getIndex1() {return ref1;}

public long getLong()	{return ((Long) val).longValue();}

public double getDouble() {return ((Double) val).doubleValue();}

}
