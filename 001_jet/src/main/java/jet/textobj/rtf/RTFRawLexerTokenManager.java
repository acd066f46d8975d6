package jet.textobj.rtf;

import java.io.IOException;

/**
 * Splits the RTF input into raw tokens: braces, control words (\word with an optional signed
 * number, a following space belongs to the word), control symbols (\ and one char), hex chars
 * (\'hh) and text. Line breaks outside control symbols are not part of the text.
 * RTFLexer turns these into the tokens of RTFParser.
 */
public class RTFRawLexerTokenManager implements TokenManager {
  /**
   * Raw kinds; these numbers are not the same as RTFParserConstants.
   */
  public static final int EOF = 0, LBRACE = 1, RBRACE = 2, WORD = 3, SYMBOL = 4, HEX = 5, TEXT = 6;

  ASCII_CharStream in;

  public RTFRawLexerTokenManager(ASCII_CharStream in) {
    this.in = in;
  }

  public void ReInit(ASCII_CharStream in) {
    this.in = in;
  }

  int read() {
    try {
      return in.read();
    } catch (IOException e) {
      // Read errors become unchecked and keep only the message of the IOException.
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Raw tokens: the image of a WORD is the word and its number ("fs24"), of a SYMBOL the char,
   * of a HEX the char of the byte value, of a TEXT the text.
   */
  public Token getNextToken() {
    Token t = new Token();
    int c;
    // Line breaks between tokens are skipped.
    do {
      c = read();
    } while (c == '\r' || c == '\n');
    t.beginLine = in.getLine();
    t.beginColumn = in.getColumn();
    StringBuffer sb = new StringBuffer();
    if (c == -1) {
      t.kind = EOF;
      sb.append("");
    } else if (c == '{' || c == '}') {
      t.kind = c == '{' ? LBRACE : RBRACE;
      sb.append((char) c);
    } else if (c == '\\') {
      c = read();
      // Only ASCII letters start a word, since isLetter also accepts letters such as char 233.
      if (Character.isLetter((char) c) && c < 128) {
        t.kind = WORD;
        for (; c != -1 && c < 128 && Character.isLetter((char) c); c = read())
          sb.append((char) c);
        // A lone '-' is taken too: "\li-x" gives the word "li-" and then text x.
        if (c == '-' || (c >= '0' && c <= '9')) {
          for (sb.append((char) c), c = read(); c >= '0' && c <= '9'; c = read())
            sb.append((char) c);
        }
        // The space that ends a word is consumed; any other char, including end of input, is put
        // back for the next token.
        if (c != ' ')
          in.backup(1);
      } else if (c == '\'') {
        t.kind = HEX;
        // Two hex digits give one char: \'e9 gives char 233.
        sb.append((char) ((Character.digit((char) read(), 16) << 4) | Character.digit((char) read(), 16)));
      } else {
        t.kind = SYMBOL;
        // A backslash at the end of input becomes the symbol '\'.
        sb.append((char) (c == -1 ? '\\' : c));
      }
    } else {
      t.kind = TEXT;
      for (; c != -1 && c != '\\' && c != '{' && c != '}'; c = read())
        if (c != '\r' && c != '\n')
          sb.append((char) c);
      // Puts back the char that ended the text.
      in.backup(1);
    }
    t.image = sb.toString();
    t.endLine = in.getLine();
    t.endColumn = in.getColumn();
    return t;
  }

  /** Reads the n chars that follow \binN as they are. */
  public String readBinary(int n) {
    StringBuffer sb = new StringBuffer(n);
    // Stops early at end of input, so the result can be shorter than n.
    for (int c; n-- > 0 && (c = read()) != -1;)
      sb.append((char) c);
    return sb.toString();
  }
}
