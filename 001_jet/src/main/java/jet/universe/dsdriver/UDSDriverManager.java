/*
 * Keeps a process-wide static list of UDSDriver entries that is filled lazily: the first public
 * call runs initialize, which adds the built-in CatalogQuery driver and then one driver per
 * parseable line of jrdata.drv in Env.binPath. Each add, remove, initial load and rollback
 * notifies registered UDSDriverManagerListener objects through DriverChanged. Save writes each
 * non-default driver back to the same file, one driver string per line.
 */
package jet.universe.dsdriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import jet.Env;

public class UDSDriverManager
{
	protected static final String strDriverFile="jrdata.drv";

	protected static boolean bLoad=false;
	protected static Vector vecDrivers=new Vector();
	protected static Vector listeners=new Vector();
	/**
	 * bLoad is set before DriverChanged so a listener that calls back into the manager finds it
	 * loaded and does not trigger a second load.
	 */
	protected static void initialize()
	{
		if(!bLoad)
		{
			try
			{
				UDSDriver cQueDriver=new UDSDriver(UDSDriver.strDefaultDriverName);
				vecDrivers.addElement(cQueDriver);	
			}
			catch(UDSDriverFormatException e)
			{
			}
			Load();
			bLoad=true;
			DriverChanged();
		}	
	}
	public static void addDriver(UDSDriver driver)
	{
		initialize();
		vecDrivers.addElement(driver);
		DriverChanged();
	}
	public static void removeDriver(UDSDriver driver)
	{
		initialize();
		vecDrivers.removeElement(driver);
		DriverChanged();
	}
	public static UDSDriver removeDriver(String strDriverName)
	{
		initialize();
		UDSDriver removeDriver=getDriverByName(strDriverName);
		vecDrivers.removeElement((Object)removeDriver);	
		DriverChanged();
		
		return removeDriver;
	}
	public static Vector getDrivers()
	{
		initialize();
		// Returns the shared Vector itself, so changes made by the caller alter the registry
		// without notifying listeners.
		return vecDrivers;
	}
	public static Vector getDriverStrings()
	{
		Vector drivers=getDrivers();
		Vector driverStrings=new Vector();
		int size=drivers.size();
		for(int i=0;i<size;i++)
		{
			UDSDriver driver=(UDSDriver)drivers.elementAt(i);
			driverStrings.addElement(driver.getDriver());
		}
		return driverStrings;	
	}
	public static UDSDriver getDriverByName(String strDriverNameLocal)
	{
		initialize();
		int size=vecDrivers.size();
		for(int i=0;i<size;i++)
		{
			UDSDriver driver=(UDSDriver)vecDrivers.elementAt(i);
			String strDriverName=driver.getDriverName();
			// Matching ignores case and stops at the first hit; with no match the result is null.
			if(strDriverNameLocal.equalsIgnoreCase(strDriverName))
				return driver;
		}
		return null;
	}
	public static Vector getDriverNamesByScheme(String strScheme)
	{
		Vector drivers=getDriversByScheme(strScheme);
		Vector driverNames=new Vector();
		int size=drivers.size();
		for(int i=0;i<size;i++)
		{
			UDSDriver driver=(UDSDriver)drivers.elementAt(i);
			driverNames.addElement(driver.getDriverName());
		}
		return driverNames;
	}
	public static Vector getDriverStringsByScheme(String strScheme)
	{
		Vector drivers=getDriversByScheme(strScheme);
		Vector driverStrings=new Vector();
		int size=drivers.size();
		for(int i=0;i<size;i++)
		{
			UDSDriver driver=(UDSDriver)drivers.elementAt(i);
			driverStrings.addElement(driver.getDriver());
		}
		return driverStrings;
	}
	public static Vector getDriversByScheme(String strScheme)
	{
		initialize();
		Vector drivers=new Vector();
		int size=vecDrivers.size();
		for(int i=0;i<size;i++)
		{
			UDSDriver driver=(UDSDriver)vecDrivers.elementAt(i);
			String strDSScheme=driver.getScheme();
			// Compared case-insensitively with each driver's scheme, so asking for jrquery also
			// returns the default CatalogQuery driver.
			if(strScheme.equalsIgnoreCase(strDSScheme))
				drivers.addElement(driver);
		}
		return drivers;	
	}
	public static void rollback()
	{
		// Reloads unconditionally, discarding unsaved additions and removals and rebuilding the
		// list from the default driver plus the file contents.
		vecDrivers.removeAllElements();
		try
		{
			UDSDriver cQueDriver=new UDSDriver(UDSDriver.strDefaultDriverName);
			vecDrivers.addElement(cQueDriver);	
		}
		catch(UDSDriverFormatException e)
		{
		}
		Load();
		DriverChanged();
	}
	public static void addDSDriverManagerListener(UDSDriverManagerListener listener)
	{
		// Listeners already present by equals are not added again.
		if(!listeners.contains(listener))
			listeners.addElement(listener);
	}
	public static void removeDSDriverManagerListener(UDSDriverManagerListener listener)
	{
		if(listeners.contains(listener))
			listeners.removeElement(listener);
	}
	public static void DriverChanged()
	{
		int size=listeners.size();
		for(int i=0;i<size;i++)
			((UDSDriverManagerListener)listeners.elementAt(i)).DriverChanged();
	}
	protected static void Save()
	{		
		// Loading first keeps an unloaded manager from overwriting the file with an empty list.
		initialize();
		File fileCfg;
		fileCfg=new File(Env.binPath,strDriverFile);
  	
		BufferedWriter br;
		try
		{
			br=new BufferedWriter(new FileWriter(fileCfg));
			int size=vecDrivers.size();
			for(int i=0;i<size;i++)
			{
				UDSDriver driver=(UDSDriver)vecDrivers.elementAt(i);
				// The default driver is recreated by initialize and rollback, so it is left out of
				// the file.
				if(driver.isDefaultDriver())
					continue;
				br.write(driver.getDriver());
				if(i+1<size)
					br.newLine();
			}
			br.close();
		}
		catch(java.io.FileNotFoundException e)
		{			
		}
		catch(java.io.IOException e)
		{
		}				
	}
	protected static void Load()
	{
		File fileCfg;
		fileCfg=new File(Env.binPath,strDriverFile);
  
		BufferedReader br;
		try
		{
			br=new BufferedReader(new FileReader(fileCfg));
			String strLine;
			// Lines that fail to parse are dropped silently, and a missing file leaves only the
			// default driver.
			while((strLine=br.readLine())!=null)
			{
				try
				{
					UDSDriver driver=new UDSDriver(strLine);
					vecDrivers.addElement(driver);
				}
				catch(UDSDriverFormatException e)
				{
				}
			}
			br.close();
		}
		catch(java.io.FileNotFoundException e)
		{			
		}
		catch(java.io.IOException e)
		{
		}		
	}
}
