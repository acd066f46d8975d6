package jet.textobj.rtf;

/**
 * A source of tokens for RTFParser.
 */
public interface TokenManager {
  /** Returns the next token; at the end of the input a token of kind EOF (0), every time. */
  public Token getNextToken();
}
