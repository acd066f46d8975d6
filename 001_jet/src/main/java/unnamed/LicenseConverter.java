/*
 * Sets the uid and password entries in the bin/jslc.dat file under a report home directory. main
 * takes both values from the command line and finds the home from system properties, while
 * convertLicense takes the home as an argument and returns false on any failure. Both read the
 * whole table through rpRW, replace the two keys, and write it back to the same path.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import jet.util.rpRW;

public class LicenseConverter
{
	public static void main(String[] args) 
	{
		if( args.length != 2 )
		{
			System.out.println("Usage: LicenseConverter uid password");
			return ;
		}
			
		String rHome = System.getProperty("install.root");
		// install.root takes precedence, and reporthome is read only when install.root is unset.
		if( rHome == null ) rHome = System.getProperty("reporthome");
		if( rHome == null )
		{
			System.err.println("JReport system properties have not been defined yet. "
								+"\nTry \"java -Dreporthome=path LicenseConverter uid password\"");
			System.exit(0);
		}
		if( !rHome.endsWith(File.separator) ) rHome = rHome+File.separator;
	
		String path = rHome;
		try
		{
			if( !path.endsWith(File.separator) ) path = path+File.separator;
			path = path+"bin"+File.separator+"jslc.dat";
			Hashtable info = rpRW.read(new FileInputStream(path));
			info.put("uid",args[0]);
			info.put("password",args[1]);
			rpRW.write(path,info);
		}
		catch( Exception ex ) { ex.printStackTrace(); }
	}

	public static boolean convertLicense( String rHome, String uid, String password )
	{
		try
		{
			if( !rHome.endsWith(File.separator) ) rHome += File.separator;
			String path = rHome+"bin"+File.separator+"jslc.dat";
							
			Hashtable info = rpRW.read(new FileInputStream(path));
			info.put("uid",uid);
			info.put("password",password);
			rpRW.write(path,info);
			return true;
		}
		catch( Exception ex ) { ex.printStackTrace(); return false; }
	}
}
