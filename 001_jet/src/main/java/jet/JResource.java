/*
 * Static facade that maps the designer's resource lookups onto fixed resource names: messages,
 * debug texts, dialog layouts and texts, images, buttons, menu labels, XML tags and
 * property-inspector names. Each method passes its arguments and the matching name on to Resource.
 * The debug and inspector lookups fall back to the key itself when no entry exists.
 */
package jet;

import guistreamutil.JGUIReg;

import java.awt.Container;
import java.awt.Image;

public class JResource extends Resource {

	private static final String strJRDialogAdd = "resource/JRDialogAdd";
	private static final String strJRImages = "resource/JRImages";
	private static final String strJRMisc = "resource/JRMisc";
	private static final String strJRMsg = "resource/JRMessage";
	private static final String DLG_PROPFILE = "resource/JRDialog";
	private static final String strJRDebug = "resource/JRDebug";
    private static final String strXMLTag = "resource/JRXMLTag";
    private static final String strJObjProp = "resource/JRobject";
    private static final String strJObjPropGrp = "resource/JRObjGrp";

    public static final String getDebugMsg(String strMsgId){
    	String strMsg=getResourceString(strJRDebug,strMsgId);
		// A missing debug entry returns the id itself, so callers still get text to show.
		if(strMsg==null) return strMsgId;
		return strMsg;
	}

	public static JGUIReg readComponent(Class javaClass, String comName, Container comContainer) {
	    return readComponent(DLG_PROPFILE, javaClass, comName, comContainer);
	}
    public static final String getDebugMsg(String strMsgId, Object objMsg){
		Object[] objects = new Object[] { objMsg };
		return getMessage(strMsgId,objects,strJRDebug);
	}

	public static String getRealMenuLabel(String strMenuLabel) {
		// This differs from getMenuLabel only in going through getResourceString with the extra
		// true flag.
		return getResourceString(strJRMisc, strMenuLabel, true);
	}

    public static String getMessage(String strMsgName) {
        return Resource.getMessage(strMsgName, strJRMsg);
    }

    public static String getMessage(String strMsgName, Object obj) {
        return getMessage(strMsgName, new Object[] { obj }, strJRMsg);
    }

    public static String getMessage(String strMsgName, Object[] obj) {
        return getMessage(strMsgName, obj, strJRMsg);
    }
    
    
	public static final String getXMLTag(String strLabel){
		// Returns null when no tag exists, unlike the lookups below that fall back to their key.
		String strPropKey=getResourceString(strXMLTag,strLabel,true,false);
		if(strPropKey==null) return null;
		return strPropKey;
	}

    public static final String getPropInspNm(String strPropFldNm){
		// Spaces in the field name become dots to form the key, so "Font Size" becomes
		// "Font.Size", which is also returned when no entry exists.
		String strPropKey=strPropFldNm.replace(' ','.');
		String strPropNm=getResourceString(strJObjProp,strPropKey);
		if(strPropNm==null) return strPropKey;
		return strPropNm;
	}


    public static final String getPropGrpInspNm(String strPropGrpFldNm){
		String strPropKey=getResourceString(strJObjPropGrp,strPropGrpFldNm);
		// Falls back to the group name unchanged.
		if(strPropKey==null) return strPropGrpFldNm;
		return strPropKey;
	}
      
	public static String getDlgText(String strText, String defText) {
        return getDlgText(strText, defText, strJRDialogAdd);
	}

	public static String[] getButtonInfo(String name) {
        return getButtonInfo(name, strJRMisc);
	}

	public static Image getImage(String strImgName){
		return getImage(strImgName, strJRImages);
	}

	public static String getMenuLabel(String label) {
		return Resource.getLabel(label, strJRMisc);
	}
	
	public static String getLabel(String strMsgName) {
	    return Resource.getLabel(strMsgName, strJRMisc);
	}

	/*
	 * get formatted label string from bundle
	 */
	public static String getLabel(String strMsgName, Object obj) {
	    // Formats with the misc resources, so a label can fill in one argument.
	    return getMessage(strMsgName, new Object[] { obj }, strJRMisc);
	}
	
}
