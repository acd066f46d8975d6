package jet.jetc;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Splits the report text into the tokens of JetCParserConstants. White space and comments are
 * skipped. A number may carry a leading minus sign (b2t writes negative values bare, as in
 * "set X = -1;"), so "-1" is one literal. A lexical error throws Error, as JavaCC token managers do.
 */
public class JetCParserTokenManager implements JetCParserConstants {
  private static final Hashtable keywords = new Hashtable();
  static {
    // Strips the quotes from each keyword image, so "declare" becomes declare.
    for (int k = DECLARE; k < INTEGER_LITERAL; k++) {
      String img = tokenImage[k];
      keywords.put(img.substring(1, img.length() - 1), Integer.valueOf(k));
    }
  }

  private ASCII_CharStream input;
  /** The character read last; NONE at the end of the input. */
  private int c;
  private static final int NONE = -1;

  public JetCParserTokenManager(ASCII_CharStream stream) {
    input = stream;
  }

  public void ReInit(ASCII_CharStream stream) {
    input = stream;
  }

  private int read() {
    try {
      return c = input.readChar();
    } catch (IOException e) {
      return c = NONE;
    }
  }

  /** The next character (NONE at the end), without reading it. */
  private int peek() {
    // c is saved because read overwrites it; back then restores the stream position, and does
    // nothing at the end of input.
    int cur = c, p = read();
    back();
    c = cur;
    return p;
  }

  public Token getNextToken() {
    int kind;
    while (true) {
      try {
        // Once BeginToken throws, pos stays at the end, so every later call returns EOF again.
        c = input.BeginToken();
      } catch (IOException e) {
        return token(EOF, "");
      }
      if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') continue;
      // A line comment runs up to the next line break, and the break itself is consumed.
      if (c == '/' && peek() == '/') {
        while (read() != NONE && c != '\n' && c != '\r');
        continue;
      }
      if (c == '/' && peek() == '*') {
        read();
        int prev = 0;
        while (read() != NONE && !(prev == '*' && c == '/')) prev = c;
        if (c == NONE) throw error("unterminated comment");
        continue;
      }
      break;
    }
    if (Character.isJavaIdentifierStart((char) c)) {
      while (read() != NONE && Character.isJavaIdentifierPart((char) c));
      // Gives back the character that ended the identifier.
      back();
      String image = input.GetImage();
      Integer k = (Integer) keywords.get(image);
      return token(k != null ? k.intValue() : IDENTIFIER, image);
    }
    int next = peek();
    // A minus sign before a digit or dot starts a number, so "a-1" lexes as a and -1.
    if (isDigit(c) || (c == '.' && isDigit(next)) || (c == '-' && (isDigit(next) || next == '.'))) {
      return number();
    }
    if (c == '"' || c == '\'') {
      int quote = c;
      // b2t writes values unescaped (RTF text cut into chunks may end in a backslash), so a
      // backslash is an ordinary character here
      while (read() != quote) {
        // A literal must not span lines.
        if (c == NONE || c == '\n' || c == '\r') throw error("unterminated literal");
      }
      // The image keeps its quotes.
      return token(quote == '"' ? STRING_LITERAL : CHARACTER_LITERAL, input.GetImage());
    }
    // operators: the longest image that matches
    String s = String.valueOf((char) c);
    int got = 1;
    // Reads up to 3 more characters, because the longest operator, >>>=, has 4. At the end of
    // input the failed read does not advance, so got counts only real characters.
    for (; got < 4 && read() != NONE; got++) s += (char) c;
    for (int len = got; len > 0; len--) {
      kind = operator(s.substring(0, len));
      if (kind >= 0) {
        // Returns the unused characters. Worked example: for ">=" followed by more text, got is 4
        // and the match has length 2, so 2 characters go back.
        input.backup(got - len);
        return token(kind, input.GetImage());
      }
    }
    // Reached only when even a single character matches no operator.
    throw error("unexpected character '" + s.charAt(0) + "'");
  }

  /** A decimal, octal or hex integer, or a floating point number, with an optional minus sign. */
  private Token number() {
    boolean flt = false;
    // The minus sign stays in the image.
    if (c == '-') read();
    // A hex number is 0x followed by hex digits, with no fraction or exponent.
    if (c == '0' && (peek() == 'x' || peek() == 'X')) {
      read();
      while (read() != NONE && Character.digit((char) c, 16) >= 0);
    } else {
      while (isDigit(c)) read();
      if (c == '.') {
        flt = true;
        while (isDigit(read()));
      }
      if (c == 'e' || c == 'E') {
        flt = true;
        // Consumes an optional sign after the exponent mark.
        if (read() == '+' || c == '-') read();
        while (isDigit(c)) read();
      }
    }
    // A suffix f, F, d or D makes the number floating and stays in the image; l or L stays in the
    // image with the number an integer; any other character goes back.
    if (c == 'f' || c == 'F' || c == 'd' || c == 'D') flt = true;
    else if (c != 'l' && c != 'L') back();
    return token(flt ? FLOATING_POINT_LITERAL : INTEGER_LITERAL, input.GetImage());
  }

  private static int operator(String s) {
    for (int k = LPAREN; k <= RUNSIGNEDSHIFTASSIGN; k++)
      if (tokenImage[k].equals('"' + s + '"')) return k;
    return -1;
  }

  private static boolean isDigit(int ch) {
    return ch >= '0' && ch <= '9';
  }

  /** Gives back the character read last, unless the input had ended. */
  private void back() {
    // At the end of the input nothing was consumed, so nothing goes back.
    if (c != NONE) input.backup(1);
  }

  private Token token(int kind, String image) {
    Token t = new Token();
    t.kind = kind;
    t.image = image;
    t.beginLine = input.getBeginLine();
    t.beginColumn = input.getBeginColumn();
    t.endLine = input.getEndLine();
    t.endColumn = input.getEndColumn();
    return t;
  }

  /**
   * The position given is the start of the current token.
   */
  private Error error(String msg) {
    return new Error("Lexical error at line " + input.getBeginLine() + ", column " + input.getBeginColumn() + ": " + msg);
  }
}
