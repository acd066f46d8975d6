package jet.textobj.rtf;

import jet.util.CharBuf;

/**
 * The text between keywords of an RTF input, joined from consecutive text tokens.
 */
public class Pcdata {
  StringBuffer text = new StringBuffer();

  /**
   * Parts are joined in the order added; with none, the text is empty.
   */
  public void add(String s) {
    text.append(s);
  }

  public CharBuf toCharBuf() {
    return new CharBuf(text.toString());
  }

  public String toString() {
    return text.toString();
  }
}
