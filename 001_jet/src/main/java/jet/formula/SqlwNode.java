/*
 * Represents one node of an expression tree that can be written to a data stream and read back.
 * The low byte of attrib holds the operator or node kind, and bits 0x200 and 0x100 record whether
 * a left and a right child exist, which lets setByteArray rebuild exactly the children toByteArray
 * wrote.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SqlwNode {

	public static final short
		ADD = 0,		//+
		MIN = 1,		//-
		MUL = 2,		//*
		DIV = 3,		// /
		PER = 4,		//%
		ASN = 5,		//  =
		CMPL = 6,		//  <
		CMPG =  7,		//  >
		CMPE = 8,		//  ==
		CMPLE = 9,		//  <=
		CMPGE = 10,		//  >=
		CMPNE = 11,		//  <>, !=
		AND = 12,		//  &&
		OR = 13,		//  ||
		NOT = 14,		//  !
		ARY = 15,		//  []
		RNG = 16,		//  IDX..IDX2
		IDX= 17,		//  IDX
		SUBSET= 18,		//  SUBSET OF (1,2,5,7)
		IN =19,			//  IN(1,2,5)
		CONST= 20,		//  4, '4', 'hello'
		DBPARA=21;		// ?
		
	/**
	 * For example ADD with both children is stored as 0x300, and CMPL with only a left child as
	 * 0x206.
	 */
	private static final short
		ltree = 0x200,
		rtree = 0x100,
		mask = 0xFF;

	private SqlwNode lchild;
	private SqlwNode rchild;
	private String value;		//actual data or symbol
	private short attrib;		//node attribute: left & right child, operator code
	
	public SqlwNode getLchild() {
		return lchild;
	}

	public SqlwNode getRchild() {
		return rchild;
	}

	public String getValue() {
		return value;
	}

	public SqlwNode() {
		//default as leaf node of a constant
		attrib = CONST;
	}

	public SqlwNode(SqlwNode lchild, short op, SqlwNode rchild) {
		this.lchild = lchild;
		this.rchild = rchild;
		// Child flags are set only for non-null children, so an absent side is neither written nor
		// expected when reading.
		attrib =  lchild == null ? op : (short)(op|ltree);
		attrib = rchild == null ? attrib : (short)(attrib | rtree);
	}

	public SqlwNode(String value, short attrib) {
		this.value = value;
		this.attrib = attrib;
	}

	/**
	 * Drops the child flags and returns only the operator or node code.
	 */
	public short getAttr() {
		return (short)(attrib & 0x00FF);
	}
	
	/**
	 * Writes the node in pre-order: attribute, value with null written as an empty string, then
	 * the left and the right subtree.
	 */
	public void toByteArray(DataOutputStream b) throws IOException {
		b.writeShort(attrib);
		b.writeUTF(value==null?"":value);
		if (lchild != null) lchild.toByteArray(b);
		if (rchild != null) rchild.toByteArray(b);
	}

	public SqlwNode setByteArray(DataInputStream b) throws IOException {
		attrib = b.readShort();
		value = b.readUTF();
				
		// The high byte selects which children follow: 3 both, 2 left only, 1 right only, anything
		// else none. A value written as null reads back as an empty string.
		switch(attrib>>8) {
		case 3: 
			lchild = (new SqlwNode()).setByteArray(b);
			rchild = (new SqlwNode()).setByteArray(b);
			break;
		case 2:
			lchild = (new SqlwNode()).setByteArray(b);
			break;
		case 1:
			rchild = (new SqlwNode()).setByteArray(b);
			break;
		}
		return this;
	}

}
