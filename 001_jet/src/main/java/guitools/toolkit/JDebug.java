package guitools.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Static debug-output helper; the class is also a throwable that carries warning messages.
 */
public class JDebug extends RuntimeException {
	public static final boolean isExternal = true;

	public static final int DBG_NONE = 0;
	public static final int DBG_INFO = 0x0001;
	public static final int DBG_ERROR = 0x0004;

	private static final String javaVersion = "The Java VM version : "
			+ System.getProperty("java.version");
	private static String reportVersion = "Internal Version";
	//By default we should not invoke debug
	protected static int DBG_LEVEL = DBG_NONE;
	private static boolean streamSet = false;

	public static final boolean DEBUG = true;

	// Tags used when displaying messages
	protected static final String strTRACE = "";
	protected static final String strWARN = "";
	protected static final String strINFO = "";
	protected static final String strASSERT = "";

	private static final PrintStream errStream = System.err;
	private static PrintStream debugStream = System.err;

	public static void Endless() {
		TRACE("Unfinished code");
	}//end Endless

	public static PrintStream getExternalStream() {
		return debugStream;
	}//end getExternalStream

	// Constructors
	public JDebug(String strMsg) {
		super(strMsg);
	}

	public JDebug() {
	}

	// Methods available externally or internally to report a warning

	/**
	 * You call this function, meaning you want the developer to see it
	 */
	public synchronized static void WARNING(Throwable exc) {
		// Output appears only when the DBG_ERROR bit is set in the debug level.
		if ((DBG_LEVEL & DBG_ERROR) != 0) {
			debugStream.println("===" + "Java Exception" + "\n" + versionString());
			exc.printStackTrace(debugStream);
		}
	}//end warning

	public static void WARNING(String strMsg) {
		WARNING(new JDebug(strMsg));
	}//end warning

	// Trace around code.
	public static void TRACE() {
		TRACE("");
	}//end trace

	public static void TRACE(String strMsg) {
		TRACE(new Exception(strMsg), 5);
	}//end trace

	public static void TRACE(Throwable exc, int iDropLevels) {
	}//end trace

	public static void setDebugLevel(int iLevel) {
		if ((DBG_INFO & iLevel) == DBG_INFO) {
			// Enabling info also enables error output.
			iLevel |= DBG_ERROR;
		}
		DBG_LEVEL = iLevel;
	}//end setDebugLevel

	private static String versionString() {
		return javaVersion + "\n" + reportVersion;
	}//end versionString()

	public static int getDebugLevel() {
		return DBG_LEVEL;
	}//end getDebugLevel

	public static boolean isExternal() {
		return isExternal;
	}//end isExternal

	public synchronized static void OUTMSG(String strTag, String strFileName, String strMsg,
			int infoLevel) {
		if ((DBG_LEVEL & infoLevel) != 0) {
			debugStream.println("===" + strTag + "\n" + versionString() + "\nClass: "
					+ strFileName);
			debugStream.println(strMsg);
		}
	}//end outputMessage

	public static void setReportVersion(String str) {
		reportVersion = str;
	}//end setReportVersion

	public static void ASSERT(boolean blCheck, String strMsg) {
	}//end check

	public static void ASSERT(boolean blCheck) {
		ASSERT(blCheck, "");
	}//end check

	public static String ary(String strMsg, Object[] args) {
		String str = strMsg + ":[";
		for (int i = 0; i < args.length; i++) {
			str += args[i] + ",";
		}
		return str + "]";
	}//end ary

	public static String ary(String strMsg, int[] args) {
		String str = strMsg + "[";
		for (int i = 0; i < args.length; i++) {
			str += args[i] + ",";
		}
		return str + "]";
	}//end ary

	public static void INFO(boolean blBuiltinInvoked, String strMsg, int infoLevel) {
	}//end info

	public static void INFO(String strMsg) {
		INFO(false, strMsg, DBG_INFO);
	}//end info

	public static boolean setPrintStream(PrintStream ps) {
		if (ps == null) {
			return false;
		}
		if (ps == debugStream) {
			return false;
		}
		// System.out or System.err are accepted without using up the one-time custom stream.
		if (ps.equals(System.out) || ps.equals(System.err)) {
			debugStream = ps;
		}
		if (ps.equals(debugStream)) {
			return false;
		}
		// Only one custom stream may be set; later attempts are reported and ignored.
		if (streamSet) {
			OUTMSG("setPrintStream", "guitools.toolkit.JDebug",
					"Can not reset the debug stream. You can run continuely." + ps,
					DBG_ERROR);
			return false;
		}
		streamSet = true;
		debugStream = ps;
		return true;
	}//end setPrintStream

	public static boolean isSetDebugStream() {
		return streamSet;
	}//end isSetDebugStream

	public static String paramString() {
		String str = "External ";
		if ((DBG_LEVEL & DBG_ERROR) != 0) {
			str += "Error ";
		}
		if ((DBG_LEVEL & DBG_INFO) != 0) {
			str += "Debug ";
		}
		return str + "Version";
	}//end paramString

	public static boolean setFile(File file) {
		try {
			// The file is opened by FileOutputStream and truncated.
			setPrintStream(new PrintStream(new FileOutputStream(file)));
		}
		catch (IOException ioe) {
			// If setPrintStream rejects the stream, true is still returned and the file stays
			// open.
			return false;
		}
		return true;
	}//end setFile
}//end class JDebug
