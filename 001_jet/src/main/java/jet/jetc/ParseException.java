/*
 * Parse failure that carries either a plain message or the current token together with the
 * expected token sequences and token images. In the token form, getMessage composes the text
 * itself: it walks the tokens after currentToken, escapes them with add_escapes and lists each
 * expected sequence.
 */
package jet.jetc;

public class ParseException extends ParseError {
  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
  {
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }


  public ParseException() {
    super();
    specialConstructor = false;
  }

  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  /**
   * True only for the token constructor; getMessage then builds its text from the three fields
   * below instead of the stored message.
   */
  protected boolean specialConstructor;

  public Token currentToken;

  public int[][] expectedTokenSequences;

  public String[] tokenImage;

  /**
   * With expectedTokenSequences {{5},{7,8}}, maxSize becomes 2 and each sequence is listed on its
   * own line. Up to two tokens after currentToken are shown, stopping early at a kind-0 token,
   * which is printed as tokenImage[0].
   */
  public String getMessage() {
    if (!specialConstructor) {
      return super.getMessage();
    }
    String expected = "";
    int maxSize = 0;
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected += tokenImage[expectedTokenSequences[i][j]] + " ";
      }
      // A sequence whose last kind is not 0 gets "..." to show that more could follow.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected += "...";
      }
      expected += eol + "    ";
    }
    String retval = "Encountered \"";
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += add_escapes(tok.image);
      tok = tok.next;
    }
    // Line and column are those of currentToken.next, the first token not matched.
    retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
    retval += "." + eol;
    if (expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + eol + "    ";
    } else {
      retval += "Was expecting one of:" + eol + "    ";
    }
    retval += expected;
    return retval;
  }

  protected String eol = System.getProperty("line.separator", "\n");

  protected String add_escapes(String str) {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      switch (str.charAt(i))
      {
         case 0 :
            continue;
         case '\b':
            retval.append("\\b");
            continue;
         case '\t':
            retval.append("\\t");
            continue;
         case '\n':
            retval.append("\\n");
            continue;
         case '\f':
            retval.append("\\f");
            continue;
         case '\r':
            retval.append("\\r");
            continue;
         case '\"':
            retval.append("\\\"");
            continue;
         case '\'':
            retval.append("\\\'");
            continue;
         case '\\':
            retval.append("\\\\");
            continue;
         default:
            if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
               String s = "0000" + Integer.toString(ch, 16);
               retval.append("\\u" + s.substring(s.length() - 4, s.length()));
            } else {
               retval.append(ch);
            }
            continue;
      }
    }
    return retval.toString();
  }

}
