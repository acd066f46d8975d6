/*
 * Character object for an RTF keyword: each accessor looks the keyword up again from the "img"
 * chars value through Kwd.getKwd and reads its type, name or id from the result. It counts as one
 * unit of text, and toRTF writes it as a braced group holding its chrfmt and then a backslash and
 * the keyword image.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;

public class KwdObj extends Obj {
   public final Kwd getKwd () {
		return Kwd.getKwd(getCharsValue("img").toString());
	}

	public int getTextSize () {
		// Counts as a single text unit, whatever the length of its image.
		return 1;
	}
   
    public final boolean isKwd (int kwdid) {
        if(getKwdId() != kwdid) return false;
        return true;
    }
    
    public final int getKwdType () {
        return getKwd().getType(); 
    }
    
    public final String getKwdName() {
        return getKwd().getName(); 
    }
    
   public final int getKwdId () {
		return getKwd().getId();
	}
   /**  
    * *********************************************
    * 转成RTF文件的数据流
    * @param ds RTF的输出流
    * @exception IOException 写入RTF文件失败时抛出
    * *********************************************
    */
   public void toRTF(DataOutputStream ds) throws IOException {
      // Output has the shape "{", then the chrfmt properties, then "\" and the keyword image, then
      // "}", so the formatting applies only within this group.
      ds.write('{');
      objPropToRTF((ObjProp)getProp("chrfmt"), ds);
      ds.write('\\');
      ds.writeBytes(getKwd().getImg());
      ds.write('}');
   }
   /**  
    * *********************************************
    * 输出KwdObj本身
    * *********************************************
    */
   public void dump(int level, boolean recursive) {
      super.dump(level, recursive);
      outIndent(level + 1); JDebug.INFO(this.getKwdName());
   }
}
