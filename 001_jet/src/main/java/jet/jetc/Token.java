package jet.jetc;

/** A token of the report text format, as the token manager hands it to the parser. */
public class Token {
  /** The kind (JetCParserConstants). */
  public int kind;
  /**
   * Lines and columns as ASCII_CharStream counts them from its start line and start column.
   */
  public int beginLine, beginColumn, endLine, endColumn;
  /** The text of the token. */
  public String image;
  /** The next token, once the parser has read it. */
  public Token next;

  public String toString() {
    return image;
  }
}
