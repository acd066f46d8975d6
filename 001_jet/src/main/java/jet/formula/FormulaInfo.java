/*
 * Holds the parse result of a report formula (its symbol description, a byte of flags, global and
 * group-by markers, the names it refers to, its aggregations and an expression tree) and moves it
 * to and from a binary form. toByteArray writes a signed, versioned record, and setByteArray reads
 * it back field by field in the same order, so the two must change together. set and toString wrap
 * that record as an uppercase hexadecimal string. Referenced names are kept in paired lists: each
 * add method appends to both lists at the same index, so getRealDbFieldName can map one entry to
 * its partner. The STATE byte is changed by the flag setters and mergeState and read by isSysVar
 * and isNextPrev.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * 公式的描述信息的实现类
 */
public class FormulaInfo extends JetProperty implements BytedProperty {
    
    /**
     * When false, toByteArray writes only the header and this flag, and setByteArray reads nothing
     * after it.
     */
    public boolean parseOK=false; //语法检查是否通过

    /**
     * Must be non-null whenever parseOK is true, because toByteArray reads its name, attribute,
     * type, sum flag, precision and scale.
     */
    public SymbolInfo formulatype; //公式的类型，响应的描述信息

    /**
     * The bit values kept in STATE are 1 and 2, so they sit in separate bits and both flags can be
     * set at once.
     */
    public static byte USE_SYSVAR = 1; //使用系统变量

    public static byte NEXT_PREV = 2; //使用Next、Prev的公式

    /**
     * Holds the two flag bits plus anything mergeState ORs in. It is written as one byte, and only
     * major-version-1 records carry it back.
     */
    private byte STATE = 0;
    
    //是否全局公式
    public boolean isGlobal = false;
    
    //是否是Group By公式
    public boolean isGroupby=false;

    //Group By的名称
    public Vector GroupbyNames = new Vector();

    //引用公式
    public Vector refFormula = new Vector();

    //引用聚合函数
    public Vector refAggregation = new Vector();
    
    //引用字段
    public Vector refDBfield = new Vector();

    //引用变量
    public Vector refParameter = new Vector();
    
    //聚合的描述信息
    public AggDesc aggdesc=null;

    //公式生成的树根
    public SqlwNode root;
    
    /**
     * Written and read as a plain int among the header fields; clone copies it.
     */
    public int callee;
    
    
    /**
     * 加密后的内容
     */
    //引用公式(加密过的)
    public Vector refEnFormula = new Vector();
    
    //引用字段(加密过的)
    public Vector refEnDbField = new Vector();
    
    //引用变量(加密过)
    public Vector refEnParameter = new Vector();  
    
    

    /**
     * 设置二进制数据通过十六进制字符串
     */
	public void set(String s) {
		// Each pair of characters becomes one byte, high nibble first. Digits map by subtracting
		// '0', and anything above '9' maps by subtracting 'A' and adding 10, so only uppercase
		// letters give the values 10 to 15.
		byte[] buf = s.getBytes();
		int len = buf.length;
		byte[] old = new byte[len/2];
		// The index advances twice per pass (here and inside the body), and old_i>>1 is the output
		// slot. For example, "3F" gives high 3 and low 15, so the byte 0x3F goes into slot 0.
		for (int i = 0 ;i< len;i++){
			int old_i = i;
			byte old_high = buf[i++];
			byte high = (byte) (old_high>0x39 ? (old_high - 'A' + 10):(old_high - '0'));
			byte low  = (byte) (buf[i]>0x39 ? (buf[i]-'A'+10) : (buf[i]-'0'));
			old[old_i>>1] = (byte) ((high << 4) | low);
		}
		// The decoded bytes go through the same parser as the binary form, so a bad string is
		// stopped by its signature or version check.
		setByteArray(old);
	}
    
    /**
     * 返回当前公式的状态
     * @return byte 参见状态定义
     */
	public byte getState() {
		return STATE;
	}

	/**
	 * 设置当前公式的状态
	 * @param b
	 */
	public void setState(byte b) {
		STATE = b;
	}	
	
    /**
     * 设置公式是否包含Next、Prev函数
     * @param b 是否包含
     */
    public void setNextPrev(boolean b) {
    	// Setting ORs the bit in and clearing ANDs with its complement, leaving other bits alone;
    	// for example, STATE 1 becomes 3 when the bit is set.
    	if(b){
    		STATE |= NEXT_PREV;
    	}
    	else{
    		STATE &= ~NEXT_PREV;
    	}
    }

    
    /**
     * 将二进制数据转换成十六进制字符串
     */ 
    public String toString() {
    	byte[] buf = toByteArray();
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0,len=buf.length; i < len; i++) {
			int old = buf[i];
			// Masking with 0xff first stops a negative byte from sign-extending, so -1 gives
			// nibbles 15 and 15, written as "FF".
			byte big = (byte) ((old&0xff)>>4);
			sb.append((char)(big>9?big-10+'A':big+'0'));
			byte small = (byte) (old&0xf); 
			sb.append((char)(small>9?small-10+'A':small+'0'));
		}
		return sb.toString();
	}
	
	/**
	 * Appends both names at the same index in refEnFormula and refFormula; the lists stay aligned
	 * only if every addition goes through this method.
	 */
	public void addRefFormula(String en,String name){
		refEnFormula.addElement(en);
		refFormula.addElement(name);
	}
	
    public FormulaInfo() {
    }

    public FormulaInfo(JetObject jo, String str) {
        super(jo, str);
    }

    /**
     * Writes the element count, then each element as modified UTF-8; every element must be a
     * String or the cast fails.
     */
    void outStringVector(Vector vector,DataOutputStream os) throws IOException{
    	int size = vector.size();
    	os.writeInt(size);
    	for(int i=0;i<size;i++){
    		os.writeUTF((String)vector.elementAt(i));
    	}
    }
    
    /**
     * 返回加密前的字段名称
     * @param str 加密后的字段名字
     * @return String 加密前的字段名字
     */
    public String getRealDbFieldName(String str){
    	// Searches the formula list first, then the field list, then the parameter list. It
    	// returns the partner entry at the matching index from the first list that contains str,
    	// and null when none does.
    	int i =0;
    	if((i = refEnFormula.indexOf(str))>=0)
    		return (String)refFormula.elementAt(i);
    	else if((i = refEnDbField.indexOf(str))>=0)
    		return (String)refDBfield.elementAt(i);
    	else if((i = refEnParameter.indexOf(str))>=0)
    		return (String)refParameter.elementAt(i);
    	else return null;
    }

    /**
     * 公式中是否使用Next、Prev函数
     * @return boolean Next、Prev函数的使用情况
     */
    public boolean isNextPrev(){
    	// True only when the NEXT_PREV bit is set, whatever the other bits hold.
    	if((STATE&NEXT_PREV)==NEXT_PREV) return true;
    	return false;    	
    }
        
    /**
     * Mirrors outStringVector: it reads a count and then that many strings, appending them to
     * whatever the vector already holds.
     */
    void inStringVector(Vector vector,DataInputStream is) throws IOException{
    	int size = is.readInt();
    	for(int i=0;i<size;i++){
    		vector.addElement(is.readUTF());
    	}    	
    }
    
    /**
     * Uses the same pairing rule as addRefFormula, for refEnDbField and refDBfield.
     */
    public void addRefDbField(String en,String name){
    	refEnDbField.addElement(en);
    	refDBfield.addElement(name);
    }
    	
    /**
     * Uses the same pairing rule as addRefFormula, for refEnParameter and refParameter.
     */
    public void addRefParameter(String en,String name){
    	refEnParameter.addElement(en);
    	refParameter.addElement(name);
    }
    	
    /**
     * 设置公式是否使用系统变量
     * @param b 是否使用系统变量
     */
    public void setUseSysVar(boolean b) {
    	// Handles the USE_SYSVAR bit the same way setNextPrev handles its bit.
    	if(b){
			STATE |= USE_SYSVAR;
    	}
    	else {
			STATE &= ~USE_SYSVAR;
    	}
    }

    /**
     * 返回公式的二进制表述
     * @return byte[] 公式的二进制表述
     */
    public byte[] toByteArray() {
        // Any exception inside, including a null formulatype while parseOK is true, is logged, and
        // the method then returns null.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
            DataOutputStream buf = new DataOutputStream(bos);
            // The signature and the version 1.0 let setByteArray reject foreign or newer data
            // before reading any field.
            buf.writeInt(-5583634);//签名
            buf.writeShort(1);//主版本
            buf.writeShort(0);//次版本
            buf.writeBoolean(parseOK);
            if (parseOK) {
                buf.writeUTF(formulatype.getSymName());
                buf.writeInt(formulatype.getAttr());
                buf.writeInt(formulatype.getDataType());
                buf.writeBoolean(formulatype.IsSum());
                buf.writeInt(formulatype.getPrecise());
                buf.writeInt(formulatype.getScale());

                buf.writeByte(STATE);
                
                buf.writeBoolean(isGlobal);
                
                buf.writeBoolean(isGroupby);
                
                buf.writeInt(callee);
                
                outStringVector(GroupbyNames,buf);                                
                
                // The three name lists and then their three partner lists are written in this
                // fixed order, and setByteArray reads them back in the same order.
                outStringVector(refFormula,buf);
                outStringVector(refDBfield,buf);
                outStringVector(refParameter,buf);
                
                /**
                 * 加密
                 */
                outStringVector(refEnFormula,buf);
                outStringVector(refEnDbField,buf);
                outStringVector(refEnParameter,buf);

                //聚合的信息
                int count = refAggregation.size();
                // The reader rebuilds each entry from what writeDescToStream emits, so that format
                // is part of this record.
                buf.writeInt(count);
                for(int i=0;i<count;i++){
                	((Aggregation)refAggregation.elementAt(i)).writeDescToStream(buf);
                }
                //全局聚合外部信息
                if(aggdesc==null)
                	buf.writeInt(-1);
                else{
                	// -1 marks a missing aggdesc; otherwise its code is followed by the field name
                	// and the group name.
                	buf.writeInt(aggdesc.aggCode);
                	buf.writeUTF(aggdesc.fieldname);
                	buf.writeUTF(aggdesc.groupname);
                }
                //写入一个magic word
                int magic = 0x54188CA0;
                // The reader checks the magic word and the two reserved shorts, 0 then 1,
                // rejecting a first value above 0 or a second above 1.
                buf.writeInt(magic);
                buf.writeShort(0);//保留字
        		buf.writeShort(1);//保留字
        		// A short flag of 1 tells the reader that a serialized tree follows; 0 means there
        		// is no tree.
        		if(root==null)
        			buf.writeShort(0);
        		else{
        			buf.writeShort(1);
        			root.toByteArray(buf);
        		}                    
            }
            buf.close();
            byte[] bin = bos.toByteArray();
            bos.close();
            return bin;
        } catch(java.io.UnsupportedEncodingException e) {
            JDebug.WARNING(e);
        } catch(Exception e) {
            JDebug.WARNING(e);
        }
        return null;
    }

    /**
     * 公式函数是否使用系统变量
     * @return boolean 公式函数是否使用系统变量
     */
    public boolean isSysVar() {
    	if((STATE&USE_SYSVAR)!=USE_SYSVAR) return false;
    	return true;
    }
    
    /**
     * 通过二进制数据描述当前函数对象
     * @param buffer 二进制数据描述
     */
    public void setByteArray(byte[] buffer) {
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
            DataInputStream buf = new DataInputStream(bi);

            // The Error thrown here and by the checks below is not an Exception, so it escapes the
            // final catch and reaches the caller. IO failures, by contrast, are only logged and
            // leave the fields partly filled.
            if (-5583634 != buf.readInt()) {
                throw new Error("Formula Signature Error");
            }

            short masterVersion=buf.readShort();
            short minorVersion=buf.readShort();
            // Accepts versions 0.0 to 0.9 and 1.0 only; for example, 1.1 or 2.0 is rejected, while
            // 0.5 is read without precision, scale, state byte, outer aggregation info or magic
            // section.
            if(masterVersion>1
            		||(masterVersion==0&&minorVersion>9)
            		||(masterVersion==1&&minorVersion>0)){
            	throw new Error( "Cannot handle this version : "+masterVersion+"."+minorVersion);
            }

            parseOK = buf.readBoolean();
            if (parseOK) {
                formulatype = new SymbolInfo();
                formulatype.setSymName(buf.readUTF());
                formulatype.setAttr(buf.readInt());
                formulatype.setDataType(buf.readInt());
                formulatype.setSum(buf.readBoolean());
                // Precision and scale exist from 0.8 on; older records leave formulatype with its
                // defaults.
                if(masterVersion>0||minorVersion>7){
                	formulatype.setPrecise(buf.readInt());
                	formulatype.setScale(buf.readInt());
                }

                // Only major version 1 stores the state byte; older records keep the current
                // STATE.
                if (masterVersion > 0) {
                    STATE = buf.readByte();
                }
                isGlobal = buf.readBoolean();
                
                isGroupby = buf.readBoolean();
                
                callee = buf.readInt();
                
                inStringVector(GroupbyNames,buf);

                inStringVector(refFormula,buf);
                inStringVector(refDBfield,buf);
                inStringVector(refParameter,buf);
                
                inStringVector(refEnFormula,buf);
                inStringVector(refEnDbField,buf);
                inStringVector(refEnParameter,buf);

                //aggregation
                int count = buf.readInt();
                // Each description is read, turned into an Aggregation by makeAgg and appended
                // before its compound data is read. The indexes a compound entry refers to
                // therefore resolve against entries already in refAggregation.
                for(int i=0;i<count;i++){
                	 AggDesc aggdesc = new AggDesc();
                	 aggdesc.readFromStream(buf);
                	 Aggregation agg = Aggregation.makeAgg(aggdesc);
                	 refAggregation.addElement(agg);
                	 if(agg instanceof CompondAggregation){
                		 ((CompondAggregation)agg).readDescFromStream(buf);
                		 int[] idxs = ((CompondAggregation)agg).clearIdxs();
                		 Aggregation[] aggs = ((CompondAggregation) agg).getUsedAggs();
                		 // Slot 0 of the used list is left as getUsedAggs returned it. Slots from
                		 // 1 on are replaced with the referenced entries, and each entry's aggidx
                		 // is set to that index.
                		 for (int j = 1; j < aggs.length; j++) {
                			 aggs[j] = (Aggregation) refAggregation.elementAt(idxs[j]);
                			 aggs[j].desc.aggidx = idxs[j];
                		 }
                	 }
                }
                //global aggregation outer info
                if(masterVersion>0||minorVersion>8){
                	// Outer aggregation info appears from 0.9 on, and -1 means none.
                	int aggidx=buf.readInt();
                	if(aggidx==-1)
                		aggdesc = null;
                	else
                		aggdesc = new AggDesc(buf.readUTF(),buf.readUTF(),aggidx);
                }
                //read a magic word
                if(masterVersion>0||minorVersion>=7){
                	// The magic section appears from 0.7 on. For example, in 0.8 there is no outer
                	// aggregation info, so the magic word follows the aggregation list directly.
                	int magic = buf.readInt();
                	if(0x54188CA0!=magic){
                		throw new Error( "Met dirty data (version mismatch), current formula version is : "+masterVersion+"."+minorVersion);
                	}
                	short value = buf.readShort();
                	if(value>0){//日后版本升级保留
                		throw new Error( "Met dirty data (version mismatch), current formula version is : "+masterVersion+"."+minorVersion);
                	}
                	value = buf.readShort();
                	if(value>1)
                		throw new Error( "Met dirty data (version mismatch), current formula version is : "+masterVersion+"."+minorVersion);
                	// A third short equal to 1 means a tree follows; any other value leaves root
                	// as it was.
                	value = buf.readShort();
                	if(value==1)
                		root = new SqlwNode().setByteArray(buf);
                }
            }

            buf.close();
            bi.close();
        }   catch (Exception e) {
        	JDebug.WARNING(e);
        }
    }

    /**
     * Scalar fields are copied, formulatype and aggdesc go through clone, and each aggregation
     * goes through deepClone. The name lists and root are assigned by reference, so the copy and
     * this object share them.
     */
    public Object clone() {
        FormulaInfo finfo = new FormulaInfo();
        finfo.parseOK=parseOK;
        if(formulatype!=null)
        	finfo.formulatype = (SymbolInfo) formulatype.clone();
        finfo.STATE = STATE;
        finfo.isGlobal = isGlobal;
        finfo.isGroupby = isGroupby;
        finfo.GroupbyNames=GroupbyNames;
        finfo.refFormula=refFormula;
        for(int i=0,c=refAggregation.size();i<c;i++){
        	finfo.refAggregation.addElement(((Aggregation)refAggregation.elementAt(i)).deepClone());
        }
        finfo.refDBfield=refDBfield;
        finfo.refParameter=refParameter;
        /**
         * 加密
         */
        finfo.refEnFormula=refEnFormula;
        finfo.refEnDbField=refEnDbField;
        finfo.refEnParameter=refEnParameter;
        
        finfo.root = root;
        
        finfo.callee = callee;
        if(aggdesc!=null)
        	finfo.aggdesc = (AggDesc)aggdesc.clone();

        return finfo;
    }

    /**
     * 其他状态的合并
     * @param state 其他状态
     */
	public void mergeState(byte state) {
		// ORs other flags into STATE without clearing any, so merged bits outside 1 and 2 cannot
		// be removed by the setters.
		STATE |= state;
	}
}
