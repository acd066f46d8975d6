/*
 * Reads the operating system name once and counts CPUs once in a static initializer, and getCPUs
 * returns that count. On Windows the count comes from exporting a registry key with regedit into
 * cpu.reg under Env.temporaryPath and reading NUMBER_OF_PROCESSORS through getStringVal. On Unix
 * it comes from uname -X, with a fallback to counting processor lines in /proc/cpuinfo. Failures
 * are logged through JDebug and leave the default of 1, except on the cpuinfo path, which yields
 * 0.
 */
package jet.util;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jet.Env;

/** 即可以得到关于操作系统的一些信息，
 */

public class SystemTools
{   
    public static final String OS_WIN = "WINDOWS";

    public static final String OS_WIN_NT = "WINDOWS NT";

    public static final String OS_WINNT = "WINDOWS NT WINDOWS 2000";

    public static final String OS_WIN_2k = "WINDOWS 2000";
	
		
	
    
    /**
     * The name is uppercased so the constants match regardless of case. isWinNT tests whether this
     * name is contained in OS_WINNT, so both WINDOWS NT and WINDOWS 2000 qualify; the other flags
     * test whether the name contains a constant.
     */
    private static final String osname = System.getProperty("os.name").toUpperCase();
    
	
    /** 是否是WindowsNT或Windows2000系统
     */
    public static boolean isWinNT = OS_WINNT.indexOf(osname) >= 0;
	
	/** 当前执行的JVM是否是运行在Unix系统上
	 */
	public static boolean isUnixOS = osname.indexOf(OS_WIN) < 0;
	
	/** 当前执行的JVM是否是运行在WindowsNT系统上
	 */
	public static boolean isWin_NT = osname.indexOf(OS_WIN_NT) >= 0;

	/** 当前执行的JVM是否是运行在Windows2000系统上
	 */
	public static boolean isWin2k = osname.indexOf(OS_WIN_2k) >= 0;

	/**CPU数目
	 */
	private static int cpus;

	static
	{
		// NT is tested before 2000, and any name without WINDOWS is treated as Unix.
		if (isWin_NT)
			cpus = getCPUsOnWinNT();
		else if (isWin2k)
			cpus = getCPUsOnWin2k();
		else if (isUnixOS)
			cpus = getCPUsOnUnixOS();
		else
			cpus = 1;
	}

	private static int getCPUsOnLinuxOS()
		{
		int rtn = 0;
		Process process = null;
		try
			{
			// Counts lines that start with processor, and keeps the count only if cat exits with
			// 0.
			process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			int count = 0;
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String oneLine = null;
			while( (oneLine = reader.readLine()) != null)
				if (oneLine.startsWith("processor"))
					count++;
			reader.close();
			if (process.waitFor() == 0 )
				{
				rtn = count;
				}
			}
		catch (Exception e)
			{
			JDebug.WARNING(e);
			}
		return rtn;
		}

	private static int getCPUsOnWinNT() {

		int rtn = 1;

		String temppath = "";
		String tbp = jet.Env.temporaryPath;
		if (tbp != null) temppath = tbp;
		
		try{
			//reg导出到文件的命令是"regedit -e regfpname"
			//regfpname是带双引号的
			String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control" +
				"\\Session Manager\\Environment";

			String rfp = temppath + "cpu.reg";

			extractFromReg( key, rfp);
			
			String ft = "\"NUMBER_OF_PROCESSORS\"=";

			// The export is first read as ISO-8859-1. If the key is not found and java.version
			// compares lexically at or below 1.3, the count is retried through getCPUsOnWin2k,
			// which exports again and reads the file as Unicode.
			String sifRtn = getStringVal( rfp, ft, "8859_1");

			if (sifRtn != null)
			{
				rtn = new Integer(sifRtn).intValue();
			}
			else
			{
				// 没有读到时，按Unicode编码的导出文件重新读取
				if( "1.3".compareTo( System.getProperty("java.version") ) >= 0 )
					return getCPUsOnWin2k();
			}

		}
		catch(Exception e)
			{
			JDebug.WARNING(e);
			}
		
		return rtn;
	}

	private static void extractFromReg(String key, String outf)
		throws IOException
	{
		String cmd = "regedit -e "
			+ "\"" + outf+ "\""
			+ " "
			+ "\"" + key + "\"";
		
		// waitFor lets regedit finish writing the file before it is read, and an interrupt is
		// ignored.
		Process pr = Runtime.getRuntime().exec(cmd);		
		
		try {
			pr.waitFor();
		} catch (InterruptedException e) {}
	} 

	private static String unQuote(String v) {

		int offset = 0;

		int strlen = v.length();
		
		if (strlen < 2)
		{
			return v; 
		}
		
		// Strips one pair of surrounding double quotes, so "4" gives 4; a value shorter than two
		// characters is returned as is.
		if ( (v.charAt(offset) == '"')
			 && (v.charAt(strlen - 1) == '"') )
		{
			offset ++;
			strlen --;
			
			return v.substring(offset, strlen);
		}
		else
		{
			return v;
		}
	}

	/**得到本系统的CPU数目
	 * @return CPU的数目
	 */
	public static int getCPUs(){
		return cpus;
	}

	private static String unescString(String in) {

		StringBuffer result = new StringBuffer();

		String v = unQuote(in);

		for (int i = 0; i < v.length(); i ++)
		{
			char ch = v.charAt(i);

			// Each file separator is dropped and the character after it is kept, so on Windows a
			// doubled backslash in the export becomes a single one.
			if (ch == File.separatorChar)
			{
				ch = v.charAt(++i);
				result.append(ch);
			}
			else
				result.append(ch);
		}

		return result.toString();
	}

	public static int getCPUsOnWin2k()
	{
		int rtn = 1;

		// 导出文件放在temporaryPath下
		String temppath = "";
		String tbp = Env.temporaryPath;
		if( tbp != null) temppath = tbp;
		
		String outFile = temppath + "cpu.reg";
		
		try{
			String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control" +
				"\\Session Manager\\Environment";
			extractFromReg(key, outFile);
			
			String ft = "\"NUMBER_OF_PROCESSORS\"=";
			
			String sifRtn = getStringVal(outFile, ft, "Unicode");
			
			if (sifRtn != null)
			{
				rtn = new Integer(sifRtn).intValue();
			}	
		}
		catch(Exception e)
			{
			JDebug.WARNING(e);
			}
		
		return rtn;
	}

	private static int getCPUsOnUnixOS() {

		int rtn = 1;

		try
		{
			Runtime rt = Runtime.getRuntime();
			// The output is loaded as properties, so a line such as NumCPU = 2 yields 2; a nonzero
			// exit falls back to /proc/cpuinfo.
			Process psr = rt.exec("uname -X");

			if (psr.waitFor() == 0 )
			{
				InputStream is = psr.getInputStream();
				Properties prop = new Properties();
				prop.load(is);
				is.close();
				rtn = new Integer((String) prop.get("NumCPU")).intValue();
			}
			else
			{
				rtn = getCPUsOnLinuxOS();
			}
		}
		catch(Exception e)
			{
			JDebug.WARNING(e);
			}
		
		return rtn;
	}

	private static String getStringVal(String filename, String keyPrefixing, String filec)
		throws Exception
	{
		String rtn = null;
		
		File cpuregF = new File( filename );
		
		// 检查文件是否存在，如果不存在，返回rtn
		if ( !cpuregF.exists() )
			return rtn;
		
		BufferedReader ftmP = null;
		
		try{
			
			ftmP = new BufferedReader(
				new InputStreamReader(new FileInputStream( filename ), filec) );
	
			String li = null;
			while( (li = ftmP.readLine()) != null)
			{
					// Lines are compared to the prefix case-insensitively. For the first match,
					// the text after its first = is unquoted and unescaped. A missing file or no
					// matching line gives null.
					if (!li.toUpperCase().startsWith(keyPrefixing.toUpperCase()))
					{
						continue;
					}
					
					//分析并返回该字串值。
					
					int pos = li.indexOf("=");
					
					String value = li.substring(pos + 1, li.length());
					rtn = unescString(value);
					break;				
				
			}
		}
		catch(Exception e) { JDebug.WARNING(e);}
		finally
		{
			if (ftmP != null)
				ftmP.close();
		}
		
		return rtn;
	}
}
