/*
 * Builds one class path string from java.class.path, then appends entries from env.class.path,
 * then sun.boot.class.path, then every .jar in each java.ext.dirs directory, and finally a fixed
 * list of archive names under Env.libPath. An entry is added only when its text does not already
 * occur anywhere in the string built so far, so a substring match also counts as present. A
 * separator is inserted only where the string does not already end with one.
 */
package jet.util;

import java.io.File;
import java.util.StringTokenizer;

import jet.Env;

public class FullClassPath
{
	public static String getFullClassPath()
	{
	 	System.getProperty("java.vendor");
	 	java.util.StringTokenizer stringtokenizer;
	 	
	 	String classPath = System.getProperty("java.class.path");
	 	
	 	String paths;
	 	if((paths = System.getProperty("env.class.path")) != null)
	 	{
		 	for(stringtokenizer = new java.util.StringTokenizer(paths, File.pathSeparator); stringtokenizer.hasMoreTokens();)
			 {
				 String entry = stringtokenizer.nextToken();
				 // This is a substring test: with classPath "lib/a.jar:", the entry "a.jar" is
				 // found at index 4 and skipped.
				 if(classPath.indexOf(entry) < 0)
				 {
				 	if(!classPath.endsWith(File.pathSeparator))
				 		classPath = (new StringBuffer()).append(classPath).append(File.pathSeparator).toString();
				 	classPath = (new StringBuffer()).append(classPath).append(entry).toString();
				 }
			 }
	 	}
	 	
		if((paths = System.getProperty("sun.boot.class.path")) != null)
	 	{
		 	for(stringtokenizer = new java.util.StringTokenizer(paths, File.pathSeparator); stringtokenizer.hasMoreTokens();)
			 {
				String entry = stringtokenizer.nextToken();
				if(classPath.indexOf(entry) < 0)
				{
					if(!classPath.endsWith(File.pathSeparator))
						classPath = (new StringBuffer()).append(classPath).append(File.pathSeparator).toString();
					classPath = (new StringBuffer()).append(classPath).append(entry).toString();
				}
			 }
	 	}
	 	
	 	String extDirs;
	 	if((extDirs = System.getProperty("java.ext.dirs")) != null)
	 	{
		 	// add every jar found in the extension directories
		 	for(stringtokenizer = new java.util.StringTokenizer(extDirs, File.pathSeparator); stringtokenizer.hasMoreTokens();)
		 	{
			 	// The File is made from the unmodified token; the trailing separator is added only
			 	// for building the jar paths below.
			 	String dir = stringtokenizer.nextToken();
			 	File file = new File(dir);
			 	if(!dir.endsWith(File.separator))
			 		dir = (new StringBuffer()).append(dir).append(File.separator).toString();
			 	if(file.isDirectory())
			 	{
				 	String names[] = file.list();
				 	// Walks the listing from last to first, so jars are appended in the reverse of
				 	// list() order.
				 	for(int i = names.length; --i >= 0;)
				 	{
					 	String name = names[i];
					 	if(name.endsWith(".jar"))
					 	{
						 	String jarPath = (new StringBuffer()).append(dir).append(name).toString();
						 	// The duplicate check uses the full directory-prefixed path, not the
						 	// bare file name.
						 	if(classPath.indexOf(jarPath) < 0)
						 	{
						 		if(!classPath.endsWith(File.pathSeparator))
						 			classPath = (new StringBuffer()).append(classPath).append(File.pathSeparator).toString();
							 	classPath = (new StringBuffer()).append(classPath).append(jarPath).toString();
							}
						}
					}
				}
			}
		}
		// A separator goes before the fixed tail only when something precedes it; the tail itself
		// ends with a separator.
		if(classPath.length() != 0)
			classPath = (new StringBuffer()).append(classPath).append(File.pathSeparator).toString();
		classPath = (new StringBuffer()).append(classPath).append(Env.libPath).append("jrserver.jar").append(File.pathSeparator).append(Env.libPath).append("jrserver.zip").append(File.pathSeparator).append(Env.libPath).append("JREngine.jar").append(File.pathSeparator).append(Env.libPath).append("JREngine.zip").append(File.pathSeparator).append(Env.libPath).append("jrserver.jar").append(File.pathSeparator).append(Env.libPath).append("JREngine.jar").append(File.pathSeparator).append(Env.libPath).append("jrserver.zip").append(File.pathSeparator).append(Env.libPath).append("JREngine.zip").append(File.pathSeparator).toString();
		return classPath;
	}
}
