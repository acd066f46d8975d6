/*
 * Reads objects from a Java serialization stream in which each value is preceded by a short tag. A
 * vector tag is followed by an int count and that many tagged elements, read recursively through
 * readObject1. A null tag yields null, and a normal tag uses standard deserialization. Any other
 * tag goes to the ObjectAccessor when one was supplied, and otherwise to standard deserialization.
 */
package toolkit.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class PsqlObjectInputStream extends ObjectInputStream{

	public static final int VECTOR_ID		=0x306D;
	public static final int TABLE_ID	=0x306B;
	public static final int COLUMN_ID	=0x3069;
	public static final int SELCOLUMN_ID	=0x3067;
	public static final int QUERY_ID		=0x3065;
	public static final int JOIN_ID			=0x3063;
	public static final int CONNECTINFO_ID	=0x3061;

	public static final int NORMAL_ID		=0x7dbd;
	public static final int NULL_ID			=0x7dbb;


	private ObjectAccessor objectCreater=null;

	public PsqlObjectInputStream(InputStream stream,ObjectAccessor obcr)
		throws IOException, StreamCorruptedException{
		super(stream);
		objectCreater=obcr;
	}

	public Vector readVector() throws IOException, ClassNotFoundException{
		Vector v;
		v=new Vector();
		// A count of zero or less skips the loop and returns an empty vector.
		int n=readInt();
		for (int i=0;i<n;i++){
			v.addElement(readObject1());
		}
		return v;
	}

	public Object readObject1() throws OptionalDataException, ClassNotFoundException, IOException{

		Object obj=null;
		// readShort returns a signed value, but every tag constant here is below 0x8000, so the
		// cases match directly.
		short clsId=readShort();
		switch(clsId){
		case VECTOR_ID:
			obj=readVector();
			break;
		case NULL_ID:
			break;
		case NORMAL_ID:
			obj=super.readObject();
			break;
		default:
			if (objectCreater==null){
				obj=super.readObject();
			}else{
				obj=objectCreater.readObject(clsId,this);
			}
		}
		return obj;
	}
}
