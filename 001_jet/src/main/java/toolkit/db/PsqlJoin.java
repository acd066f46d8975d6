/*
 * Models one join condition between a column of one table and a column of another, keeping live
 * table and column references (transient) beside integer positions and flags that are streamed.
 * writeObj and readObj exchange a version byte, the four indexes, the operator and the version 2
 * flags, so the live references must be set again through the setters before rendering. Outer-join
 * state is a bit mask: 4 means left, 2 full, 1 right. getLeftString, getRightString and
 * getOperatorString render the two sides and the operator, swapping sides and adding "(+)" for
 * outer joins in non-SQL-92 syntax.
 */
package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public class PsqlJoin implements Serializable, PsqlStorable{

	/** 2 adds the outer-join, SQL-92 and self-join flags; a version 1 stream ends at the operator. */
	protected final byte version=2;
	/**
	 * Not written by writeObj, so after readObj these stay null until the setters fill them;
	 * getColumnString, toString and getCopy all read them.
	 */
	transient PsqlTable tableFrom=null;
	transient PsqlTable tableTo=null;
	transient PsqlColumn columnFrom=null;
	transient PsqlColumn columnTo=null;

	/**
	 * Set by the constructor through indexOf on the table vector and on each table's column list,
	 * so a value is -1 when the object is not in that list.
	 */
	public int idxTblFrom,idxTblTo,idxColFrom,idxColTo;
	public String sColFrom=null;
	public String sColTo=null;
	/**
	 * isOuterJoin tests the low three bits together, so a mask of 5 counts as both left and right.
	 */
	int outerJoin=0;
	boolean isSql92=true;
	boolean selfJoin=false;

	public String strOperator;	
	private transient boolean isNotResolved=false;

	public int getIndexOfTableFrom(){return idxTblFrom;}
	public void setIndexOfTableFrom(int _idxTblFrom){idxTblFrom=_idxTblFrom;}
	public int getIndexOfColumnFrom(){return idxColFrom;}
	public PsqlTable getTableFrom(){return tableFrom;}
	public PsqlColumn getColumnFrom(){return columnFrom;}
	public int getIndexOfTableTo(){return idxTblTo;}
	public void setIndexOfTableTo(int _idxTblTo){idxTblTo=_idxTblTo;}
	public int getIndexOfColumnTo(){return idxColTo;}
	public PsqlTable getTableTo(){return tableTo;}
	public PsqlColumn getColumnTo(){return columnTo;}

	public void setTableFrom(PsqlTable _tableFrom){tableFrom=_tableFrom;}
	public void setTableTo(PsqlTable _tableTo){tableTo=_tableTo;}
	public void setColumnFrom(PsqlColumn _columnFrom){columnFrom=_columnFrom;}
	public void setColumnTo(PsqlColumn _columnTo){columnTo=_columnTo;}

	public boolean isSql92(){return isSql92;}
	public String getLeftString(int correlationReferencePos,String sQuoteBegin,String sQuoteEnd,String sQuoteEscape,boolean isSavedQuery,SQLMapInfo si){
		return getColumnString(true,correlationReferencePos,sQuoteBegin,sQuoteEnd,sQuoteEscape,isSavedQuery,si);
	}

	public String getRightString(int correlationReferencePos,String sQuoteBegin,String sQuoteEnd,String sQuoteEscape,boolean isSavedQuery,SQLMapInfo si){
		return getColumnString(false,correlationReferencePos,sQuoteBegin,sQuoteEnd,sQuoteEscape,isSavedQuery,si);
	}

	public void writeObj(PsqlObjectOutputStream os)throws IOException{
		os.write(version);
		os.writeInt(idxTblFrom);
		os.writeInt(idxTblTo);
		os.writeInt(idxColFrom);
		os.writeInt(idxColTo);
		os.writeObject(strOperator);
		os.writeInt(outerJoin);
		os.writeBoolean(isSql92);
		os.writeBoolean(selfJoin);
	}
	public void readObj(PsqlObjectInputStream ois)throws IOException, ClassNotFoundException, OptionalDataException{
		// Read as a single byte to match write(version); for a version 1 stream the three flags
		// keep their defaults: no outer join, SQL-92 and no self join.
		int ver=ois.read();
		idxTblFrom=ois.readInt();
		idxTblTo=ois.readInt();
		idxColFrom=ois.readInt();
		idxColTo=ois.readInt();
		strOperator=(String)ois.readObject();
		if (ver>=2){
			outerJoin=ois.readInt();
			isSql92=ois.readBoolean();
			selfJoin=ois.readBoolean();
		}
	}

	public boolean isNotResolved(){
		return isNotResolved;
	}

	public boolean isOuterJoin(){
		return ((outerJoin&7)==0)?false:true;
	}

	public boolean isLeftOuterJoin(){
		return ((outerJoin&4)==0)?false:true;
	}

	public boolean isRightOuterJoin(){
		return ((outerJoin&1)==0)?false:true;
	}

	/**
	 * Left is checked before right, so a mask with both bits, such as 5, takes the
	 * reversed-operator branch.
	 */
	public String getOperatorString(boolean isSavedQuery){
		String strOpr;
		if (!isOuterJoin()){
			strOpr=strOperator;
		}else if (isSql92()){
			strOpr=strOperator;
		}else if (isLeftOuterJoin()){
			strOpr="(+)"+DbTools.getReversedOperator(strOperator);
		}else if (isRightOuterJoin()){
			strOpr="(+)"+strOperator;
		}else{
			strOpr=strOperator;
		}
		// Applied after any "(+)" prefix, so the saved form converts the prefixed operator.
		if (isSavedQuery){
			strOpr=DbTools.toFmlOperator(strOpr);
		}
		return strOpr;
	}

	private String getColumnString(boolean isLeftColumn,int correlationReferencePos,String sQuoteBegin,String sQuoteEnd,String sQuoteEscape,boolean isSavedQuery,SQLMapInfo si){

		PsqlColumn column;
		PsqlTable table;
		String tblQName="";
		String rval;

		// With no left bit, the left side is the From column; with the left bit set, the XOR swaps
		// the sides, which is why getOperatorString reverses the operator for that case.
		if (isLeftColumn^isLeftOuterJoin()){
			column=columnFrom;
			table=tableFrom;
		}else{
			column=columnTo;
			table=tableTo;
		}

		// tblQName is still empty here, so the saved form carries only the quoted mapping name and
		// no table prefix.
		if (isSavedQuery){
			rval=tblQName+"@\""+column.getMappingName()+"\"";
		}else{
			// A null table leaves the column name unqualified.
			if (table!=null){
				tblQName+=table.getQaulifiedNameCorr(correlationReferencePos,sQuoteBegin,sQuoteEnd,sQuoteEscape,si)+".";
			}
			rval=tblQName+DbTools.quotedWhenNeed(column.getName(si),sQuoteBegin,sQuoteEnd,sQuoteEscape);
		}

		return rval;
	}

	public void setSql92(boolean _isSql92){
		isSql92=_isSql92;
	}

	public String toString(){
		// Needs all four live references set, or it throws a NullPointerException.
		return tableFrom.name+"."+columnFrom.name+"=>"+tableTo.name+"."+columnTo.name;
	}

	public PsqlJoin(){
	}
        
	/**
	 * _tableFrom and _tableTo must be non-null because their column lists are read; sColFrom and
	 * sColTo take getName() without the SQLMapInfo argument.
	 */
	public PsqlJoin(Vector tables,PsqlTable _tableFrom,PsqlTable _tableTo,PsqlColumn _columnFrom,PsqlColumn _columnTo,String _strOperator){
		this.tableFrom=_tableFrom;
		this.tableTo=_tableTo;
		this.columnFrom=_columnFrom;
		this.columnTo=_columnTo;
		this.strOperator=_strOperator;
		idxTblFrom=tables.indexOf(_tableFrom);
		idxTblTo=tables.indexOf(_tableTo);
		idxColFrom=_tableFrom.getColumns().indexOf(_columnFrom);
		idxColTo=_tableTo.getColumns().indexOf(_columnTo);
		sColFrom=_columnFrom.getName();
		sColTo=_columnTo.getName();
	}

	public void setSelfJoin(boolean _bSelfJoin){selfJoin=_bSelfJoin;}
	public void setNotResolved(){isNotResolved=true;}
	public void setOuterJoin(int _outerJoin){outerJoin=_outerJoin;}
	public int getOuterJoin(){return outerJoin;}

	public boolean isFullOuterJoin(){ 
		return ((outerJoin&2)==0)?false:true;
	}

	public boolean isSelfJoin(){
		return selfJoin;
	}

	/**
	 * Copies the tables and columns through their own getCopy, so all four references must be set
	 * before calling.
	 */
	public PsqlJoin getCopy(){
		PsqlJoin clone=new PsqlJoin();
		clone.tableFrom=tableFrom.getCopy();
		clone.tableTo=tableTo.getCopy();
		clone.columnFrom=columnFrom.getCopy();
		clone.columnTo=columnTo.getCopy();
		clone.idxTblFrom=idxTblFrom;
		clone.idxTblTo=idxTblTo;
		clone.idxColFrom=idxColFrom;
		clone.idxColTo=idxColTo;
		clone.strOperator=strOperator;
		clone.sColFrom=sColFrom;
		clone.sColTo=sColTo;
		clone.isSql92=isSql92;
		clone.outerJoin=outerJoin;
		clone.selfJoin=selfJoin;
		clone.isNotResolved=isNotResolved;
		return clone;
	}

	public String getOperator(){
		return strOperator;
	}
}
