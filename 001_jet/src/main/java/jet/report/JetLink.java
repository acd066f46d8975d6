/*
 * A property whose SubReportLinks value points either to a URL or to a report plus column links,
 * and which converts that value to and from a prefixed string. toString writes "1:" and the URL,
 * or "0:" and the report name followed by the LinkPar text of each link. set(String) parses that
 * form back through setAsString, filling the links vector with JetRptSubLink objects, and then
 * fires property-change events. getValue and getEditor hand out copies, so edits reach the stored
 * value only through set.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;
import jet.util.DbValueComparer;
import jet.util.LinkPar;
import toolkit.db.DbTools;

public class JetLink extends JetCustomerProperty implements JetColumnable {


	/**
	 * Returns the copy built by getValue, not the stored object.
	 */
	public Object getObject() {
			return getValue();
	}

	/** 设置内部的对象*/
	public void set(SubReportLinks val){
			// Stores the object as given, with no change event and without setting its owner.
			value = val;
	}
	/** 设置内部的对象，并进行属性改变*/
	public void set(String val){
			int len = 0;
			Object oldvalue = value;
			SubReportLinks template = (SubReportLinks) value;
			// "1:" selects URL mode and clears the report name; otherwise an optional "0:" is
			// stripped and the rest is parsed as a report name plus links, clearing the URL. For
			// example, "0:Sales;..." gives rptName "Sales".
			if(val.startsWith(URLPREFIX)) {
					len = URLPREFIX.length();
					template.urlValue = val.substring(len);
					template.rptName = null;
			}
			else{
					if(val.startsWith(RPTPREFIX)) {
							len = RPTPREFIX.length();
							val = val.substring(len);
					}
					template.urlValue = null;
					String[] s = setAsString(val, template.links);
					template.rptName = s[0];
			}
			// Marks the value as set, then fires the detailed event followed by the plain change
			// notification.
			isnull = false;
			value = template;
			propertyChanged(new PropertyChangeEvent(this, getName(), oldvalue, value));
			propertyChanged();
	}

	/**克隆一个，这样可以避免内部值变化时不通知owner*/
	public Object getValue(){
			// Builds a new holder owned by this property; the links vector is cloned, which with
			// Vector.clone is shallow, so the JetRptSubLink elements are shared.
			SubReportLinks obj = new SubReportLinks();
			SubReportLinks link = (SubReportLinks)value;
			obj.rptName = link.rptName;
			obj.owner = this;
			obj.links = (Vector)link.links.clone();
			obj.urlValue = link.urlValue;
			return obj;
	}


	public String toString(){
			SubReportLinks template = (SubReportLinks) value;
			// A URL takes precedence over a report name; with neither set the result is the empty
			// string.
			if(template.urlValue != null) return URLPREFIX + template.urlValue;
			if(template.rptName != null){
					return RPTPREFIX + getString(template.rptName, template.links);
			}
			else return "";
	}

	public JetLink(){
			super();
			// Starts with an empty holder owned by this property, so isEmpty is true until set is
			// called.
			value = new SubReportLinks();
			((SubReportLinks) value).owner = this;
	}

	public JetLink(JetObject obj, String str){
			super(obj,str);
			value = new SubReportLinks();
			((SubReportLinks) value).owner = this;
	};

/**
		 ** 获得链接字符串
		 **/
	public static final String getString(String reportName, Vector links){
			// Joins the report name, followed by ";", with each link's LinkPar text appended with
			// no separator. Name "R" with no links gives "R;", and a null name gives only the link
			// text.
			int len;
			String link = "";
			if(reportName == null ) reportName = "";
			else  reportName = reportName + ";";
			len = links.size();
			for(int i = 0; i < len; i++){
					JetRptSubLink l = (JetRptSubLink) links.elementAt(i);
					// The operator name is turned into the index form that LinkPar expects via
					// getOperatorForName.
					LinkPar p = new LinkPar(l.mainColumn.get(), l.subColumn.get(), DbValueComparer.getOperatorForName(l.operator.get()));
					link = link + p.toString();
			}
			return reportName + link;
	}

	public String getColumnName(){
			SubReportLinks template = (SubReportLinks)value;
			String urlValue = template.urlValue;
			if(urlValue==null||urlValue.length()==0) return "";

			// Expects the URL to carry at least two "<...>" pairs: the first holds an integer,
			// where -1 means no column, and the second holds the name. "a<2>b<Col>" returns "Col".
			// A non-integer first pair throws from the Integer parse.
			int idx = new Integer(urlValue.substring(urlValue.indexOf("<")+1,urlValue.indexOf(">"))).intValue();
			if(idx==-1) return "";

			urlValue = urlValue.substring(urlValue.indexOf(">") + 1);
			return urlValue.substring(urlValue.indexOf("<")+1,urlValue.indexOf(">"));
	}

/**
		 ** 是否链接报表
		 **/
	public boolean linkReport(){
			  SubReportLinks template = (SubReportLinks) value;
			  // The link targets a report exactly when a report name is set.
			  return template.rptName != null;
	}

/**
	 * 得到 byte 数组
	 * @return     toString() 结果的 byte 数组
	 */
	public byte[] toByteArray()
	{
		// Encodes with the platform default charset; setByteArray decodes with the same default.
		return toString().getBytes();
	}

	/**
	 * 由 byte 数组设置值
	 * @param s	toString() 格式的字符串的 byte 数组
	 */
	public void setByteArray(byte[] s)
	{
		set(new String(s));
	}

	public boolean isEmpty(){
			SubReportLinks template = (SubReportLinks) value;
			return template.rptName == null && template.urlValue == null;
	}
	
/**
		 ** 解析链接字符串，将链接放入links，返回报表名
		 **/
	public final static String[] setAsString(String value, Vector links){
			// The first ";" token is the report name, returned in val[0], which stays null for an
			// empty string. The links vector is cleared first. The remaining text is read with "}"
			// as the delimiter, so each token is one LinkPar text.
			StringTokenizer tr = new StringTokenizer(value, ";");
			String[] val = new String[1];
			links.removeAllElements();
			if(tr.hasMoreElements())
					val[0] = tr.nextToken();
			while(tr.hasMoreElements()){
					String s = tr.nextToken("}");
					switch(s.charAt(0)){
						// Switching delimiters can leave the separating ";" at the start of a
						// token; on Java 1.3 or later it is stripped, and the case falls through
						// into default so the token is parsed either way.
						case ';': {String ver = System.getProperty("java.version"); if(Float.parseFloat(ver.substring(0,Math.min(3, ver.length())))>=1.3f) s = s.substring(1);};
						default:
							LinkPar p = new LinkPar(s);
							JetRptSubLink l = new JetRptSubLink();
							l.mainColumn.set(p.left);
							l.subColumn.set(p.right);
							// getString stores the index of getOperatorForName, which mirrors the
							// operator, so it is mirrored back here.
							l.operator.set(DbTools.getReversedOperator(DbValueComparer.strOper[p.oper]));
							links.addElement(l);
					};
			}
			return val;
	}

	
	/**
	 * Leading tags of the string form: report mode uses "0:", URL mode uses "1:".
	 */
	public final static String RPTPREFIX = "0:";
	public final static String URLPREFIX = "1:";

	public SubReportLinks getLink()
	{
		return (SubReportLinks)value;	
	}
	
	public PropertyEditor getEditor()
	{
		try{
			// The editor class is loaded by name and given a copy of the value; on any failure the
			// stack trace is printed and null is returned.
			PropertyEditor editor = (PropertyEditor)Class.forName("jet.report.ide.dialog.LinkPanel").newInstance();
			SubReportLinks obj = new SubReportLinks();
			SubReportLinks link = (SubReportLinks)value;
			obj.rptName = link.rptName;
			obj.owner = this;
			obj.links = (Vector)link.links.clone();
			obj.urlValue = link.urlValue;
			editor.setValue(obj);
			return editor;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public String getReportName()
	{
		// Null in URL mode or while the value is empty.
		return ((SubReportLinks)value).rptName;
	}
}
