/*
 * Renames mapping and parameter names inside the text held by where portions, formulas and
 * summaries. replaceString does the case-insensitive substring replacement that replaceName and
 * replaceParamName build on; those two also rename a quoted spelling of the name. The array
 * methods apply replaceName to each element and write back only text that changed. The
 * four-argument replaceMappingName instead splits an expression into tokens after a key delimiter
 * and swaps whole tokens equal to the old name. The other string-returning methods give null when
 * nothing matched, which callers use to tell whether anything changed.
 */
package jet.universe;

import guitools.toolkit.JDebug;

public class UniverseUtil
{
  /**
   * Searches an upper-cased copy of str, so oldStr must already be upper case. Every occurrence is
   * replaced, the rest of the text keeps its case, and null means there was no match. Example: for
   * str a.X+b.x, oldStr X and newStr Y, the first hit at 2 gives a.Y; the copy shrinks to +B.X,
   * whose next hit is at 3, giving a.Y+b.Y.
   */
  public static String replaceString(String str, String oldStr, String newStr)
  {
    String temp = str.toUpperCase();
    int index = temp.indexOf(oldStr);
    int len = oldStr.length();
    String end = null;
    if (index >= 0)
    {
      String start = new String(str.substring(0,index));
     
      String result = start + newStr;
      end = str.substring(index+len);
      end = new String(end);
      
      // temp and end are cut at the same offset, so each index found in temp points at the same
      // text in end. This relies on upper-casing keeping the length.
      temp = temp.substring(index+len);
      temp = new String(temp);
      index = temp.indexOf(oldStr);
      
      while (index >=0)
      {    
        result = result + end.substring(0,index);
        result = result+ newStr;
        end = end.substring(index+len);
        temp = temp.substring(index+len);
        index = temp.indexOf(oldStr);
      }
      if (end != null)
      {
        result = result + end;
      }
      return result;
     }   
      else
    {
     return null;
    }
   }
  
  /**
   * Returns true if at least one portion changed. Portions with no match keep their text, because
   * replaceName returns null for them.
   */
  public static boolean replaceMappingName(JetUWherePortion[] 
          wherePortions, String oldName, String newName)
  {
    boolean result = false;
    String re = null;
    int j = wherePortions.length;
    for (int i = 0; i < j; i++)
    {
      re = replaceName(wherePortions[i].getWherePortion(),oldName, newName);
      if (re != null)
      {
        result = true;
        wherePortions[i].setWherePortion(re);
      }
    }
    return result;
  }

  public static String replaceMappingName(String expression, String oldName,
                                          String newName, char keyDelimiter)
  {
      StringBuffer retStr = new StringBuffer();
      //let's say the expression is
      //a=b*c+d*f ...where a,b,c can be mapping name,
      //or(queryName.mappingName)
      //or any other operand or function name like b()
      // "+-*/<>=&|! "should be delimitors now.
      String delimitors = " */-%+<>=|&!)}";

      int startPos = 0, curPos = 0, delimPos;
      int exprLen = expression.length();
      // True when newName contains a space. Only then is the replacement for an unquoted token
      // wrapped in double quotes.
      boolean isNewNamePhysical = newName.indexOf(' ') == -1
          ? false : true;
      //exam all key delimiter
      while ( (curPos = expression.indexOf(keyDelimiter, curPos)) != -1)
      {
          //try to get the full path in next token
          curPos++;
          retStr.append(expression.substring(startPos, curPos));
          // A key delimiter as the last character has no token after it, so scanning stops.
          if (curPos >= exprLen)
          {
              startPos = curPos;
              break;
          }
          StringBuffer fullPath = new StringBuffer();

          char delim = expression.charAt(curPos);
          // The opening quote goes to the output, and the name runs up to the closing quote, which
          // is later copied with the following text. Without a closing quote, indexOf gives -1 and
          // substring throws StringIndexOutOfBoundsException. delim stays a quote, so a quoted
          // token is never quoted again.
          if (delim == '\"')
          {
              //searh for endingQuote
              curPos++;
              delimPos = expression.indexOf( (int) '\"', curPos);
              retStr.append('\"');
              fullPath.append(expression.substring(curPos, delimPos));
          }
          else
          {
              delimPos = curPos;
              while (delimitors.indexOf(delim) == -1)
              {
                  fullPath.append(delim);
                  // Reaching the end of the expression inside a token moves delimPos past the last
                  // character, so the final copy of the tail adds nothing.
                  if (delimPos >= (expression.length() - 1))
                  {
                      delimPos++;
                      break;
                  }
                  delim = expression.charAt(++delimPos);
              } //while get token end
          }
          String mappingName = fullPath.toString();
          if (mappingName.equalsIgnoreCase(oldName))
          {
              //we need to check if it's quoting is needed.
              if (isNewNamePhysical && delim != '\"')
              {
                  //wrap it with quotes.
                  retStr.append('\"').append(newName).append('\"');
              }
              else
              {
                  retStr.append(newName);
              }
          }
          else
          {
              retStr.append(fullPath);
          }
          // Scanning resumes at the character that ended the token, so that character is copied
          // with the next segment.
          startPos = delimPos;
          curPos = delimPos;
      } //while (curPos != -1)

      retStr.append(expression.substring(startPos));
      return retStr.toString();
  }
  
  /**
   * Summaries match their field and group-by names whole, ignoring case. Other formulas get
   * replaceName applied to their expression text. The result is true if any formula changed.
   */
  public static boolean replaceMappedName (JetUFormula[] formulas,
                                           String oldName, String newName)
  {
    boolean result = false;
    String expression = null;
    String sumField = null;
    String sumGroupby = null;
    String re = null;
    int j = formulas.length;
    for (int i = 0; i < j; i++)
    {
      if (formulas[i] instanceof JetUSummary)
      {
       JetUSummary summary = (JetUSummary)formulas[i];
       sumField = summary.getFieldName();
       sumGroupby = summary.getGroupByFld();
       if (sumField.equalsIgnoreCase(oldName))
       {
        summary.setFieldName(newName);
        result = true;
       }
       if (sumGroupby.equalsIgnoreCase(oldName))
       {
        summary.setGroupByFld(newName);
        result = true;
       }
      }
      else
      {
        expression = formulas[i].getExpression();
        re = replaceName(expression, oldName, newName);
      
        if(re != null)
        {
          result = true;
          formulas[i].setExpression(re);
        }
      }
     
    }
    return result;
  }
  
  /**
   * If oldStr is in the string, the newStr will replace it, or return null
   * @param str of all
   * @param oldStr the old sub String should be replaced
   * @param newStr the new sub String should be replaced by
   * @return string or null
   */
  public static String replaceName(String str, String oldStr, String newStr)
  {
   
    // Both names are upper-cased and passed through transferQuote and qutoedWhenNeed, so old is in
    // the form that is searched for in the upper-cased text.
    String old = JetUResourceEntity.qutoedWhenNeed(
          JetUResourceEntity.transferQuote(oldStr.toUpperCase()));
    String newString = JetUResourceEntity.qutoedWhenNeed(
          JetUResourceEntity.transferQuote(newStr.toUpperCase()));
    
    if (str.toUpperCase().indexOf(old) >= 0)
    {
      String result = replaceString(str,old,newString);
      // When the second character of old is not a double quote, a second spelling is also tried:
      // the first character, followed by the rest wrapped in double quotes. old needs at least two
      // characters, or charAt(1) throws.
      if (old.charAt(1) != '"')
      {
        String searchStr = old.substring(0,1) + "\"" + old.substring(1) + "\"";
        // The recursive call runs searchStr through the same quoting steps. If it finds nothing,
        // the first-pass result stands.
        String re = replaceName(result, searchStr, newString);
        if (re != null)
        {
          return re;
        }
        else
        {
          return result;
        }
      }
      else
      {
        return result;
      }
    }
    else if (old.charAt(1) != '"')
    {
      String searchStr = old.substring(0,1) + "\"" + old.substring(1) + "\"";
      return replaceString(str,searchStr, newString);
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Replaces a parameter name in a formula expression.
   * @param expr
   * @param oldName
   * @param newName
   * @return new expression string if oldname is found in expression,
   *         otherwise null.
   */
  public static String replaceParamName(String expr, String oldName, String newName)
  {
    // Traces the inputs and each step to the debug log. The return value does not depend on these
    // calls.
    JDebug.INFO("");
    JDebug.INFO("* replace parameter name...");
    JDebug.INFO(" expression..." + expr);
    JDebug.INFO(" oldname..." + oldName);
    JDebug.INFO(" newName..." + newName);
    //fisrt replace parameter names with quotes if needed. ex: :"abc 2"
    //we always build one with quotes
    StringBuffer oName = new StringBuffer(
        JetUResourceEntity.qutoedWhenNeed(oldName));
    // The first character of the quoted form is overwritten with a colon, giving the parameter
    // spelling to search for. Both keys are upper-cased to suit replaceString.
    oName.setCharAt(0, ':');
    String old = oName.toString().toUpperCase();
    JDebug.INFO(" quoted old name..." + old);
    StringBuffer nName = new StringBuffer(
        JetUResourceEntity.qutoedWhenNeed(newName));
    nName.setCharAt(0, ':');
    String newStr = nName.toString().toUpperCase();
    JDebug.INFO(" quoted new name..." + newStr);

    int pos = expr.toUpperCase().indexOf(old);
    JDebug.INFO(" index ..." + pos);
    if (pos >= 0)
    {
      String result = replaceString(expr, old, newStr);
      JDebug.INFO(" repalced string in the First time..." + result);
      // If the old key is unquoted, the spelling with quotes after the colon is renamed as well.
      // This second pass goes through replaceName, which quotes and upper-cases its search string
      // again.
      if (old.charAt(1) != '"')
      {
        String searchStr = ":\"" + old.substring(1) + "\"";
        JDebug.INFO(" second search for string..." + searchStr);
        String re = replaceName(result, searchStr, newStr);
        JDebug.INFO(" repalced str in the Second time..." + re);
        if (re != null)
        {
          return re;
        }
        else
        {
          return result;
        }
      }
      else
      {
        return result;
      }
    }
    else if (old.charAt(1) != '"')
    {
      // With no unquoted hit, only the quoted spelling is tried, and replaceString returns null if
      // that is absent too.
      String searchStr = ":\"" + old.substring(1) + "\"";
      JDebug.INFO(" second search for string..." + searchStr);
      String result = replaceString(expr,searchStr, newStr);
      JDebug.INFO(" repalced str in the Second time..." + result);
      return result;
    }
    else
    {
      return null;
    }
  }

}
