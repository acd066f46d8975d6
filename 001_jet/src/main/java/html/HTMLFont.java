/*
 * Holds a font element's face, size and style bits and turns them into an AWT Font cached across
 * all instances. Style is a bitmask in which UNDERLINE and STRIKE sit above AWT's BOLD and ITALIC
 * bits.
 */
package html;

import java.awt.Font;
import java.util.Hashtable;

public class HTMLFont extends HTMLNode {
 public static final int UNDERLINE = 4;
 public static final int STRIKE = 8;
 static final int[] sizemap = { 8,12,16,20,26,36,56 };
 static final Hashtable fonts = new Hashtable();
 int style;
 public String toString() {
  String s = super.toString();
  s += " style=";
  boolean notfirst = false;
  if ((style & Font.BOLD) == Font.BOLD) {s += notfirst ? "|BOLD" : "BOLD";notfirst = true;}
  if ((style & Font.ITALIC) == Font.ITALIC) {s += notfirst ? "|ITALIC" : "ITALIC";notfirst = true;}
  if ((style & UNDERLINE) == UNDERLINE) {s += notfirst ? "|UNDERLINE" : "UNDERLINE";notfirst = true;}
  if ((style & STRIKE) == STRIKE) {s += notfirst ? "|STRIKE" : "STRIKE";notfirst = true;}
  if (!notfirst) s += "PLAIN";
  return s;
 }
 public HTMLFont() {}
 public HTMLFont(HTMLFont prev, int level, HTMLNode parent) {
  super(level, parent);
  if (prev != null) {
   // The previous font must carry both face and size, since Hashtable rejects null values.
   style = prev.style;
   properties = new Hashtable();
   properties.put("face", prev.properties.get("face"));
   properties.put("size", prev.properties.get("size"));
  }
 }
 public Font getFont() {
  String face = (String) properties.get("face");
  // Only the first character of size counts, clamped to '1'..'7': "+2" becomes '1' and maps to 8
  // points, and "3" maps to sizemap[2], which is 16.
  char sizec = ((String) properties.get("size")).charAt(0);
  if (sizec < '1') sizec = '1';
  else if (sizec > '7') sizec = '7';
  String hash = face + style + sizec;
  Font font = (Font) fonts.get(hash);
  if (font == null) {
   // Underline and strike bits are masked off because an AWT Font cannot hold them, but they are
   // still part of the cache key.
   font = new Font(face, style & (Font.BOLD | Font.ITALIC), sizemap[sizec - '1']);
   fonts.put(hash, font);
  }
  return font;
 }
}
