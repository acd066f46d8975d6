package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * A keyword token (\word or \wordN, or a control symbol such as \{): its entry of the keyword
 * table, its parameter and, for \bin, the binary data that follows it.
 */
public class KwdToken extends Token {
  Kwd kwd;
  public boolean hasParam;
  public int param;
  /** The bytes that follow \binN, one char each; null for other keywords. */
  public String bdata;

  public KwdToken(Kwd kwd, boolean hasParam, int param) {
    this.kwd = kwd;
    this.hasParam = hasParam;
    this.param = param;
    // For example, img "fs" with param 24 gives "\fs24"; with no param it gives "\fs".
    image = "\\" + kwd.getImg() + (hasParam ? String.valueOf(param) : "");
  }

  public int getId() { return kwd.getId(); }
  public String getImg() { return kwd.getImg(); }
  public String getName() { return kwd.getName(); }
  public int getOwner() { return kwd.getOwner(); }
  public int getParam() { return param; }
  public boolean hasOwner(int owner) { return kwd.getOwner() == owner; }

  /** True when the keyword has all bits of the kind t (a Kwd.t constant). */
  public boolean isType(int t) {
    // A t with several bits matches only if the keyword has every one of them.
    return (kwd.getType() & t) == t;
  }
}
