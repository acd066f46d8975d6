/*
 * Creates fonts by name, where a name starting with "*" refers to a TrueType file in a font
 * folder. A static block scans the folder for .ttf files and maps "*" plus each base name to its
 * file name. getFont loads a file once and caches the Font by file name. It also records the
 * font's own name against the "*" name, and getUserFontName and isTrueType read that record. Other
 * names become ordinary AWT fonts, and null or blank names become Dialog.
 */
package guitools.toolkit;

import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;
import jet.util.FontSets;
import jet.util.WildcardMatcher;

public class FontSet
{
  /**
   * The folder getFont reads font files from; setFontPath changes it, but the static scan always
   * uses the home font folder.
   */
  public static String path = Env.homePath + "font";
  /**
   * Fonts already created, keyed by file name.
   */
  public static Hashtable userFonts = new Hashtable(7);
  /**
   * Maps "*" plus base name to file name; it is filled by the static scan.
   */
  public static Hashtable userFontNames_FileNames = new Hashtable(7);
  /**
   * Maps a loaded font's own name to the "*" name it was requested by; it is filled in getFont
   * after loading.
   */
  public static Hashtable fontNames_userFontNames = new Hashtable(7);

  public static String getFontPath() 
  {
    return path;
  }
  public static void setFontPath(String path)
  {
    FontSet.path = path;
  }

  static
  {
    String userPath = Env.homePath + "font" + File.separator;
    // File.list returns null when the folder is missing, which the check below handles.
    String[] files = new File(userPath).list(new WildcardMatcher("*.ttf", false));

    if(files != null)
    {
    for(int i = 0; i < files.length; i++)
    {
      String name = JMFont.prepareName(userPath + files[i]).getBaseName();
      userFontNames_FileNames.put("*" + name, files[i]);
    }
    }
  }

  public static String getUserFontName(Font font)
  {
    return (String)fontNames_userFontNames.get(font.getName());
  }

  public static String getUserFontName(String name)
  {
    return (String)fontNames_userFontNames.get(name);
  }

  public static synchronized Font getFont(String name, int style, int size)
    throws FontFormatException, IOException
  {
    File file = null;
    Font font = null;
    
    if(name == null || name.trim().equals(""))
      return new Font("Dialog", style, size);

    // names starting with "*" refer to user TrueType fonts from the font folder
    if(name.substring(0, 1).equals("*"))
    {
      // For "*" names the requested style is replaced by one read from the name,
      // case-insensitively; "*Sans Bold Italic" gives BOLD|ITALIC.
      style = Font.PLAIN;

      if( name.toUpperCase().lastIndexOf("BOLD") != -1 )
        style |= Font.BOLD;
      if( name.toUpperCase().lastIndexOf("ITALIC") != -1 )
        style |= Font.ITALIC;

      String fileName = (String)userFontNames_FileNames.get(name);
      // A "*" name that the scan did not find falls back to Dialog with the derived style.
      if(fileName == null || fileName.trim().equals(""))
        return new Font("Dialog", style, size);

      font = (Font)userFonts.get(fileName);
      // Only the first request reads the file. The stream is closed in finally even when
      // createFont throws, and the exception propagates to the caller.
      if(font == null)
      {
        file = new File(path + File.separatorChar + fileName);
        if(file.exists())
        {
        FileInputStream fi = new FileInputStream(file);
        try
        {
          font = Font.createFont(Font.TRUETYPE_FONT, fi);
          userFonts.put(fileName, font);
          fontNames_userFontNames.put(font.getName(), name);
        }
        finally
        {
          fi.close();
        }
        }
        else
        {
          // If the file has gone, an AWT font named after the file is used, and it is not cached.
          font = new Font(fileName, style, size);
        }
      }
    }
    else
      font = new Font(name, style, size);


    // deriveFont applies the final style and size on every call and returns a new Font, leaving
    // the cached instance unchanged.
    return font.deriveFont(style, size);
  }
  public static synchronized String[] getAllFonts()
  {
    return FontSets.getAllFonts();
  }
  public static boolean isTrueType(String name)
  {
    // True for a "*" name found by the scan or for a font name recorded after loading.
    return (userFontNames_FileNames.get(name) != null) ||
           (fontNames_userFontNames.get(name) != null);
  }
  public static boolean isTrueType(Font font)
  {

    if(fontNames_userFontNames.get(font.getName()) == null)
      return false;
    else
      return true;
  }
  
  
}
