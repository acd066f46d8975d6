/*
 * Splits a string on a delimiter the way StringTokenizer does, but keeps empty fields as null. For
 * example, "a,,b" yields "a", null, "b", and ",a" yields null, "a".
 */
package jet.datasource.oracle;

import java.util.StringTokenizer;

/**
 * 一个简单的StringTokenizer的替代类
 */
public class MyStringTokenizer {
  private String delimiter = ",";
  private String sourceStr = " ";
  private StringTokenizer strSet;
  //判断前一个字符是否是分隔符，如果是则前作为一个空串
  private boolean prevIsDelim = true;

  /**
   * A delimiter at the start or right after another delimiter stands for an empty field and gives
   * null. A delimiter after a value is consumed together with the token that follows it.
   */
  public String nextToken() {
    String curToken = null;
    curToken = strSet.nextToken();
    if (curToken.equals(delimiter)) {
      if (prevIsDelim) {
        curToken = null;
      }
      else {

        if (strSet.hasMoreTokens()) {
          curToken = strSet.nextToken();
        }
        else {
          curToken = null;
        }

        if (curToken == null || !curToken.equals(delimiter)) {
          prevIsDelim = false;
        }
        else {
          prevIsDelim = true;
          curToken = null;
        }
      }
    }
    else {
      prevIsDelim = false;
    }

    return (curToken);
  }

  public MyStringTokenizer(String srcStr, String delim) {
    sourceStr = srcStr;
    delimiter = delim;

    // A trailing delimiter gets a second one appended so the empty last field appears: "a,"
    // becomes "a,,", which yields "a", null.
    if (sourceStr.endsWith(delim)) {
      sourceStr += delimiter;
    }

    strSet = new StringTokenizer(sourceStr, delimiter, true);
  }

  public boolean hasMoreTokens() {
    return strSet.hasMoreTokens();
  }

}
