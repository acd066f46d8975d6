/*
 * Keeps a process-wide registry of UDODesc entries keyed by name, filled directly or by parsing a
 * Begin/End metafile. Every accessor is static and synchronized on the class, and getUDO() returns
 * a shallow copy, so changes to that table do not reach the registry.
 */
package jet.udo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UDOManager {
	private static final Hashtable udo;
	static{
		udo=new Hashtable();
	}
	static final public synchronized Hashtable getUDO(){
		return (Hashtable)udo.clone();
	}
	/**
	 * @param udoclassname The UDO description.
	 * @return true if not find,and registed.false if find.exception if not a udo class.
	 * */
	static final public synchronized boolean RegisterUDO(UDODesc udoclassname) throws UnsupportedUDOException{
		// The first registration of a name wins; a duplicate returns false and leaves the existing
		// entry in place. A null name makes Hashtable throw NullPointerException.
		if(udo.get(udoclassname.name)==null){
			udoclassname.checkInterface();
			udo.put(udoclassname.name,udoclassname);
			return true;
		}else
			return false;
	}
	
	static final public synchronized UDODesc getUDO(String udoName){
		return (UDODesc)udo.get(udoName);
	}
	/**
	 * 读文件读UDO元数据，注册UDO
	 * 文件会有如下格式
	 * Begin
	 * 		name=OBJECTNAME
	 * 		template=....
	 * 		objecteditor=....
	 * 		resultcreator=.....
	 * 		resultviewer=....
	 * 		resultobject=....
	 * End
	 * */
	static final public synchronized void RegisterUDO(String metafile) throws IOException {
		RandomAccessFile input=new  RandomAccessFile(metafile,"r");
		try{
		String line;
		UDODesc desc=null;
		while((line=input.readLine())!=null){
			line=line.trim();
			if(line.length()==0)continue;
			if(line.equalsIgnoreCase("Begin")){
				// Each key line must come after a Begin, since desc is null until one is seen.
				desc=new UDODesc();
			}else if(line.equalsIgnoreCase("End")){
				try{
					if(desc!=null){
						RegisterUDO(desc);
					}
				}catch(UnsupportedUDOException ee){
					ee.printStackTrace();
				}
			}else {
				// The tokenizer splits on every '=', so a line without '=' throws on the second
				// nextToken, and url=a=b yields just a.
				StringTokenizer stk=new StringTokenizer(line,"=");
				String key=stk.nextToken().trim();
				String value=stk.nextToken().trim();
				// File keys differ from field names: resultcreator fills pagingcreator,
				// resultviewer fills viewerobject and objecteditor fills designobject; keys are
				// matched ignoring case and unknown keys are skipped.
				if(key.equalsIgnoreCase("name")){
					desc.name=value;
				}else if(key.equalsIgnoreCase("template")){
					desc.template=value;
				}else if(key.equalsIgnoreCase("resultcreator")){
					desc.pagingcreator=value;
				}else if(key.equalsIgnoreCase("resultviewer")){
					desc.viewerobject=value;
				}else if(key.equalsIgnoreCase("objecteditor")){
					desc.designobject=value;
				}else if(key.equalsIgnoreCase("resultobject")){
					desc.resultobject=value;
				}
			}
		}
		}finally{
			if(input!=null)input.close();
		}
	}
}
