package jet.textobj.rtf;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.textobj.Kwd;

/**
 * Makes the tokens of RTFParser from the raw tokens, with the keyword table (Kwd):
 * keywords that may be ignored are dropped, and so are whole groups of ignorable or unknown
 * \* destinations; a destination keyword after a brace becomes DEST, \f inside the font table
 * FONT, other keywords KWD; \'hh bytes (in the code page of \ansicpg) and \\uN chars become
 * ESCTEXT, skipping the \\ucN fallback chars after a \\uN.
 */
public class RTFLexer implements TokenManager, RTFParserConstants {
  RTFRawLexerTokenManager raw;
  RTFParser parser;
  /** Raw tokens read ahead. */
  Vector back = new Vector();
  String codepage = "ISO8859_1";
  int uc, skip;

  public RTFLexer(RTFRawLexerTokenManager raw) {
    this.raw = raw;
  }

  Token nextRaw() {
    return back.isEmpty() ? raw.getNextToken() : (Token) back.remove(back.size() - 1);
  }

  void pushBack(Token t) {
    back.addElement(t);
  }

  /** Sets the kind of a keyword token for the parser's current mode. */
  public void adjustyKwdTokenKind(KwdToken kt) {
    int type = kt.kwd.getType();
    if ((type & Kwd.tDest) == Kwd.tDest)
      kt.kind = DEST;
    else if ((type & Kwd.tObj) == Kwd.tObj)
      kt.kind = OBJ;
    else if (kt.getId() == Kwd.ctlf && parser != null && !parser.isIgnore)
      kt.kind = FONT;
    else
      kt.kind = KWD;
  }

  Token make(Token raw, int kind, String image) {
    Token t = new Token();
    t.kind = kind;
    t.image = image;
    t.beginLine = raw.beginLine;
    t.beginColumn = raw.beginColumn;
    t.endLine = raw.endLine;
    t.endColumn = raw.endColumn;
    return t;
  }

  KwdToken keyword(Token raw, Kwd kwd, boolean hasParam, int param) {
    KwdToken kt = new KwdToken(kwd, hasParam, param);
    kt.beginLine = raw.beginLine;
    kt.beginColumn = raw.beginColumn;
    kt.endLine = raw.endLine;
    kt.endColumn = raw.endColumn;
    adjustyKwdTokenKind(kt);
    return kt;
  }

  /** Drops the raw tokens up to the brace that closes the group just opened. */
  void skipGroup() {
    for (int depth = 1; depth > 0;) {
      Token t = nextRaw();
      if (t.kind == RTFRawLexerTokenManager.EOF) {
        pushBack(t);
        return;
      }
      if (t.kind == RTFRawLexerTokenManager.LBRACE)
        depth++;
      else if (t.kind == RTFRawLexerTokenManager.RBRACE)
        depth--;
      else if (t.kind == RTFRawLexerTokenManager.WORD && t.image.startsWith("bin")) {
        String p = t.image.substring(3);
        if (p.length() > 0 && !p.equals("-"))
          raw.readBinary(Integer.parseInt(p));
      }
    }
  }

  /** Drops the fallback chars that follow a \\uN from the start of a text. */
  String skipChars(String s) {
    int n = Math.min(skip, s.length());
    skip -= n;
    return s.substring(n);
  }

  public Token getNextToken() {
    while (true) {
      Token r = nextRaw();
      switch (r.kind) {
      case RTFRawLexerTokenManager.EOF:
        pushBack(r);
        return make(r, EOF, "");
      case RTFRawLexerTokenManager.LBRACE: {
        skip = 0;
        Token r1 = nextRaw();
        boolean ext = r1.kind == RTFRawLexerTokenManager.SYMBOL && r1.image.equals("*");
        Token w = ext ? nextRaw() : r1;
        if (w.kind == RTFRawLexerTokenManager.WORD) {
          Kwd kwd = Kwd.getKwd(word(w.image));
          if ((ext && kwd.getId() == Kwd.ctlunknown)
              || (kwd.isIgnore() && (kwd.getType() & Kwd.tDest) == Kwd.tDest)) {
            skipGroup();
            continue;
          }
        }
        pushBack(w);
        return make(r, LBRACE, "{");
      }
      case RTFRawLexerTokenManager.RBRACE:
        skip = 0;
        return make(r, RBRACE, "}");
      case RTFRawLexerTokenManager.TEXT: {
        String s = skipChars(r.image);
        if (parser != null && !parser.isIgnore)
          s = s.replace(";", "");
        if (s.length() > 0)
          return make(r, TEXT, s);
        continue;
      }
      case RTFRawLexerTokenManager.HEX: {
        StringBuffer bytes = new StringBuffer(r.image);
        Token n;
        while ((n = nextRaw()).kind == RTFRawLexerTokenManager.HEX)
          bytes.append(n.image);
        pushBack(n);
        String s = skipChars(decode(bytes.toString()));
        if (s.length() > 0)
          return make(r, ESCTEXT, s);
        continue;
      }
      case RTFRawLexerTokenManager.SYMBOL: {
        if (r.image.equals("*"))
          continue;
        Kwd kwd = Kwd.getKwd(r.image);
        if (kwd.isIgnore())
          continue;
        return keyword(r, kwd, false, 0);
      }
      default: {
        String name = word(r.image);
        boolean hasParam = name.length() < r.image.length();
        int param = 0;
        if (hasParam) {
          String p = r.image.substring(name.length());
          param = p.equals("-") ? 0 : Integer.parseInt(p);
        }
        Kwd kwd = Kwd.getKwd(name);
        int id = kwd.getId();
        if (id == Kwd.ctlu) {
          skip = uc;
          return make(r, ESCTEXT, String.valueOf((char) param));
        }
        if (id == Kwd.ctluc) {
          uc = param;
          continue;
        }
        if (name.equals("ansicpg") && hasParam)
          codepage = "Cp" + param;
        if (kwd.isIgnore())
          continue;
        KwdToken kt = keyword(r, kwd, hasParam, param);
        if (id == Kwd.ctlbin && param > 0)
          kt.bdata = raw.readBinary(param);
        return kt;
      }
      }
    }
  }

  /** The letters of a control word image, without its number. */
  static String word(String image) {
    int i = 0;
    while (i < image.length() && Character.isLetter(image.charAt(i)))
      i++;
    return image.substring(0, i);
  }

  /** Decodes bytes (one char each) in the code page of the document. */
  String decode(String bytes) {
    byte[] b = new byte[bytes.length()];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) bytes.charAt(i);
    try {
      return new String(b, codepage);
    } catch (UnsupportedEncodingException e) {
      return bytes;
    }
  }
}
