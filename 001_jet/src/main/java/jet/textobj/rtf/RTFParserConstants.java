package jet.textobj.rtf;

/**
 * Token kinds of RTFParser, as made by RTFLexer from the raw RTF tokens.
 */
public interface RTFParserConstants {
  /** End of file. */
  int EOF = 0;
  /** Plain text. */
  int TEXT = 1;
  /** Text given by escapes (\'hh bytes, \\uN chars). */
  int ESCTEXT = 2;
  int LBRACE = 3;
  /** A destination keyword, right after an opening brace. */
  int DEST = 4;
  int RBRACE = 5;
  /** Any other keyword: property, character or special keyword. */
  int KWD = 6;
  /** A keyword that makes an object. */
  int OBJ = 7;
  /** The font number keyword inside the font table. */
  int FONT = 8;
  int RTF = 9;
  int RTFVER = 10;
  int RTFEND = 11;

  /**
   * Indexed by token kind, so the order must match the constants above.
   */
  String[] tokenImage = {
    "<EOF>", "<TEXT>", "<ESCTEXT>", "\"{\"", "<DEST>", "\"}\"", "<KWD>", "<OBJ>", "<FONT>",
    "\"\\\\rtf\"", "<RTFVER>", "<RTFEND>",
  };
}
