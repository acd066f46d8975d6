/*
 * Reads a text description of a tree of objects, creating each declared class by name through
 * reflection and setting its properties as they are read. parse drives the work: TypeDeclaration
 * builds the root, declareStatement builds each nested child and adds it to its parent, and
 * setStatement assigns values to properties looked up by name. Each instance is stored in insts
 * under a dotted path built from the qfnames stack of enclosing instance names, so references are
 * searched from the innermost scope outwards. References whose target is not declared yet are
 * queued in unresolved and bound once the whole input is read. The expression methods only check
 * syntax, and every choice tests the next token's kind against a static boolean mask.
 */
package jet.jetc;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;

class JetCParser implements JetCParserConstants {
  /**
   * Maps each created instance by qualified name: the root under its bare name, every nested
   * instance under its enclosing instance names, each followed by a dot, then its own name. A
   * later declaration with the same qualified name replaces the earlier entry.
   */
  private Hashtable    insts = new Hashtable();
  /**
   * Names of the instance bodies currently open; ClassBodyDeclaration pushes on entry and pops on
   * exit, so its depth equals the nesting depth of the body being read.
   */
  private Stack        qfnames = new Stack();
  /**
   * SetReferenceStatement entries for references whose target had no insts entry when the set
   * statement was read; parse binds them in insertion order after the root is complete.
   */
  private Vector       unresolved = new Vector();
  /**
   * parse overwrites this with its argument; setStatement rescales unit values only when it equals
   * 65540, which is also the value main passes.
   */
  private int          version = 65540;

/**
 * One or more EqualityExpressions joined by kind 103; the loop stops, stamping slot 26, once the
 * next token is outside jj_mask_26.
 */
public final void AndExpression() throws ParseException {
    EqualityExpression();
    label_15:
    while (true) {
      if (jj_mask_26[getToken(1).kind]) {
        ;
      } else {
        jj_la1[26] = jj_gen;
        return;
      }
      consumeToken(103);
      EqualityExpression();
    }
  }

  /**
   * Each operator kind has its own one-kind mask, tried in the order 34, 33, 32, 31, and every
   * failed test stamps its slot with jj_gen. If consumeToken(-1) throws, jj_kind of -1 adds
   * nothing, so the reported expected kinds come only from those stamped slots.
   */
  public final void RelationalExpression() throws ParseException {
    ShiftExpression();
    label_18:
    while (true) {
      if (jj_mask_30[getToken(1).kind]) {
        ;
      } else {
        jj_la1[30] = jj_gen;
        return;
      }
      if (jj_mask_34[getToken(1).kind]) {
        consumeToken(86);
      } else {
        jj_la1[34] = jj_gen;
        if (jj_mask_33[getToken(1).kind]) {
          consumeToken(85);
        } else {
          jj_la1[33] = jj_gen;
          if (jj_mask_32[getToken(1).kind]) {
            consumeToken(92);
          } else {
            jj_la1[32] = jj_gen;
            if (jj_mask_31[getToken(1).kind]) {
              consumeToken(93);
            } else {
              jj_la1[31] = jj_gen;
              consumeToken(-1);
              throw new ParseException();
            }
          }
        }
      }
      ShiftExpression();
    }
  }

  /**
   * Binds tighter than AdditiveExpression because its operands are UnaryExpressions while
   * Additive's operands are MultiplicativeExpressions; operators are read left to right and no
   * tree is built.
   */
  public final void MultiplicativeExpression() throws ParseException {
    UnaryExpression();
    label_16:
    while (true) {
      if (jj_mask_42[getToken(1).kind]) {
        ;
      } else {
        jj_la1[42] = jj_gen;
        return;
      }
      if (jj_mask_45[getToken(1).kind]) {
        consumeToken(101);
      } else {
        jj_la1[45] = jj_gen;
        if (jj_mask_44[getToken(1).kind]) {
          consumeToken(102);
        } else {
          jj_la1[44] = jj_gen;
          if (jj_mask_43[getToken(1).kind]) {
            consumeToken(106);
          } else {
            jj_la1[43] = jj_gen;
            consumeToken(-1);
            throw new ParseException();
          }
        }
      }
      UnaryExpression();
    }
  }

  /**
   * Kinds 99 and 100 recurse, so a run of them nests as prefixes; every operand therefore begins
   * with kind 99, 100, 97 or 98, and a Literal is reached only after 97 or 98.
   */
  public final void UnaryExpression() throws ParseException {
    if (jj_mask_50[getToken(1).kind]) {
      if (jj_mask_49[getToken(1).kind]) {
        consumeToken(99);
      } else {
        jj_la1[49] = jj_gen;
        if (jj_mask_48[getToken(1).kind]) {
          consumeToken(100);
        } else {
          jj_la1[48] = jj_gen;
          consumeToken(-1);
          throw new ParseException();
        }
      }
      UnaryExpression();
    } else {
      jj_la1[50] = jj_gen;
      if (jj_mask_47[getToken(1).kind]) {
        PreIncrementExpression();
      } else {
        jj_la1[47] = jj_gen;
        if (jj_mask_46[getToken(1).kind]) {
          PreDecrementExpression();
        } else {
          jj_la1[46] = jj_gen;
          consumeToken(-1);
          throw new ParseException();
        }
      }
    }
  }

private void saveUnresolvedStatement(JetReference r, int lineNo)
{
}
  /**
   * Builds the root and its whole subtree, then requires kind 0 after the root's closing token. A
   * root implementing JetRootable runs createNamingSystemB before the queued references are bound,
   * so each setInstanceName call comes after it. Reflection exceptions propagate to the caller
   * unchanged. insts and unresolved are kept on the instance across calls.
   */
  public final JetObject parse(int version) throws
                                        ParseException ,
                                        ClassNotFoundException ,
                                        InstantiationException ,
                                        IllegalAccessException{
   this.version = version;
   JetObject oRtn = this.TypeDeclaration();
   // Any token of another kind after the root's body makes this call raise a ParseException.
   consumeToken(0);
   if(oRtn instanceof JetRootable){
    oRtn.createNamingSystemB();  
   }
   // references that could not be bound while parsing are resolved by name now
   SetReferenceStatement stat;
   // A queued null value clears the reference; otherwise setInstanceName returning false aborts
   // with the property name, the value and the position recorded when the statement was read, and
   // later entries stay unbound.
   for(int i=0;i<unresolved.size();i++){
    stat = (SetReferenceStatement)unresolved.elementAt(i);
    if(stat.value==null)
     stat.ref.setObject(null);
    else if(!stat.ref.setInstanceName(stat.value))
     throw new ParseException("Error refernce "
                                  +stat.ref.getName()+" = "+stat.value
                                  +" at line "+stat.row+" column "+stat.col+".");
   }
   return oRtn;
  }

/**
 * Kind 97 followed by exactly one Literal; the literal's text is discarded.
 */
public final void PreIncrementExpression() throws ParseException {
    consumeToken(97);
    Literal();
  }

  /**
   * Reads statements until the next token is neither kind 13, handled by setStatement, nor kind
   * 12, handled by declareStatement. inst's name is pushed first so every insts key and reference
   * lookup made inside the body is qualified by it. An empty body is accepted.
   */
  public final void ClassBodyDeclaration(JetObject inst) throws
                                                         ParseException
                                                     ,ClassNotFoundException
                                                     ,InstantiationException
                                                     ,IllegalAccessException{
    qfnames.push(inst.getInstName());
    label_10:
    while (true) {
      if (jj_mask_1[getToken(1).kind]) {
        ;
      } else {
        break label_10;
      }
      if (jj_mask_3[getToken(1).kind]) {
        setStatement(inst);
      } else {
        jj_la1[3] = jj_gen;
        if (jj_mask_2[getToken(1).kind]) {
          declareStatement(inst);
        } else {
          jj_la1[2] = jj_gen;
          consumeToken(-1);
          throw new ParseException();
        }
      }
    }
    // Stamped on loop exit so an error at the token after the body lists kinds 12 and 13 as
    // possible continuations.
    jj_la1[1] = jj_gen;
    qfnames.pop();
  }
  
  /**
   * Advances jj_scanpos one token without moving token, fetching from the token manager when the
   * buffered chain ends, and counts jj_la down each time it reaches a new last position. Returns
   * true on a mismatch, which is why scanQualifier returns true to mean the scan failed.
   */
  private final boolean scanToken(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    if (jj_rescan) {
      int i = 0; Token tok = token;
      // Counts how far past token the scan position sits; that distance is the position passed to
      // jj_add_error_token while rescanning.
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    if (jj_scanpos.kind != kind) return true;
    return false;
  }
  /**
   * Kinds of the multi-token expected sequence being assembled; positions of 100 or more are
   * dropped by jj_add_error_token.
   */
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;
  /**
   * Expected-token sequences for one error; generateParseException clears it before filling it.
   */
  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  
  /**
   * A pos one past jj_endpos extends the current sequence; any other pos first saves the current
   * sequence unless a matching entry exists, then cuts it to pos and sets its last kind. Example:
   * calls (83,1) and (72,2) grow it to [83,72], and a closing call (0,0) saves [83,72] without
   * starting another.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) {
      return;
    }
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];

      for (int j = 0; j < jj_endpos; j++) {
        jj_expentry[j] = jj_lasttokens[j];
      }

      boolean exists=false;
      for(Enumeration enm=jj_expentries.elements();enm.hasMoreElements();){
        int[] oldentry = (int[])enm.nextElement();
        if (oldentry.length == jj_expentry.length) {
          exists=true;
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              exists=false;
              break;
            }
          }
       }
      }
      if (!exists) {
        jj_expentries.addElement(jj_expentry);
      }

      // A pos of 0, as in the closing call from generateParseException, only saves and leaves
      // jj_endpos unchanged.
      if (pos != 0) {
        jj_endpos = pos;
        jj_lasttokens[pos-1] = kind;
      }
    }
  }
  
  /**
   * Replays saved qualifier scans with jj_rescan set, so scanToken reports each kind it reaches;
   * jj_2_rtns has one slot, used by qualifierAhead, so the outer loop runs once.
   */
  private void rescanLookahead() {
    jj_rescan = true;
    for (int i = 0; i < 1; i++) {
      JJJetCParserCalls p = jj_2_rtns[i];
      while (p != null) {
        // Only records whose gen exceeds the current jj_gen are replayed; jj_save set gen to the
        // jj_gen at save time plus the tokens the scan used.
        if (p.gen > jj_gen) {
          jj_la = p.arg; jj_scanpos = p.first; jj_lastpos = p.first;
          switch (i) {
            case 0: scanQualifier(); break;
          }
        }
        p = p.next;
      }
    }
    jj_rescan = false;
  }
  
  /**
   * When true, getToken counts from jj_scanpos instead of token.
   */
  public boolean lookingAhead = false;
  private boolean semanticLookahead;
  
  /**
   * Incremented on each consumed token; a jj_la1 slot equal to it marks a choice that failed at
   * the current token.
   */
  private int jj_gen;
  /**
   * One slot per mask, 60 in all; constructors and ReInit fill it with -1 so no slot matches
   * generation 0.
   */
  private int[] jj_la1 = new int[60];
  private Token jj_scanpos, jj_lastpos;
  /**
   * Lookahead tokens still allowed in the current scan.
   */
  private int jj_la;
  /**
   * Kind consumeToken last failed to match; generateParseException reads it and resets it to -1.
   */
  private int jj_kind = -1;
  private boolean jj_rescan = false;
  /**
   * Joins the first n names from the bottom of qfnames, each followed by a dot; n of -1 takes all
   * of them. Example: with root and panel pushed, getQfname(-1) gives root.panel. and getQfname(1)
   * gives root. with its dot.
   */
  private String getQfname(int n)
  {
   String qfname="";
   if(-1==n) n=qfnames.size();
   for(int i=0;i<n;i++) qfname+=qfnames.elementAt(i)+".";
   return qfname;
  }

  // looks the name up from the innermost enclosing scope outwards
  private JetObject getQfinst(String qfname) {
    int len = qfnames.size();
    JetObject inst=null;
    // Tries depths from the full stack down to 1 and never the bare name, so with root and panel
    // pushed, a.b is looked up as root.panel.a.b, then root.a.b, and null is returned if neither
    // exists.
    while (len>0) {
      String tname = getQfname(len)+qfname;
      if (null != (inst = (JetObject)insts.get(tname))) break;
      len--;
    }
    return inst;
  }

/**
 * Names separated by kind 82, read until the next token is another kind.
 */
public final void NameList() throws ParseException {
    Name();
    label_5:
    while (true) {
      if (jj_mask_7[getToken(1).kind]) {
        ;
      } else {
        jj_la1[7] = jj_gen;
        return;
      }
      consumeToken(82);
      Name();
    }
  }

  /**
   * Right-recursive, so a chain such as x op y op z with assignment operators groups as x op (y op
   * z).
   */
  public final void Expression() throws ParseException {
    ConditionalExpression();
    if (jj_mask_8[getToken(1).kind]) {
      AssignmentOperator();
      Expression();
    } else {
      jj_la1[8] = jj_gen;
    }
  }

  /**
   * Kinds 89 and 90 bracket the middle part, which is a full Expression, while the last part
   * recurses into ConditionalExpression, so nested conditionals group to the right.
   */
  public final void ConditionalExpression() throws ParseException {
    ConditionalOrExpression();
    if (jj_mask_21[getToken(1).kind]) {
      consumeToken(89);
      Expression();
      consumeToken(90);
      ConditionalExpression();
    } else {
      jj_la1[21] = jj_gen;
    }
  }

  /**
   * Parses the file named by the first argument with the default version; every exception,
   * including a missing argument, is caught inside the try and nothing is printed.
   */
  public static void main(String[] args){
   try{
     JetCParser parser = new JetCParser(new DataInputStream(new FileInputStream(args[0])));
     parser.parse(parser.version);
   }catch(Exception e){
   }
  }

  /**
   * Returns the kind-44 token; Literal passes on its image.
   */
  public final Token NullLiteral() throws ParseException {
    Token tRtn = consumeToken(44);
    return tRtn;
  }

/**
 * Concatenates adjacent kind-71 tokens after stripping the first and last character of each image.
 * A piece ending in a backslash followed by n has those two characters replaced by a newline;
 * escapes elsewhere are kept as written. Example: images with text ab\n and cd between the outer
 * characters yield ab, a newline, then cd.
 */
public final String StringLiteral() throws ParseException {
    Token tRtn = null;
    String sRtn = "";
    do {
     tRtn = consumeToken(71);
     String sTemp = "";
     sTemp = tRtn.image.substring(1, tRtn.image.length()-1);
     if(sTemp.endsWith("\\n")){
      sTemp = sTemp.substring(0,sTemp.length()-2)+"\n";
     }
     sRtn+=sTemp;
    } while (jj_mask_59[getToken(1).kind]);
    // Stamped after the loop so an error on the following token lists kind 71 as a possible
    // continuation.
    jj_la1[59] = jj_gen;
    return sRtn;
  }
  
  /**
   * Reuses the first node in slot index whose gen is not ahead of jj_gen, appending a node when
   * all are ahead, and stores the start token, the limit and gen for rescanLookahead. Example: xla
   * 2 with jj_la left at 0 gives gen of jj_gen plus 2.
   */
  private void jj_save(int index, int xla) {
    JJJetCParserCalls p = jj_2_rtns[index]; 
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJJetCParserCalls(); break; }
      p = p.next;
    }
    p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }
  
/**
 * Kinds 99 and 100 act here as binary operators and in UnaryExpression as prefixes; mask 39
 * decides whether another operand follows.
 */
public final void AdditiveExpression() throws ParseException {
    MultiplicativeExpression();
    label_15:
    while (true) {
      if (jj_mask_39[getToken(1).kind]) {
        ;
      } else {
        jj_la1[39] = jj_gen;
        return;
      }
      if (jj_mask_41[getToken(1).kind]) {
        consumeToken(99);
      } else {
        jj_la1[41] = jj_gen;
        if (jj_mask_40[getToken(1).kind]) {
          consumeToken(100);
        } else {
          jj_la1[40] = jj_gen;
          consumeToken(-1);
          throw new ParseException();
        }
      }
      MultiplicativeExpression();
    }
  }

  /**
   * Same shape as PreIncrementExpression, with kind 98.
   */
  public final void PreDecrementExpression() throws ParseException {
    consumeToken(98);
    Literal();
  }

  /**
   * Starting from the current token, reports true only when the next two tokens are kind 83 then
   * kind 72, so a kind 83 not followed by 72 ends the Name without being consumed. token never
   * moves here, and jj_save records the scan for error reporting.
   */
  private final boolean qualifierAhead(int xla) {
    jj_la = xla; 
    jj_scanpos = token; 
    jj_lastpos = token;
    boolean retVal = !scanQualifier();
    jj_save(0, xla);
    return retVal;
  }

  /**
   * Reuses a token already fetched by lookahead or getToken when present, and bumps jj_gen on a
   * match. On a mismatch token is restored so the failing token stays unconsumed, jj_kind records
   * the wanted kind, and the exception built by generateParseException is thrown.
   */
  private final Token consumeToken(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Peeks index tokens ahead without consuming, linking newly fetched tokens onto the chain so a
   * later consumeToken reuses them; index 0 returns the current token itself.
   */
  public final Token getToken(int index) {
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Consumes the next token whatever its kind.
   */
  public final Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_gen++;
    return token;
  }

/**
 * Tries masks 56 down to 51 in order; a string returns the joined text from StringLiteral, every
 * other kind returns its token image unchanged, so only strings lose their outer characters.
 */
public final String Literal() throws ParseException {
    String sRtn = null;
    Token tRtn = null;
    if (jj_mask_56[getToken(1).kind]) {
      tRtn = consumeToken(64);
    } else {
      jj_la1[56] = jj_gen;
      if (jj_mask_55[getToken(1).kind]) {
        tRtn = consumeToken(68);
      } else {
        jj_la1[55] = jj_gen;
        if (jj_mask_54[getToken(1).kind]) {
          tRtn = consumeToken(70);
        } else {
          jj_la1[54] = jj_gen;
          if (jj_mask_53[getToken(1).kind]) {
            sRtn = StringLiteral();
          } else {
            jj_la1[53] = jj_gen;
            if (jj_mask_52[getToken(1).kind]) {
              tRtn = BooleanLiteral();
            } else {
              jj_la1[52] = jj_gen;
              if (jj_mask_51[getToken(1).kind]) {
                tRtn = NullLiteral();
              } else {
                jj_la1[51] = jj_gen;
                consumeToken(-1);
                throw new ParseException();
              }
            }
          }
        }
      }
    }
    if(sRtn!=null) return sRtn;
    return tRtn.image;
  }

  /**
   * Reads kind 12, a dotted class Name, an instance-name token and kind 84, then a body between
   * kinds 77 and 78 and a closing kind 81. The instance is registered and added to parent before
   * its body is read, so statements inside it and later siblings can bind a reference to it at
   * once. parent must implement JetContainable or the cast throws ClassCastException.
   */
  public final void declareStatement(JetObject parent)
                                                 throws ParseException
                                                        ,ClassNotFoundException
                                                        ,InstantiationException
                                                        ,IllegalAccessException{
    Token tRtn = null;
    JetObject inst = null;
    String sName = null;
    String sInstName=null;
    consumeToken(12);
    sName = Name();
    tRtn = consumeToken(72);
    consumeToken(84);
    sInstName = tRtn.image;
    // Needs an accessible no-argument constructor; ClassNotFoundException, InstantiationException
    // and IllegalAccessException propagate to parse's caller.
    inst = (JetObject)Class.forName(sName).newInstance();
    inst.setInstName(sInstName);
    // A repeated name at the same level replaces the earlier map entry, though both objects are
    // still added to parent.
    insts.put(getQfname(-1)+sInstName, inst);
    JetContainable cont = (JetContainable)parent;
    cont.add(inst);
    consumeToken(77);
    ClassBodyDeclaration(inst);
    consumeToken(78);
    consumeToken(81);
  }

  public JetCParser(InputStream stream) {
    jj_input_stream = new ASCII_CharStream(stream, 1, 1);
    token_source = new JetCParserTokenManager(jj_input_stream);
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 60; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

  /**
   * Resets the token chain and error bookkeeping for a new stream but keeps insts, qfnames,
   * unresolved and version, so names from an earlier parse stay visible to lookups.
   */
  public void ReInit(InputStream stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 60; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

  /**
   * jj_input_stream is left unset here, and ReInit(InputStream) dereferences it, so that form of
   * ReInit needs an instance built from a stream.
   */
  public JetCParser(JetCParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 60; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

  public void ReInit(JetCParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 60; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

/**
 * Reads kind 72, then repeats kind 83 plus kind 72 while qualifierAhead(2) confirms both, joining
 * the images with dots. Example: images a, b and c give a.b.c, used as a class name or a reference
 * path.
 */
public final String Name() throws ParseException {
    Token tRtn = null;
    String sRtn = null;
    tRtn = consumeToken(72);
    sRtn = tRtn.image;
    label_8:
    while (true) {
      if (qualifierAhead(2)) {
        ;
      } else {
        break label_8;
      }
      consumeToken(83);
      String name = sRtn;
      sRtn = name + ".";
      tRtn = consumeToken(72);
      sRtn += tRtn.image;
    }
    return sRtn;
  }

  /**
   * Reads kind 21, an instance name, optionally kind 28 with a class Name, and a body between
   * kinds 77 and 78. Unlike declareStatement, the root is not added to any container and needs no
   * trailing kind 81.
   */
  public final JetObject TypeDeclaration() throws ParseException
                              ,ClassNotFoundException
                              ,InstantiationException
                              ,IllegalAccessException{
    Token tRtn = null;
    String sName = null;
    String sInstName=null;
    JetObject inst = null;
    consumeToken(21);
    tRtn = consumeToken(72);
    if (jj_mask_0[getToken(1).kind]) {
      consumeToken(28);
      sName = Name();
    } else {
      jj_la1[0] = jj_gen;
    }
    sInstName = tRtn.image;
    // With no class given the root is created as jet.report.JetRptReportPanel.
    if(null==sName) sName="jet.report.JetRptReportPanel";
    inst = (JetObject)Class.forName(sName).newInstance();
    inst.setInstName(sInstName);
    // Bare key: getQfinst always prefixes at least one scope name, so a reference naming only the
    // root finds no match and goes to unresolved.
    insts.put(sInstName, inst);
    consumeToken(77);
    ClassBodyDeclaration(inst);
    consumeToken(78);
    return inst;
  }

/**
 * One or more ConditionalAndExpressions joined by kind 95, the loosest binary level below
 * ConditionalExpression.
 */
public final void ConditionalOrExpression() throws ParseException {
    ConditionalAndExpression();
    label_14:
    while (true) {
      if (jj_mask_22[getToken(1).kind]) {
        ;
      } else {
        jj_la1[22] = jj_gen;
        return;
      }
      consumeToken(95);
      ConditionalAndExpression();
    }
  }

  /**
   * ExclusiveOrExpressions joined by kind 104.
   */
  public final void InclusiveOrExpression() throws ParseException {
    ExclusiveOrExpression();
    label_13:
    while (true) {
      if (jj_mask_24[getToken(1).kind]) {
        ;
      } else {
        jj_la1[24] = jj_gen;
        return;
      }
      consumeToken(104);
      ExclusiveOrExpression();
    }
  }

  /**
   * AndExpressions joined by kind 105.
   */
  public final void ExclusiveOrExpression() throws ParseException {
    AndExpression();
    label_12:
    while (true) {
      if (jj_mask_25[getToken(1).kind]) {
        ;
      } else {
        jj_la1[25] = jj_gen;
        return;
      }
      consumeToken(105);
      AndExpression();
    }
  }

/**
 * RelationalExpressions joined by kind 91 or 94; mask 27 is the union of masks 28 and 29.
 */
public final void EqualityExpression() throws ParseException {
    RelationalExpression();
    label_17:
    while (true) {
      if (jj_mask_27[getToken(1).kind]) {
        ;
      } else {
        jj_la1[27] = jj_gen;
        return;
      }
      if (jj_mask_29[getToken(1).kind]) {
        consumeToken(91);
      } else {
        jj_la1[29] = jj_gen;
        if (jj_mask_28[getToken(1).kind]) {
          consumeToken(94);
        } else {
          jj_la1[28] = jj_gen;
          consumeToken(-1);
          throw new ParseException();
        }
      }
      RelationalExpression();
    }
  }

/**
 * AdditiveExpressions joined by kind 107, 108 or 109, tested through masks 38, 37 and 36 in that
 * order.
 */
public final void ShiftExpression() throws ParseException {
    AdditiveExpression();
    label_22:
    while (true) {
      if (jj_mask_35[getToken(1).kind]) {
        ;
      } else {
        jj_la1[35] = jj_gen;
        return;
      }
      if (jj_mask_38[getToken(1).kind]) {
        consumeToken(107);
      } else {
        jj_la1[38] = jj_gen;
        if (jj_mask_37[getToken(1).kind]) {
          consumeToken(108);
        } else {
          jj_la1[37] = jj_gen;
          if (jj_mask_36[getToken(1).kind]) {
            consumeToken(109);
          } else {
            jj_la1[36] = jj_gen;
            consumeToken(-1);
            throw new ParseException();
          }
        }
      }
      AdditiveExpression();
    }
  }
/**
 * Reads kind 13, a property name token, kind 84, a value and kind 81, then applies the value to
 * the property inst.nameToProperty returns; an unknown name is skipped after the statement is
 * consumed. The value is a Name when the next token is kind 72, otherwise a Literal, otherwise an
 * Expression whose text is not kept.
 */
public final void setStatement(JetObject inst) throws ParseException
                                                      {
  Token tName=null;
  String sValue=null;
  JetProperty prop=null;
  consumeToken(13);
  tName = consumeToken(72);
  consumeToken(84);
  if (jj_mask_6[getToken(1).kind]) {
      sValue = Name();
  } else {
   jj_la1[6] = jj_gen;
   if (jj_mask_5[getToken(1).kind]) {
      sValue = Literal();
   } else {
      jj_la1[5] = jj_gen;
      if (jj_mask_4[getToken(1).kind]) {
       Expression();
      } else {
       jj_la1[4] = jj_gen;
       consumeToken(-1);
       throw new ParseException();
      }
   }
  }
  consumeToken(81);

  prop = inst.nameToProperty(tName.image);
  if (prop!=null){
   // The value text null clears the reference at once, a name found by getQfinst is bound now, and
   // any other name is queued with the property token's line and end column for parse to bind
   // later.
   if(prop instanceof JetReference){
    if(sValue.equals("null")) ((JetReference)prop).setReference(null);
    else{
     JetObject target=null;
     target = getQfinst(sValue);
     if(target!=null) ((JetReference)prop).setReference(target);
     else unresolved.addElement(new SetReferenceStatement((JetReference)prop,sValue,tName.beginLine,tName.endColumn));
    }
   }else if(sValue.startsWith("$$"))
    {
    // The text after the two leading dollar signs goes to setChangeByObject. Example: $$total
    // passes total.
    if(null!=prop) prop.setChangeByObject(sValue.substring(2));
    }else if(version==65540&&null!=prop&&prop instanceof JetUnitNumber) {
     // unit values of this format version are rescaled from a 65535 base to 5760
     int tt = 0;
     // A null or empty value counts as 0, and non-numeric text throws NumberFormatException.
     // Example: 1000 becomes round(5760000 / 65535) = 88, and 65535 becomes 5760. prop must also
     // implement Integerable for the cast below.
     if(null!=sValue && sValue.length()!=0) tt=Integer.parseInt(sValue);
     tt = (int)Math.round((tt * 5760.0) / 65535);
     Integerable unit = (Integerable)prop;
     unit.setInt(tt);
    }else{
     // All remaining properties take the raw text, including JetUnitNumber values when version is
     // not 65540.
     if(null!=prop) prop.setUnitValue(sValue);
    }
  }
}

/**
 * Kind 59 or kind 29, returned as the token.
 */
public final Token BooleanLiteral() throws ParseException {
    Token tRtn = null;
    if (jj_mask_58[getToken(1).kind]) {
      tRtn = consumeToken(59);
    } else {
      jj_la1[58] = jj_gen;
      if (jj_mask_57[getToken(1).kind]) {
        tRtn = consumeToken(29);
      } else {
        jj_la1[57] = jj_gen;
        consumeToken(-1);
        throw new ParseException();
      }
    }
    return tRtn;
  }

/**
 * Returns true when the scan fails: a kind other than 83, then a kind other than 72. The jj_la
 * checks return false, meaning success, once the lookahead limit is spent at a newly fetched
 * position.
 */
private final boolean scanQualifier() {
    if (scanToken(83)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (scanToken(72)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Starts from the kind consumeToken wanted and adds every kind of each mask whose slot holds the
   * current jj_gen, meaning that choice failed at this token; each kind becomes a one-element
   * sequence. rescanLookahead and jj_add_error_token(0, 0) then add multi-token sequences.
   * Example: when Literal finds none of its kinds, slots 56 to 51 carry jj_gen, so kinds 64, 68,
   * 70, 71, 59, 29 and 44 are listed.
   */
  public final ParseException generateParseException() {
    jj_expentries.removeAllElements();
    // 121 matches the length of every mask, one entry per token kind.
    boolean[] la1tokens = new boolean[121];
    boolean[] la1Tokens = null;
    for (int i = 0; i < 121; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 60; i++) {
      if (jj_la1[i] == jj_gen) {
        switch (i) {
          case 0 : la1Tokens = jj_mask_0; break;
          case 1 : la1Tokens = jj_mask_1; break;
          case 2 : la1Tokens = jj_mask_2; break;
          case 3 : la1Tokens = jj_mask_3; break;
          case 4 : la1Tokens = jj_mask_4; break;
          case 5 : la1Tokens = jj_mask_5; break;
          case 6 : la1Tokens = jj_mask_6; break;
          case 7 : la1Tokens = jj_mask_7; break;
          case 8 : la1Tokens = jj_mask_8; break;
          case 9 : la1Tokens = jj_mask_9; break;
          case 10 : la1Tokens = jj_mask_10; break;
          case 11 : la1Tokens = jj_mask_11; break;
          case 12 : la1Tokens = jj_mask_12; break;
          case 13 : la1Tokens = jj_mask_13; break;
          case 14 : la1Tokens = jj_mask_14; break;
          case 15 : la1Tokens = jj_mask_15; break;
          case 16 : la1Tokens = jj_mask_16; break;
          case 17 : la1Tokens = jj_mask_17; break;
          case 18 : la1Tokens = jj_mask_18; break;
          case 19 : la1Tokens = jj_mask_19; break;
          case 20 : la1Tokens = jj_mask_20; break;
          case 21 : la1Tokens = jj_mask_21; break;
          case 22 : la1Tokens = jj_mask_22; break;
          case 23 : la1Tokens = jj_mask_23; break;
          case 24 : la1Tokens = jj_mask_24; break;
          case 25 : la1Tokens = jj_mask_25; break;
          case 26 : la1Tokens = jj_mask_26; break;
          case 27 : la1Tokens = jj_mask_27; break;
          case 28 : la1Tokens = jj_mask_28; break;
          case 29 : la1Tokens = jj_mask_29; break;
          case 30 : la1Tokens = jj_mask_30; break;
          case 31 : la1Tokens = jj_mask_31; break;
          case 32 : la1Tokens = jj_mask_32; break;
          case 33 : la1Tokens = jj_mask_33; break;
          case 34 : la1Tokens = jj_mask_34; break;
          case 35 : la1Tokens = jj_mask_35; break;
          case 36 : la1Tokens = jj_mask_36; break;
          case 37 : la1Tokens = jj_mask_37; break;
          case 38 : la1Tokens = jj_mask_38; break;
          case 39 : la1Tokens = jj_mask_39; break;
          case 40 : la1Tokens = jj_mask_40; break;
          case 41 : la1Tokens = jj_mask_41; break;
          case 42 : la1Tokens = jj_mask_42; break;
          case 43 : la1Tokens = jj_mask_43; break;
          case 44 : la1Tokens = jj_mask_44; break;
          case 45 : la1Tokens = jj_mask_45; break;
          case 46 : la1Tokens = jj_mask_46; break;
          case 47 : la1Tokens = jj_mask_47; break;
          case 48 : la1Tokens = jj_mask_48; break;
          case 49 : la1Tokens = jj_mask_49; break;
          case 50 : la1Tokens = jj_mask_50; break;
          case 51 : la1Tokens = jj_mask_51; break;
          case 52 : la1Tokens = jj_mask_52; break;
          case 53 : la1Tokens = jj_mask_53; break;
          case 54 : la1Tokens = jj_mask_54; break;
          case 55 : la1Tokens = jj_mask_55; break;
          case 56 : la1Tokens = jj_mask_56; break;
          case 57 : la1Tokens = jj_mask_57; break;
          case 58 : la1Tokens = jj_mask_58; break;
          case 59 : la1Tokens = jj_mask_59; break;
          default : break;
        }
        for (int j = 0; j < 121; j++) {
          if (la1Tokens[j]) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 121; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    rescanLookahead();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    // tokenImage comes from JetCParserConstants and gives ParseException a printable form for each
    // kind.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Empty body; calling it has no effect.
   */
  public final void enable_tracing() {
  }

  public final void disable_tracing() {
  }

  /**
   * Accepts kind 84 or one of kinds 110 to 120, each tested by its own mask in turn; Expression
   * checks their union, jj_mask_8, before calling here.
   */
  public final void AssignmentOperator() throws ParseException {
    if (jj_mask_20[getToken(1).kind]) {
      consumeToken(84);
    } else {
      jj_la1[20] = jj_gen;
      if (jj_mask_19[getToken(1).kind]) {
        consumeToken(112);
      } else {
        jj_la1[19] = jj_gen;
        if (jj_mask_18[getToken(1).kind]) {
          consumeToken(113);
        } else {
          jj_la1[18] = jj_gen;
          if (jj_mask_17[getToken(1).kind]) {
            consumeToken(117);
          } else {
            jj_la1[17] = jj_gen;
            if (jj_mask_16[getToken(1).kind]) {
              consumeToken(110);
            } else {
              jj_la1[16] = jj_gen;
              if (jj_mask_15[getToken(1).kind]) {
                consumeToken(111);
              } else {
                jj_la1[15] = jj_gen;
                if (jj_mask_14[getToken(1).kind]) {
                  consumeToken(118);
                } else {
                  jj_la1[14] = jj_gen;
                  if (jj_mask_13[getToken(1).kind]) {
                    consumeToken(119);
                  } else {
                    jj_la1[13] = jj_gen;
                    if (jj_mask_12[getToken(1).kind]) {
                      consumeToken(120);
                    } else {
                      jj_la1[12] = jj_gen;
                      if (jj_mask_11[getToken(1).kind]) {
                        consumeToken(114);
                      } else {
                        jj_la1[11] = jj_gen;
                        if (jj_mask_10[getToken(1).kind]) {
                          consumeToken(116);
                        } else {
                          jj_la1[10] = jj_gen;
                          if (jj_mask_9[getToken(1).kind]) {
                            consumeToken(115);
                          } else {
                            jj_la1[9] = jj_gen;
                            consumeToken(-1);
                            throw new ParseException();
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

/**
 * InclusiveOrExpressions joined by kind 96.
 */
public final void ConditionalAndExpression() throws ParseException {
    InclusiveOrExpression();
    label_13:
    while (true) {
      if (jj_mask_23[getToken(1).kind]) {
        ;
      } else {
        jj_la1[23] = jj_gen;
        return;
      }
      consumeToken(96);
      InclusiveOrExpression();
    }
  }

  /**
   * One chain of saved scan records for qualifierAhead, read by rescanLookahead.
   */
  private JJJetCParserCalls[] jj_2_rtns = new JJJetCParserCalls[1];
  
  /**
   * Each jj_mask_N marks, by kind, the tokens that select one choice; N is also the jj_la1 slot
   * stamped when that choice fails and the case chosen in generateParseException.
   */
  static boolean[] jj_mask_0 = new boolean[121];
  static {
    jj_mask_0[28] = true;
  }
  
  /**
   * Union of masks 2 and 3, the kinds that start a statement in ClassBodyDeclaration.
   */
  static boolean[] jj_mask_1 = new boolean[121];
  static {
    jj_mask_1[13] = true;
    jj_mask_1[12] = true;
  }

  static boolean[] jj_mask_2 = new boolean[121];
  static {
    jj_mask_2[12] = true;
  }

  static boolean[] jj_mask_3 = new boolean[121];
  static {
    jj_mask_3[13] = true;
  }

  /**
   * Kinds that may start an Expression, the same four UnaryExpression can begin with.
   */
  static boolean[] jj_mask_4 = new boolean[121];
  static {
    jj_mask_4[100] = true;
    jj_mask_4[99] = true;
    jj_mask_4[98] = true;
    jj_mask_4[97] = true;
  }

  /**
   * Union of masks 51 to 56, every kind Literal accepts.
   */
  static boolean[] jj_mask_5 = new boolean[121];
  static {
    jj_mask_5[71] = true;
    jj_mask_5[70] = true;
    jj_mask_5[68] = true;
    jj_mask_5[64] = true;
    jj_mask_5[59] = true;
    jj_mask_5[44] = true;
    jj_mask_5[29] = true;
  }

  static boolean[] jj_mask_6 = new boolean[121];
  static {
    jj_mask_6[72] = true;
  }

  static boolean[] jj_mask_7 = new boolean[121];
  static {
    jj_mask_7[82] = true;
  }

  /**
   * Union of masks 9 to 20, every kind AssignmentOperator accepts.
   */
  static boolean[] jj_mask_8 = new boolean[121];
  static {
    jj_mask_8[120] = true;
    jj_mask_8[119] = true;
    jj_mask_8[118] = true;
    jj_mask_8[117] = true;
    jj_mask_8[116] = true;
    jj_mask_8[115] = true;
    jj_mask_8[114] = true;
    jj_mask_8[113] = true;
    jj_mask_8[112] = true;
    jj_mask_8[111] = true;
    jj_mask_8[110] = true;
    jj_mask_8[84] = true;
  }

  static boolean[] jj_mask_9 = new boolean[121];
  static {
    jj_mask_9[115] = true;
  }

  static boolean[] jj_mask_10 = new boolean[121];
  static {
    jj_mask_10[116] = true;
  }
  
  static boolean[] jj_mask_11 = new boolean[121];
  static {
    jj_mask_11[114] = true;
  }
  
  static boolean[] jj_mask_12 = new boolean[121];
  static {
    jj_mask_12[120] = true;
  }
  
  static boolean[] jj_mask_13 = new boolean[121];
  static {
    jj_mask_13[119] = true;
  }
  
  static boolean[] jj_mask_14 = new boolean[121];
  static {
    jj_mask_14[118] = true;
  }

  static boolean[] jj_mask_15 = new boolean[121];
  static {
    jj_mask_15[111] = true;
  }

  static boolean[] jj_mask_16 = new boolean[121];
  static {
    jj_mask_16[110] = true;
  }
  
  static boolean[] jj_mask_17 = new boolean[121];
  static {
    jj_mask_17[117] = true;
  }
  
  static boolean[] jj_mask_18 = new boolean[121];
  static {
    jj_mask_18[113] = true;
  }
  
  static boolean[] jj_mask_19 = new boolean[121];
  static {
    jj_mask_19[112] = true;
  }

  static boolean[] jj_mask_20 = new boolean[121];
  static {
    jj_mask_20[84] = true;
  }

  static boolean[] jj_mask_21 = new boolean[121];
  static {
    jj_mask_21[89] = true;
  }

  static boolean[] jj_mask_22 = new boolean[121];
  static {
    jj_mask_22[95] = true;
  }

  static boolean[] jj_mask_23 = new boolean[121];
  static {
    jj_mask_23[96] = true;
  }

  static boolean[] jj_mask_24 = new boolean[121];
  static {
    jj_mask_24[104] = true;
  }

  static boolean[] jj_mask_25 = new boolean[121];
  static {
    jj_mask_25[105] = true;
  }

  static boolean[] jj_mask_26 = new boolean[121];
  static {
    jj_mask_26[103] = true;
  }
  
  static boolean[] jj_mask_27 = new boolean[121];
  static {
    jj_mask_27[94] = true;
    jj_mask_27[91] = true;
  }
  
  static boolean[] jj_mask_28 = new boolean[121];
  static {
    jj_mask_28[94] = true;
  }
  
  static boolean[] jj_mask_29 = new boolean[121];
  static {
    jj_mask_29[91] = true;
  }

  /**
   * Union of masks 31 to 34, the kinds RelationalExpression accepts between operands.
   */
  static boolean[] jj_mask_30 = new boolean[121];
  static {
    jj_mask_30[93] = true;
    jj_mask_30[92] = true;
    jj_mask_30[86] = true;
    jj_mask_30[85] = true;
  }

  static boolean[] jj_mask_31 = new boolean[121];
  static {
    jj_mask_31[93] = true;
  }

  static boolean[] jj_mask_32 = new boolean[121];
  static {
    jj_mask_32[92] = true;
  }

  static boolean[] jj_mask_33 = new boolean[121];
  static {
    jj_mask_33[85] = true;
  }

  static boolean[] jj_mask_34 = new boolean[121];
  static {
    jj_mask_34[86] = true;
  }

  /**
   * Union of masks 36 to 38.
   */
  static boolean[] jj_mask_35 = new boolean[121];
  static {
    jj_mask_35[109] = true;
    jj_mask_35[108] = true;
    jj_mask_35[107] = true;
   }
   
   static boolean[] jj_mask_36 = new boolean[121];
   static {
     jj_mask_36[109] = true;
  }
   
   static boolean[] jj_mask_37 = new boolean[121];
   static {
     jj_mask_37[108] = true;
  }

   static boolean[] jj_mask_38 = new boolean[121];
   static {
     jj_mask_38[107] = true;
  }

  static boolean[] jj_mask_39 = new boolean[121];
  static {
    jj_mask_39[100] = true;
    jj_mask_39[99] = true;
  }

  static boolean[] jj_mask_40 = new boolean[121];
  static {
    jj_mask_40[100] = true;
  }

  static boolean[] jj_mask_41 = new boolean[121];
  static {
    jj_mask_41[99] = true;
  }

  /**
   * Union of masks 43 to 45, the kinds MultiplicativeExpression accepts between operands.
   */
  static boolean[] jj_mask_42 = new boolean[121];
  static {
    jj_mask_42[106] = true;
    jj_mask_42[102] = true;
    jj_mask_42[101] = true;
  }

  static boolean[] jj_mask_43 = new boolean[121];
  static {
    jj_mask_43[106] = true;
  }

  static boolean[] jj_mask_44 = new boolean[121];
  static {
    jj_mask_44[102] = true;
  }

  static boolean[] jj_mask_45 = new boolean[121];
  static {
    jj_mask_45[101] = true;
  }

  static boolean[] jj_mask_46 = new boolean[121];
  static {
    jj_mask_46[98] = true;
  }

  static boolean[] jj_mask_47 = new boolean[121];
  static {
    jj_mask_47[97] = true;
  }

  static boolean[] jj_mask_48 = new boolean[121];
  static {
    jj_mask_48[100] = true;
  }

  static boolean[] jj_mask_49 = new boolean[121];
  static {
    jj_mask_49[99] = true;
  }

  /**
   * Union of masks 48 and 49, the prefix kinds that make UnaryExpression recurse.
   */
  static boolean[] jj_mask_50 = new boolean[121];
  static {
    jj_mask_50[100] = true;
    jj_mask_50[99] = true;
  }

  static boolean[] jj_mask_51 = new boolean[121];
  static {
    jj_mask_51[44] = true;
  }

  static boolean[] jj_mask_52 = new boolean[121];
  static {
    jj_mask_52[59] = true;
    jj_mask_52[29] = true;
  }

  static boolean[] jj_mask_53 = new boolean[121];
  static {
    jj_mask_53[71] = true;
  }

  static boolean[] jj_mask_54 = new boolean[121];
  static {
    jj_mask_54[70] = true;
  }

  static boolean[] jj_mask_55 = new boolean[121];
  static {
    jj_mask_55[68] = true;
  }

  static boolean[] jj_mask_56 = new boolean[121];
  static {
    jj_mask_56[64] = true;
  }

  static boolean[] jj_mask_57 = new boolean[121];
  static {
    jj_mask_57[29] = true;
  }

  static boolean[] jj_mask_58 = new boolean[121];
  static {
    jj_mask_58[59] = true;
  }

  /**
   * Kind 71 again, so StringLiteral keeps looping while adjacent string tokens follow.
   */
  static boolean[] jj_mask_59 = new boolean[121];
  static {
    jj_mask_59[71] = true;
  }

  /**
   * Supplies tokens whenever the chain after token runs out; it is public, so a caller can replace
   * it between parses.
   */
  public JetCParserTokenManager token_source;
  ASCII_CharStream jj_input_stream;
  /**
   * The last consumed token; its next links hold tokens already read ahead by getToken or
   * lookahead.
   */
  public Token token;
}
