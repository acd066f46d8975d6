/*
 * Static facade that passes viewer resource lookups on to Resource with fixed names: dialog
 * layouts from resource/JRViewer, messages from JRViewerMsg, dialog texts from JRViewerAdd, and
 * menu labels from JRViewerMisc. Unlike JResource, it has no image, button or debug lookups.
 */
package jet;

import guistreamutil.JGUIReg;

import java.awt.Container;

public class JViewResource extends Resource {

    private static final String strJRViewerAdd = "resource/JRViewerAdd";
    private static final String strJRViewerMisc = "resource/JRViewerMisc";
    private static final String strJRViewerMsg = "resource/JRViewerMsg";
    private static final String DLG_PROPFILE = "resource/JRViewer";

	public static JGUIReg readComponent(Class javaClass, String comName, Container comContainer) {
	    return readComponent(DLG_PROPFILE, javaClass, comName, comContainer);
	}

	public static String getMessage(String strMsgName) {
        return Resource.getMessage(strMsgName, strJRViewerMsg);
	}

	public static String getMessage(String strMsgName, Object obj) {
        // A single argument is wrapped in a one-element array.
        return getMessage(strMsgName, new Object[] { obj }, strJRViewerMsg);
	}

	public static String getMessage(String strMsgName, Object[] obj) {
        return getMessage(strMsgName, obj, strJRViewerMsg);
	}

	public static String getDlgText(String strText, String defText) {
        return getDlgText(strText, defText, strJRViewerAdd);
	}

	public static String getMenuLabel(String label) {
		return getLabel(label, strJRViewerMisc);
	}

}
