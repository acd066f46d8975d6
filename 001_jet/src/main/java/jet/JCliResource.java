/*
 * Static facade that binds the generic Resource lookups to fixed client resource names: dialog
 * layouts from resource/JCliDlg, messages from JCliMsg, dialog texts from JCliDlgAdd, button info
 * and menu labels from JCliMisc, and images from JCliImages. Each method only passes its arguments
 * and the matching name on to Resource.
 */
package jet;

import guistreamutil.JGUIReg;

import java.awt.Container;
import java.awt.Image;

public class JCliResource extends Resource {

    private static final String strJRDialogAdd = "resource/JCliDlgAdd";
    private static final String strJRMisc = "resource/JCliMisc";
    private static final String strJRMsg = "resource/JCliMsg";
    private static final String DLG_PROPFILE = "resource/JCliDlg";

	private static final String strJRImages = "resource/JCliImages";

	public static JGUIReg readComponent(Class javaClass, String comName, Container comContainer) {
	    return readComponent(DLG_PROPFILE, javaClass, comName, comContainer);
	}

	public static String getMessage(String strMsgName) {
        return Resource.getMessage(strMsgName, strJRMsg);
	}

	/**
	 * A single argument is wrapped in a one-element array for the formatted message.
	 */
	public static String getMessage(String strMsgName, Object obj) {
        return getMessage(strMsgName, new Object[] { obj }, strJRMsg);
	}

	public static String getMessage(String strMsgName, Object[] obj) {
        return getMessage(strMsgName, obj, strJRMsg);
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
		return getLabel(label, strJRMisc);
	}

}
