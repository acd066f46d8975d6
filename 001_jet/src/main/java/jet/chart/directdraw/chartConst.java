/*
 * Shared constants for the chart drawing classes: border masks and styles, axis style codes, a
 * padding value, a cyclic colour palette and a Java version check.
 */
package jet.chart.directdraw;

import guitools.toolkit.JDebug;

import java.awt.Color;

public class chartConst {

 //border style mask
 public static final int stylemask = 0xffff0000;

 //border width mask
 public static final int widthmask = 0x0000ffff;

 //border style
 public static final int none   = 0x00000000;
 /**
  * A border value is one of these styles ORed with a width, so raise|2 means style raise and width
  * 2.
  */
 public static final int raise  = 0x00010000;
 public static final int recess = 0x00020000;
 public static final int shadow = 0x00030000;
 public static final int solid  = 0x00040000;

 //axis style
 public static final int axismask = 0x0000000f;
 
 /**
  * Masking with axismask gives 3 for vbara, hbara and line, and 2 for vbarb, vbars, hbarb, hbars
  * and area; the upper 16 bits tell them apart.
  */
 public static final int vbarb  = 0x00000002; //vertical bar basis, primary domain
 public static final int vbara  = 0x00010003; //primary 
 public static final int vbars  = 0x00020002; //secondary

 public static final int hbarb  = 0x00030002; //hori bar basis, primary domain
 public static final int hbara  = 0x00040003; //primary
 public static final int hbars  = 0x00050002; //secondary

 public static final int line   = 0x00060003; //line axis
 public static final int area   = 0x00070002; //area axis

 public static final int pie    = 0x00080006; //pie axis
 
 public static final int padding = 3;

 private static final int[] clist = 
    { 0xff0000,0x00ff00,0x0000ff,0xffff00,0xff00ff,0x00ffff,
      10551200, 16752800, 10551200,
      13697023, 16765183, 16777168, 8454143, 16744703, 16777088, 12648447, 16761087, 16777152, 14745599, 16769279,
      16777184, 11599871, 16756991, 16777136, 9502719, 16748799, 16777104, 10547455, 16752880, 15794080, 13693183,
      16765168, 15794128, 8450303, 16744688, 15794048, 12644607, 16761072, 15794112, 14741759, 16769264, 15794144,
      11596031, 16756976, 15794096, 9498879, 16748784, 15794064, 10542557, 14524637, 14540192, 13688285, 14536925,
      14540240, 8445405, 14516445, 14540160, 12639709, 14532829, 14540224, 14736861, 14541021, 14540256, 11591133,
      14528733, 14540208, 9493981, 14520541, 14540176, 10526890, 11182240, 10529440
    };
    
 /**
  * Wraps the index modulo the 72 entries, so 73 gives the colour of 1; a negative index gives a
  * negative remainder and an out-of-bounds access.
  */
 public static final Color colorlist(int index)
 {
   return new Color(clist[index % clist.length]);
 }  

 /**
  * Compares strings lexicographically, so "1.1.8" is below "1.2" and "1.8.0" is not. Any
  * exception, including a missing property, is logged and yields false.
  */
 public static final boolean isJDK12()
 {
  boolean isJDK12=false;
  try {
   isJDK12=System.getProperties().getProperty("java.version").compareTo("1.2")>=0;
  }catch (Throwable t)
  {
   JDebug.WARNING(t);
  }
  return isJDK12;
 }

}
