package jet.textobj.rtf;

/**
 * Thrown when the RTF input does not follow the grammar of RTFParser.
 */
public class ParseException extends Exception {
  /** The last token consumed; currentToken.next is the token that did not fit. */
  public Token currentToken;
  /** The token kind sequences that would have fitted. */
  public int[][] expectedTokenSequences;
  public String[] tokenImage;

  public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
    super(message(currentToken, expectedTokenSequences, tokenImage));
    this.currentToken = currentToken;
    this.expectedTokenSequences = expectedTokenSequences;
    this.tokenImage = tokenImage;
  }

  /**
   * This constructor and the message one leave currentToken and the sequences null.
   */
  public ParseException() {
  }

  public ParseException(String message) {
    super(message);
  }

  /**
   * Sequences are joined by ", " and the tokens within one sequence by spaces.
   */
  static String message(Token current, int[][] expected, String[] images) {
    StringBuffer exp = new StringBuffer();
    for (int i = 0; i < expected.length; i++) {
      exp.append(i == 0 ? "" : ", ");
      for (int j = 0; j < expected[i].length; j++)
        exp.append(j == 0 ? "" : " ").append(images[expected[i][j]]);
    }
    // current.next is the token that did not fit; without it, the end of the last token is
    // reported.
    Token t = current.next;
    // The EOF token has an empty image, so its table entry "<EOF>" is shown.
    return "Encountered \"" + (t == null ? "" : t.kind == 0 ? images[0] : t.image) + "\" at line "
        + (t == null ? current.endLine : t.beginLine) + ", column " + (t == null ? current.endColumn : t.beginColumn)
        + ". Was expecting: " + exp;
  }
}
