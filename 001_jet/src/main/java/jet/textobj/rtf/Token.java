package jet.textobj.rtf;

/**
 * A token of the RTF input, in the list that the parser keeps for lookahead.
 */
public class Token {
  /** The token kind, one of RTFParserConstants. */
  public int kind;
  /**
   * Begin is the first char; end is the last char, or the space ending a word.
   */
  public int beginLine, beginColumn, endLine, endColumn;
  /** The text of the token. */
  public String image;
  /** The next token, once it has been read. */
  public Token next;
  public Token specialToken;

  public String toString() {
    return image;
  }
}
