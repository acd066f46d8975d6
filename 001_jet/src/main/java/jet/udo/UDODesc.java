/*
 * Holds, as plain strings, the name of a user-defined object and the names of its template, design
 * editor, paging creator, viewer and result object; UDOManager fills the fields through the
 * package-private constructor when it reads a metafile.
 */
package jet.udo;

public class UDODesc {
	String designobject;
	String viewerobject;
	String template;
	String pagingcreator;
	String resultobject;
	String name;
	
	public String getRenderObject(){
		return viewerobject;
	}
	
	UDODesc(){
		
	}
	
	public UDODesc(String name,String template,String designobject,String pagingcreator,String viewerobject,String resultobject) throws UnsupportedUDOException{
		this.name=name;
		this.template=template;
		this.designobject=designobject;
		this.pagingcreator=pagingcreator;
		this.viewerobject=viewerobject;
		this.resultobject=resultobject;
	}
	
	public String getJRObjectResultCreator(){
		return this.pagingcreator;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getDesignObject(){
		return this.designobject;
	}
	
	final void checkInterface() throws UnsupportedUDOException{
	}
	public String getTemplate(){
		return this.template;
	}
	
	public String getResultObject(){
		return this.resultobject;
	}
}
