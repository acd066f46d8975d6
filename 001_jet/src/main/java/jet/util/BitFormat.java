package jet.util;

import jet.connect.DbValue;

public class BitFormat implements DbValueFormat {

  private String display_mode;
  
  /**
   * Return the formated string for the display.
   */
  public String format(DbValue num) {
    // The pattern is "trueText/falseText"; without a '/' the value's own text is returned.
    int seperateIndex = display_mode.indexOf('/');
    // Only the exact text "true" counts as set; anything else takes the false branch.
    boolean bit = num.toString().equals("true");
    if (bit) {
      if (seperateIndex >= 0) {
	return display_mode.substring(0,seperateIndex);
      } else {
	return num.toString();
      }
    } else {
      if (seperateIndex >= 0) {
	return display_mode.substring(seperateIndex+1);
      } else {
	return num.toString();
      }
    }
  }

  /**
   * Construct a BitFormat with no format, you must later call applyPattern
   */
  public BitFormat() {
    
  }
  
  public String getLocalizedPattern(){
    return display_mode;
  }

  /**
   * Construct a BitFormat using the string passed in as the initial 
   * format mode in the form "true/false", so BitFormat("Yes/No")
   */
  public BitFormat(String display_mode) {
    this.display_mode = display_mode;
  }
  
  public void applyPattern(String pat){
    display_mode = pat;
  }

  public String getPattern(){
    return display_mode;
  }
  
  public void applyLocalizedPattern(String pat){
    display_mode = pat;
  }
}
