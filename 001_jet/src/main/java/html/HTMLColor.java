/*
 * Resolves an HTML color value to an AWT Color. The sixteen basic color names are looked up in a
 * shared table that is filled once at class load. Any other value starting with '#' is read as a
 * hexadecimal RGB number. The static getColor returns the Color directly and accepts null, while
 * create wraps the same result in an HTMLColor that getColor reads back.
 */
package html;

import java.awt.Color;
import java.util.Hashtable;

public class HTMLColor {
 public static final Color Black = new Color(0x000000);
 public static final Color Silver = new Color(0xc0c0c0);
 public static final Color Gray = new Color(0x808080);
 public static final Color White = new Color(0xffffff);
 public static final Color Maroon = new Color(0x800000);
 public static final Color Red = new Color(0xff0000);
 public static final Color Purple = new Color(0x800080);
 public static final Color Fuchsia = new Color(0xff00ff);
 public static final Color Green = new Color(0x008000);
 public static final Color Lime = new Color(0x00ff00);
 public static final Color Olive = new Color(0x808000);
 public static final Color Yellow = new Color(0xffff00);
 public static final Color Navy = new Color(0x000080);
 public static final Color Blue = new Color(0x0000ff);
 public static final Color Teal = new Color(0x008080);
 public static final Color Aqua = new Color(0x00ffff);
 /**
  * Keys are lowercase, so lookups are case-sensitive: "Red" misses the table and, since it does
  * not start with '#', yields null.
  */
 private static final Hashtable colors = new Hashtable();
 static {
  colors.put("black", Black);
  colors.put("silver", Silver);
  colors.put("gray", Gray);
  colors.put("white", White);
  colors.put("maroon", Maroon);
  colors.put("red", Red);
  colors.put("purple", Purple);
  colors.put("fuchsia", Fuchsia);
  colors.put("green", Green);
  colors.put("lime", Lime);
  colors.put("olive", Olive);
  colors.put("yellow", Yellow);
  colors.put("navy", Navy);
  colors.put("blue", Blue);
  colors.put("teal", Teal);
  colors.put("aqua", Aqua);
 }
 Color color;
 public static HTMLColor create(String colorName) {
  HTMLColor color = new HTMLColor();
  color.color = (Color) colors.get(colorName);
  if (color.color == null && colorName.charAt(0) == '#')
   color.color = new Color(Integer.parseInt(colorName.substring(1), 16));
  return color;
 }
 public static Color getColor(String colorName) {
  Color col = (colorName == null ? null : (Color) colors.get(colorName));	//colorName != null to avoid NullPointerException
  // A non-null name must be non-empty, because charAt(0) is read whenever the table lookup misses.
  if (col == null && colorName != null && colorName.charAt(0) == '#')
	 col = new Color(Integer.parseInt(colorName.substring(1), 16));
  return col;
 }
 public Color getColor() {return color;}
}
