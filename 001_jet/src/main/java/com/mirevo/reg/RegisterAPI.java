/*
 * Manages product registration and the trial period for a set of report products. A uid/password
 * pair in a per-install data file yields a license value whose key ID picks the product, while the
 * machine number and install times live in a separate file whose location depends on the OS.
 * doRegister sends user details, local addresses and the stored file entries to a registration
 * servlet, falling back to a host and port published on the server. getRegCode(String) extracts a
 * code from such a response and writeRegCode stores one. The getters that load state lazily need
 * the static install root set first, by setInstallRoot or writePrdKey.
 */
package com.mirevo.reg;

import com.mirevo.reg.util.QueryString;
import com.mirevo.reg.util.RegAlgorithm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;
import jet.util.Base64;
import jet.util.KeyChecker;
import jet.util.rpRW;

public final class RegisterAPI 
{
	/**
	 * File names for the machine number and install times; getRegFilePath puts the Windows one in
	 * a system directory taken from java.library.path and the other in /usr/lib or the first
	 * library path entry.
	 */
	private final static String WIN_CODE_FILE 		= "mscpxw32dr.dll";
	private final static String NON_WIN_CODE_FILE	= "liblnm1.0.1.dev1.4.2.os";
	private final static String NON_WIN_CODE_PATH	= "/usr/lib";

	/**
	 * The index into this array is the product ID used by getPrdID and getPrdName, and tryReg
	 * sends index+1 as PRODUCTID; it must stay parallel to KEY_IDS.
	 */
	private final static String[] PRODUCT_NAMES = {		"JReport Designer",			// 0
														"JReport Enterprise Server",// 1
														"JReport Designer Bean",	// 2
														"JReport Designer Bean for Novell",
														"JReport Runtime",			// 4
														"JReport Server Engine",	// 5
														"JReport Designer API",		// 6
														"JReport Server Designer API",
														"JReport Team Designer"		// 8
												};
	/**
	 * KEY_IDS[i] is the key ID (bits 52..59 of the built license) that maps to product i;
	 * getRegPrdIDByKeyID returns the first match, so key ID 97 gives index 5.
	 */
	private final static int[] KEY_IDS =
	{
		16, // JReport Designer
		96, // JReport Enterprise Server
		80, // JReport Designer Bean
		0,  // JReport Designer Bean for Novell
		64, // JReport Runtime
		97, // JReport Server Engine
		17, // JReport Designer API
		98, // JReport Server Designer API
		101 // JReport Team Designer
	};
	
	/**
	 * Trial length in days, static and so shared by all instances; setGracePeriod accepts only
	 * 1..60.
	 */
	private static int gracePeriod = 30;
	/**
	 * Shared by all instances and used by every data-file path; getDataFilePath calls endsWith on
	 * it, so it must be set before any method that reads the data file.
	 */
	private static String jRInstallRoot = null;
	private static String uid = null;
	private static String password = null;

	private String company;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;

	private String ISVName;
	private String ips;

	private String prdName;
	/**
	 * -1 means not loaded yet; getMacNum calls readFromFile while it is -1.
	 */
	private int macNum = -1;
	private int extNum = -1;

	private String addInfo;
	private String regCode = null;
	/**
	 * -1 means not loaded; getLeftDays calls readFromFile while it is -1.
	 */
	private long instTime = -1;
	/**
	 * -1 means not recorded; readFromFile writes a first-try time when none is stored.
	 */
	private long firstTryTime = -1;

	private static final String SCHEME = "http";
	private static final String SERVERNAME  = "www.regserver.example";
	private static final String SERVERPORT  = "8080";
	private static final String SERVLETPATH = "servlets/jregister";
	
	private static final String SUPPORT_EMAIL = "support@regserver.example";

	private final static int VER = 1;
	private static PrintStream writer = null;
	/**
	 * Prefix of the "JRProd#i" abbreviations that start keys in the registry file.
	 */
	private static final String JR_PRE = "JRProd";

	public boolean setPrdName(String name)
	{
		// getPrdID trims the name and ignores case, so " jreport runtime " is accepted, but the
		// name is stored exactly as passed.
		if (RegisterAPI.getPrdID(name) != -1)
		{
			prdName = name;
			return true;
		}

		return false;
	}

	public String getPrdName()
	{
		return prdName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public static final String getPrdName(int id)
	{
		// Out-of-range IDs give null instead of throwing.
		return (id >= 0 && id < RegisterAPI.PRODUCT_NAMES.length) ? RegisterAPI.PRODUCT_NAMES[id] : null;
	}
	
	private final void readFromFile() throws FileNotFoundException, IOException
	{
		// Reads regCode and firstTry from the data file under the shared install root, then the
		// registry file through readFromRegFile.
		Hashtable value = rpRW.read(new DataInputStream(new FileInputStream(RegisterAPI.getDataFilePath(RegisterAPI.jRInstallRoot))));

		String regv = (String) value.get("regVer");
		int regVer = (regv == null || regv.trim().length() == 0) ? 0 : Integer.parseInt(regv);
		regCode = (String) value.get("regCode");
		String first = (String) value.get("firstTry");
		firstTryTime = (first == null || first.trim().length() == 0) ? -1 : Long.parseLong(first);
		// Fills macNum and instTime.
		readFromRegFile();

		// With no stored first try, the current time is written, so isFirstTry reports true for
		// the next minute.
		if (firstTryTime == -1)
			writeToFile();
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getCompany()
	{
		return company;
	}

	/**
	 * Returns null when the file is missing or unreadable; the error is only logged.
	 */
	private static final Hashtable readFromFile(String fileName)
	{
		Hashtable value = null;

		try
		{
			value = rpRW.read(new FileInputStream(fileName));
		}
		catch (FileNotFoundException fe)
		{
			RegisterAPI.log(new RegisterException(1005));
		}
		catch (IOException ie)
		{
			RegisterAPI.log(new RegisterException(1006));
		}
		
		return value;
	}

	/**
	 * Silent until setLogFile opens a stream.
	 */
	public static void log(String msg)
	{
		if (writer != null)
			writer.println(msg);
	}

	public static void log(Throwable e)
	{
		if (writer != null)
			e.printStackTrace(writer);
	}

	/**
	 * For "REGISTERCODE: ABCER56T78x" the text after the prefix is trimmed and cut at the first
	 * marker, giving "ABC"; a missing prefix or marker gives null.
	 */
	public String getRegCode(String res)
	{
		String regCode = null;

		if (res != null && res.startsWith("REGISTERCODE:"))
		{
			String value = res.substring("REGISTERCODE:".length()).trim();
			int pos = value.indexOf("ER56T78");

			if (pos != -1)
				regCode = value.substring(0, pos);
		}

		return regCode;
	}

	/**
	 * Once a code is loaded, even an empty one, the data file is not read again.
	 */
	private String getRegCode() throws FileNotFoundException, IOException
	{
		if (regCode == null)
			readFromFile();

		return regCode;
	}

	public void setISV(String isv)
	{
		ISVName = isv;
	}

	public String getISV()
	{
		return ISVName;
	}

	private final void setAllIPs()
	{
		String ipStr = "";

		try
		{
			InetAddress addrs[] = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());

			for (int i=0; i < addrs.length; i++)
			{
				ipStr = ipStr + addrs[i].toString() + ";";
			}
		}
		catch (UnknownHostException ue)
		{
			RegisterAPI.log(new UnknownHostException(""));
		}

		ips = ipStr;
	}

	/**
	 * Linear search; returns -1 for unknown names.
	 */
	public static final int getPrdID(String prdName)
	{
		for (int i = 0; i < PRODUCT_NAMES.length; i++)
		{
			if (prdName.trim().equalsIgnoreCase(PRODUCT_NAMES[i]))
				return i;
		}

		return -1;
	}

	public boolean setGracePeriod(int period)
	{
		if (period > 0 && period <= 60)
		{
			RegisterAPI.gracePeriod = period;
			return true;
		}

		return false;
	}

	public int getGracePeriod()
	{
		return RegisterAPI.gracePeriod;
	}

	public void setExtNum(int n)
	{
		extNum = n;
	}

	public int getExtNum()
	{
		return extNum;
	}

	/**
	 * Deletes any existing file first; the stream is static and shared by all instances.
	 */
	public static void setLogFile(String logFile) throws FileNotFoundException, IOException
	{
		File f = new File(logFile);

		if (f.exists())
			f.delete();

		writer = new PrintStream(new FileOutputStream(f));
	}

	/**
	 * The machine number is created only if the registry file does not exist yet, so a reinstall
	 * keeps the first one.
	 */
	private final static void writeToRegFile(String installRoot)
	{
		if (!new File(RegisterAPI.getRegFilePath()).exists())
		{
			long l = System.currentTimeMillis();
			long hi = (int) l;
			long lo = (int) l >> 32;

			// To generate the MAC number
			try
			{
				RegisterAPI.updateFile(RegisterAPI.getRegFilePath(), "macNum", "" + (lo * hi));
			}
			catch (IOException ie)
			{
				RegisterAPI.log(new RegisterException(1007));
			}
		}

		// Fill in the installation time, if current product is not installed
		try
		{
			// The key is the full product and version string, so each product build gets its own
			// install time, written only once.
			String id = RegisterAPI.getPrdInfo();

			if ((String) RegisterAPI.readFromFile(RegisterAPI.getRegFilePath()).get(id) == null)
			{
				long l = System.currentTimeMillis();
				RegisterAPI.updateFile(RegisterAPI.getRegFilePath(), id, "" + l);
			}
		}
		catch (IOException ie)
		{
			RegisterAPI.log(new RegisterException(1008));
		}
	}

	/**
	 * Product abbreviation plus fixed version, build and help numbers, e.g.
	 * "JRProd#1_5.0.4_Build579_Help579_Release(...)", ending with ReportEnv.releaseDate.
	 */
	private final static String getPrdInfo()
	{
		// JRProd#x_5.0.4_Build579_Help579_Release(<release date>)
		return RegisterAPI.getPrdNameAbb() + "_" + 5 + "." + 0 + "." + 4 + "_Build" + 579 + "_Help" + 579 + "_Release(" + ReportEnv.releaseDate + ")";
	}

	/**
	 * Merges the registry file entries with the data file entries into "key=value\r\n" lines sent
	 * as ADDINFOS; on duplicate keys the data file value wins because it is put last.
	 */
	private final static String getRegInfo(String installRoot)
	{
		if (installRoot == null)
			return "";

		Hashtable info = null;

		try
		{
			info = rpRW.read(new FileInputStream(RegisterAPI.getRegFilePath()));
		}
		catch (FileNotFoundException fe)
		{
			RegisterAPI.log(new RegisterException(1011));
		}
		catch (IOException ie)
		{
			RegisterAPI.log(new RegisterException(1012));
		}

		try
		{
			Hashtable pinfo = rpRW.read(new FileInputStream(RegisterAPI.getDataFilePath(installRoot)));
			Enumeration e = pinfo.keys();
			while (e.hasMoreElements())
			{
				String key = (String) e.nextElement();
				info.put(key, pinfo.get(key));
			}
		}
		catch (FileNotFoundException fe)
		{
			RegisterAPI.log(fe);
		}
		catch (IOException ie)
		{
			RegisterAPI.log(ie);
		}

		StringBuffer strbuf = new StringBuffer();
		Enumeration e = info.keys();

		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			strbuf.append(key.toString() + "=" + info.get(key).toString() + "\r\n");
		}

		return strbuf.toString();
	}

	public void setLastName(String name)
	{
		lastName = name;
	}

	public String getLastName()
	{
		return lastName;
	}

	/**
	 * A master key requires a valid key first; isValidKey throws when the data file is missing.
	 */
	public boolean isMasterKey() throws FileNotFoundException
	{
		boolean isMasterKey = false;

		if (isValidKey())
			isMasterKey = KeyChecker.isRegisterRequired();

		return isMasterKey;
	}

	/**
	 * Reverse lookup in KEY_IDS; an unlisted ID gives -1 and so the abbreviation "JRProd#-1".
	 */
	private static final int getRegPrdIDByKeyID(int keyID)
	{
		for (int i = 0; i < KEY_IDS.length; i++)
		{
			if (keyID == KEY_IDS[i])
				return i;
		}

		return -1;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getPhone()
	{
		return phone;
	}

	/**
	 * Bytes are read as ISO-8859-1 so each byte maps to one char, falling back to the platform
	 * charset; a decode failure returns null.
	 */
	private String decodeRegCode(String code)
	{
		String origCode = null;
		byte[] bytes = null;

		try
		{
			bytes = Base64.decode(code);
			origCode = new String(bytes, "8859_1");
		}
		catch (UnsupportedEncodingException ue)
		{
			origCode = new String(bytes);
		}
		catch (IOException ie)
		{
			RegisterAPI.log(new RegisterException(1004));
		}

		return origCode;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getEmail()
	{
		return email;
	}

	/**
	 * Takes bits 52..59 of the license built from uid and password as the key ID; key ID 96 gives
	 * index 1 and so "JRProd#1".
	 */
	private final static String getPrdNameAbb()
	{
		// "JRProd#x"

		RegisterAPI.readKey();
		long key = ReportEnv.buildLicense(uid, password);
		int keyID = (int) (key >> 52) & 0xff;
		int i = getRegPrdIDByKeyID(keyID);
		String prdName = RegisterAPI.JR_PRE + "#" + i;

		return prdName;
	}

	/**
	 * Must run before methods that read the data file; it also loads uid and password if they are
	 * not set.
	 */
	public void setInstallRoot(String installRoot)
	{
		RegisterAPI.jRInstallRoot = installRoot;
		readKey();
	}

	public String getInstallRoot()
	{
		return RegisterAPI.jRInstallRoot;
	}

	/**
	 * Reads only while uid or password is missing, so values already set are kept; read errors are
	 * logged and change nothing.
	 */
	private final static void readKey()
	{
		// re-read key if it is not valid key
		if (RegisterAPI.uid == null || RegisterAPI.uid.length() == 0 ||
			RegisterAPI.password == null || RegisterAPI.password.length() == 0)
		{
			try
			{
				Hashtable info = rpRW.read(new FileInputStream(RegisterAPI.getDataFilePath(RegisterAPI.jRInstallRoot)));
				RegisterAPI.uid = (String) info.get("uid");
				RegisterAPI.password = (String) info.get("password");
			}
			catch (Exception e)
			{
				RegisterAPI.log(e);
			}
		}
	}

	/**
	 * Trial case: elapsed whole days since the install time, subtracted from the grace period.
	 * With 30 days and an install 12.5 days ago, usedDays is 12 and 18 is returned; expiry returns
	 * -1, never 0.
	 */
	public int getLeftDays() throws FileNotFoundException, IOException
	{
		if (instTime == -1)
			readFromFile();

		String code = getRegCode();

		if (code == null || code.length() == 0)
		{
			// Left trial days
			int usedDays = (int) ((System.currentTimeMillis() - instTime) / (60 * 60 * 24 * 1000));
			int leftDays = gracePeriod - usedDays;

			if (leftDays <= 0)
				leftDays = -1;

			return leftDays;
		}
		else
		{
			// A registered code with no extensions returns 0. Otherwise the allowed days are
			// grace*(1+ext), e.g. 30*(1+2)=90, and 100 used days give -1.
			int extNum = RegAlgorithm.getExtNum(code);

			if (extNum == 0)
				return 0;
			else
			{
				int usedDays = (int) ((System.currentTimeMillis() - instTime) / (60 * 60 * 24 * 1000));
				int allDays = RegisterAPI.gracePeriod * (1 + extNum);
				int leftDays = allDays - usedDays;

				return (leftDays <= 0) ? -1 : leftDays;
			}
		}
	}

	public boolean isRegistrationValid() throws FileNotFoundException, IOException
	{
		return isRegCodeValid(getRegCode());
	}

	/**
	 * Picks the upper-cased library path entry containing WINNT\SYSTEM32, WINDOWS\SYSTEM32, WINNT
	 * or WINDOWS, in that priority, or the first entry if none matches.
	 */
	private final static String getRegFilePath()
	{
		String fileName = null;
		String osName = null;
		Properties props = System.getProperties();

		boolean isWin = props.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1 ? false : true; 
		String libPath = props.getProperty("java.library.path");
		String pathSep = props.getProperty("path.separator");

		if (isWin)
		{
			String path = libPath.toUpperCase();
			int pos = -1;

			if (path.indexOf("WINNT\\SYSTEM32") != -1)
				pos = path.indexOf("WINNT\\SYSTEM32");
			else if (path.indexOf("WINDOWS\\SYSTEM32") != -1)
				pos = path.indexOf("WINDOWS\\SYSTEM32");
			else if (path.indexOf("WINNT") != -1)
				pos = path.indexOf("WINNT");
			else if (path.indexOf("WINDOWS") != -1)
				pos = path.indexOf("WINDOWS");
			else
				pos = 0;

			// The entry is cut between the separators around the match:
			// "C:\JAVA\BIN;C:\WINDOWS\SYSTEM32;C:\X" gives begin just after the first ';' and end
			// at the second, so "C:\WINDOWS\SYSTEM32".
			int begin = path.lastIndexOf(pathSep, pos) + 1;
			int end = path.indexOf(pathSep, pos);
			end = (end == -1) ? path.length() : end;

			path = path.substring(begin, end);
			fileName = path + File.separator + RegisterAPI.WIN_CODE_FILE;
		}
		else
		{
			// Non-Windows: /usr/lib if it exists, otherwise the text before the first path
			// separator.
			if (new File(RegisterAPI.NON_WIN_CODE_PATH).exists())
				fileName = RegisterAPI.NON_WIN_CODE_PATH + File.separator + RegisterAPI.NON_WIN_CODE_FILE;
			else
			{
				int pos = libPath.indexOf(pathSep);
				fileName = libPath.substring(0, pos) + File.separator + RegisterAPI.NON_WIN_CODE_FILE;
			}
		}

		return fileName;
	}

	/**
	 * Addresses are collected up front so every request from this instance carries them.
	 */
	public RegisterAPI()
	{
		setAllIPs();
	}

	/**
	 * A code is accepted only when the machine number encoded in it equals this machine's number
	 * and it passes the ISV check against the ISV name.
	 */
	public boolean isRegCodeValid(String code) throws FileNotFoundException, IOException
	{
		if (RegAlgorithm.getMacNum(code) != getMacNum())
			return false;

		return RegAlgorithm.checkISV(code, getISV());
	}

	/**
	 * Adds a separator only when the root lacks one, then appends rpRW.FILE_PATH.
	 */
	private static String getDataFilePath(String installRoot)
	{
		if (!installRoot.endsWith(File.separator))
			installRoot = installRoot + File.separator;

		return installRoot + rpRW.FILE_PATH;
	}

	/**
	 * Null ISV name, uid and product name become "", "" and the first product, and these
	 * replacements persist in the fields (uid is shared). Only the first response line is
	 * returned; a malformed URL maps to 1001, I/O to 1002, a close failure to 1003.
	 */
	private String tryReg(String url) throws RegisterException
	{
		BufferedReader in = null;

		try
		{
			QueryString query = new QueryString();
			query.addQuery("COMPANY", company);
			query.addQuery("FIRSTNAME", firstName);
			query.addQuery("LASTNAME", lastName);
			query.addQuery("EMAIL", email);
			query.addQuery("PHONE", phone);

			if (ISVName == null)
				ISVName = "";

			query.addQuery("ISVNAME", ISVName);

			if (uid == null)
				uid = "";

			query.addQuery("USERID", uid);
			query.addQuery("IPS", ips);
			query.addQuery("EXTTIMES", "" + extNum);
			query.addQuery("MACHINECODE", "" + macNum);

			if (prdName == null)
				prdName = RegisterAPI.PRODUCT_NAMES[0];

			query.addQuery("PRODUCTID", "" + ((RegisterAPI.getPrdID(prdName) + 1)));
			query.addQuery("GRACEPERIOD", "" + gracePeriod);
			query.addQuery("ADDINFOS", RegisterAPI.getRegInfo(RegisterAPI.jRInstallRoot));

			String queryStr = query.toString();
			// An empty query string leaves the URL unchanged.
			url = (queryStr.length() == 0) ? url : url + "?" + queryStr;

			URL remoteURL = new URL(url);
			URLConnection conn = remoteURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Read in server response
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			return in.readLine();
		}
		catch (MalformedURLException me)
		{
			throw new RegisterException(1001);
		}
		catch (IOException ie)
		{
			throw new RegisterException(1002);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
					in = null;
				}
				catch (IOException ie)
				{
					throw new RegisterException(1003);
				}
			}
		}
	}

	private final void readFromRegFile()
	{
		Hashtable value = RegisterAPI.readFromFile(RegisterAPI.getRegFilePath());

		String macv = (String) value.get("macNum");
		// Scales the low 16 bits of the stored number to 0..10000: 65535 gives 10000 and 32768
		// gives 10000*32768/65535 = 5000.
		macNum = (macv == null || macv.trim().length() == 0) ? -1 : (int) ((((long) 10000 * (Long.parseLong(macv) & 0xffff))) / 65535);

		String id = RegisterAPI.getPrdNameAbb(); // "JRProd#x"
		Enumeration e = value.keys();

		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();

			// For any key with this product's prefix, reads the time stored under the current
			// product info key; instTime only rises, so the larger of that value and the earlier
			// one is kept.
			if (key.indexOf(id) == 0)
			{
				String insv = (String) value.get(RegisterAPI.getPrdInfo());
				long itime = (insv == null || insv.trim().length() == 0) ? -1 : Long.parseLong(insv);
				instTime = (itime > instTime) ? itime : instTime;
			}
		}
	}

	/**
	 * Also updates firstTryTime in memory to the time it writes.
	 */
	private final void writeToFile() throws IOException
	{
		Hashtable info = new Hashtable();
		info.put("regVer", "" + RegisterAPI.VER);
		info.put("regCode", (regCode == null) ? "" : regCode);
		firstTryTime = System.currentTimeMillis();
		info.put("firstTry", "" + firstTryTime);

		rpRW.write(RegisterAPI.getDataFilePath(RegisterAPI.jRInstallRoot), info);
	}

	/**
	 * Hands rpRW.write a table holding only this one entry.
	 */
	private final static void updateFile(String fileName, String key, String value) throws IOException
	{
		Hashtable info = new Hashtable();
		info.put(key, value);
		rpRW.write(fileName, info);
	}

	public void setUserID(String uid)
	{
		RegisterAPI.uid = uid;
	}

	public String getUserID()
	{
		return RegisterAPI.uid;
	}

	/**
	 * Stores the credentials and ISV name, sets the shared install root, then creates or extends
	 * the registry file; this must precede the trial and registration getters.
	 */
	public static void writePrdKey(String installRoot, String uid, String pwd, String isv)
		throws IOException
	{
		Hashtable info = new Hashtable();
		info.put("uid", uid);
		info.put("password", pwd);
		info.put("isv", isv);

		rpRW.write(RegisterAPI.getDataFilePath(installRoot), info);
		RegisterAPI.jRInstallRoot = installRoot;

		// Add install time and mac number
		writeToRegFile(installRoot);
	}

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public final static String[] getPrdList()
	{
		return RegisterAPI.PRODUCT_NAMES;
	}

	/**
	 * Takes the text after the first '=' on lines starting with "host" or "port"; a missing line
	 * leaves its slot null.
	 */
	private String[] getHost() throws RegisterException
	{
		String[] hostNPort = new String[2];
		String urlName = "http://" + RegisterAPI.SERVERNAME + "/reg/reghost.ini";

		try
		{
			URL url = new URL(urlName);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);

			// Read in server response
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String line = null;

			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("host"))
					hostNPort[0] = line.substring(line.indexOf("=") + 1).trim();
				else if (line.startsWith("port"))
					hostNPort[1] = line.substring(line.indexOf("=") + 1).trim();
			}

			return hostNPort;
		}
		catch (MalformedURLException me)
		{
			throw new RegisterException(1009);
		}
		catch (IOException ie)
		{
			throw new RegisterException(1010);
		}
	}

	public void setMacNum(int num)
	{
		macNum = num;
	}

	/**
	 * Loads lazily; -1 after loading means the registry file has no machine number.
	 */
	public int getMacNum() throws FileNotFoundException, IOException
	{
		if (macNum == -1)
			readFromFile();

		return macNum;
	}

	public void writeRegCode(String regCode) throws IOException
	{
		RegisterAPI.updateFile(RegisterAPI.getDataFilePath(RegisterAPI.jRInstallRoot), "regCode", regCode);
	}

	/**
	 * True only within 60 seconds of the recorded first try.
	 */
	public boolean isFirstTry() throws FileNotFoundException, IOException
	{
		if (firstTryTime == -1)
			readFromFile();

		return (System.currentTimeMillis() - firstTryTime < 60 * 1000) ? true : false;
	}

	/**
	 * Reverse of decodeRegCode: Base64 bytes read as ISO-8859-1 text.
	 */
	private String encodeRegCode(String code)
	{
		String encodeCode = null;
		byte[] bytes = null;

		try
		{
			bytes = Base64.encode(code);
			encodeCode = new String(bytes, "8859_1");
		}
		catch (UnsupportedEncodingException ue)
		{
			encodeCode = new String(bytes);
		}

		return encodeCode;
	}

	/**
	 * The first attempt uses the default server; a response without an extractable code counts as
	 * failure (1013) and triggers a second attempt via getHost. The second response is returned
	 * even if it holds no code, and a null one becomes a support message. If the second attempt
	 * throws, the first response, possibly null, is returned.
	 */
	public String doRegister()
	{
		String url = RegisterAPI.SCHEME + "://" + RegisterAPI.SERVERNAME + ":" + RegisterAPI.SERVERPORT + "/" + RegisterAPI.SERVLETPATH + "/" + "config";
		String res = null;

		try
		{
			// Get registration code with default resident hostname
			res = tryReg(url);
			RegisterAPI.log("Try to register, 1st: " + res);

			if (getRegCode(res) == null)
				throw new RegisterException(1013);
		}
		catch (RegisterException rege)
		{
			RegisterAPI.log(rege);

			try
			{
				// Try again with the host and port published by the server
				String[] hostNPort = getHost();
				url = RegisterAPI.SCHEME + "://" + hostNPort[0] + ":" + hostNPort[1] + "/" + RegisterAPI.SERVLETPATH + "/" + "config";
				res = tryReg(url);
				RegisterAPI.log("Try to register, 2nd: " + res);

				if (res == null)
					res = "No response! Please contact " + RegisterAPI.SUPPORT_EMAIL + " for assistance!";
			}
			catch (RegisterException rege2)
			{
				RegisterAPI.log(rege2);
			}
		}

		return res;
	}

	/**
	 * Throws when the data file is missing rather than returning false; on success KeyChecker's
	 * user ID replaces the shared uid.
	 */
	public boolean isValidKey() throws FileNotFoundException
	{
		String filePath = RegisterAPI.getDataFilePath(RegisterAPI.jRInstallRoot);

		if (!(new File(filePath).exists()))
			throw new FileNotFoundException("Cannot find the data file '" + filePath + "'!");

		boolean isValid = KeyChecker.check(filePath);
		if (isValid)
			RegisterAPI.uid = KeyChecker.userID;

		return isValid;
	}

	public String getFirstName()
	{
		return firstName;
	}
}
