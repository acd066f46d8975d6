/*
 * Tokenizes formula text: set() loads the string and rewinds, then each getToken() call skips
 * blanks, line ends and // comments and returns one token code, with text in sval and numbers in
 * nval or ival. Most tokens read one character past their end and keep it in peekc, where the next
 * call starts. Keyword-table names in any case return their code, other names TKNAME, unrecognised
 * characters themselves; Ln() and Col() report row and col.
 */
package jet.formula;

import java.util.Hashtable;

import jet.JResource;

// lexical analyzer class for formula parser

public class lex {

//////////////////////////////////////////////////////////////////////
// TYPE
//
//  Analyzing results
//////////////////////////////////////////////////////////////////////

  public int    ttype;
  public String sval;
  public double nval;
  public long   ival;

//////////////////////////////////////////////////////////////////////
// Other private vars
//////////////////////////////////////////////////////////////////////

  private char c[];		// formula string

  private int fin;		// the length of the formula string

  private int lookahead	= 0;	// the current read char location

  /**
   * -1 once the input is exhausted; a blank here means nothing is pending and the next char is
   * taken from c[lookahead].
   */
  private int peekc  = ' '; 	// the current process char
  private int row = 1, col = 1;

//////////////////////////////////////////////////////////////////////
// buf : buffer for constructing string word
//////////////////////////////////////////////////////////////////////

  private StringBuffer buf = new StringBuffer();


/**
 * Lower-case spellings mapped to token codes; isKeyword lowercases a name before lookup, so "IF"
 * and "If" also match.
 */
private static final Hashtable keywords = new Hashtable(40);
  static {
    keywords.put("integer",   new Integer(formula.KEYINTEGER));
    keywords.put("number",    new Integer(formula.KEYNUMBER));
    keywords.put("currency",  new Integer(formula.KEYCURRENCY) );
    keywords.put("string",    new Integer(formula.KEYSTRING));
    keywords.put("boolean",   new Integer(formula.KEYBOOLEAN));
    keywords.put("date",      new Integer(formula.KEYDATE));
    keywords.put("time",      new Integer(formula.KEYTIME));
    keywords.put("datetime",  new Integer(formula.KEYTIMESTAMP));
    keywords.put("binary",    new Integer(formula.KEYBINARY));
    keywords.put("longstring",new Integer(formula.KEYTEXT));
    keywords.put("image",     new Integer(formula.KEYIMAGE));
    keywords.put("if",        new Integer(formula.KEYIF));
    keywords.put("then",      new Integer(formula.KEYTHEN));
    keywords.put("else",      new Integer(formula.KEYELSE));
    keywords.put("return",    new Integer(formula.KEYRETURN));
    keywords.put("global",    new Integer(formula.KEYGLOBAL));
    keywords.put("range",     new Integer(formula.KEYRANGE));
    keywords.put("to",        new Integer(formula.KEYTO));
    keywords.put("in",        new Integer(formula.KEYIN));
    keywords.put("like",      new Integer(formula.KEYLIKE));
    keywords.put("break",     new Integer(formula.KEYBREAK));
    keywords.put("import",    new Integer(formula.KEYIMPORT));
    keywords.put("from",      new Integer(formula.KEYFROM));
    keywords.put("true",      new Integer(formula.CONSTTRUE));
    keywords.put("false",     new Integer(formula.CONSTFALSE));
  }


/**
 * Sets the formula string to analyze
 */
	public void set(String s) {
	  fin =  s.length();
	  c = new char[fin];
	  s.getChars(0,fin,c,0);

	  lookahead = 0;
	  // A pending carriage return makes the first getToken take the line-end branch, which fetches
	  // c[0] without counting a row.
	  peekc     = 0x0D;

	  row = 1;
	  col = 1;
	}

/**
 * Reads the next token and returns its type
 */
public int getToken() throws FormulaLexemErrorException
  {
    int ct = peekc;                        // get the last char read
	sval = null;
	nval = 0;

	if (ct < 0)
	{
          ttype = -1;
	  return -1;
	}

	// skip blanks, tabs, line ends and // comments
	while (true)
	{
	   if (ct == 13 || ct == 10)
	   {
	      if (ct == 10)
	         row++;

	      ct = (lookahead == fin) ? -1 : c[lookahead++];
	      col = 1;
	      continue;
	   }

	   while (ct == 9 || ct == 32)
	   {
	      if ( lookahead == fin )
	        ct = -1;
	      else
	      {
	        ct = c[lookahead++];
	        col++;
	      }
	   }

	   //Comment Ignored.
	   if( ct == '/' )
	   {
             if ( lookahead == fin )
		   ct = -1;
             else
		   ct = c[lookahead++];

             if (ct != '/')     // a single '/' is the division operator
	     {
	        peekc = ct;
		ttype = '/';
	        return ttype;
	     }

             // Drops the rest of the comment line; the line end stays in ct so the outer loop
             // consumes it and goes on skipping.
             while ( ct != 13 && ct != 10 && ct != -1 )
	        ct = (lookahead == fin) ? -1 : c[lookahead++];
	   }

	   // The loop repeats only while the scan stopped on a line end, whether after blanks or a
	   // comment.
	   if (ct != 13 && ct != 10)
	      break;
	}
  
    // The char can be the head of a word
    if (ct == '_' || Character.isLetter((char)ct))
      {
      	// Words start with a letter or underscore and go on with letters, digits or underscores;
      	// "_x1+" gives sval "_x1" and leaves '+' pending.
      	buf.setLength(0);
          while (ct=='_' || Character.isLetterOrDigit((char)ct))
          {
            buf.append((char)ct);
			if (lookahead==fin) ct = -1;
            else
            {
              ct = c[lookahead++];
              col++;
            }
          }

		peekc = ct;
		sval = buf.toString();
	    // isKeyword sets ttype on a match, so only non-keywords are given TKNAME here.
	    if(!isKeyword(sval))
	     ttype = formula.TKNAME;
	    return ttype;
	  }

	if( ct==0X22 || ct==0X27)   // double quote or single quote
	{
         buf.setLength(0);

	     int quote=ct;
		 if( lookahead == fin) ct = -1;
	     else 
		 {
 			 ct = c[lookahead++];  
			 col++;
		 }             

	     while( ct!=-1 && ct!=quote && ct!=0X0D && ct !=0X0A)
	     {
            // The char after a backslash is peeked: for n, t, r or a backslash both are consumed
            // and one char appended; otherwise the backslash is kept and the next char is handled
            // on the following pass, so a quote there still ends the string.
            if(ct==0X5c)
            {
				int k = 0;
			    if( lookahead == fin) k = -1;
			    else 		k = c[lookahead];  
				switch (k)		// only the common escapes \n \t \r \\ are supported
		        {
		            case 'n':
                     buf.append('\n');
	                 lookahead++;
					 col++;
	  	             ct=( lookahead == fin ) ? -1 : c[lookahead++];
		             break;
		            case 't':
                      buf.append('\t');
	                  lookahead++;
		              col++;
	  	              ct=( lookahead == fin ) ? -1 : c[lookahead++];
		              break;
		            case 'r':
                      buf.append('\r');
	                  lookahead++;
					  col++;
		              ct=( lookahead == fin ) ? -1 : c[lookahead++];
		              break;
                    case '\\':
		              buf.append('\\');
					  lookahead++;
					  col++;
	  	              ct=lookahead  == fin ? -1 : c[lookahead++];
		              break;
 		            default:
		              buf.append('\\');
		  			  if (lookahead == fin) ct = -1;
		  			  else
		  			  {
		  			    ct = c[lookahead++];
		                col++;
		  			  }
					  break;
		        };
            }
			else
			{
              buf.append( (char) ct);
              if (lookahead == fin) ct = -1;
              else
              {
                ct = c[lookahead++];
			    col++;
              }
			}
	     }
    
		 // The char after the closing quote is read now and left pending for the next token.
		 if (lookahead == fin) peekc = -1;
		 else
		 {
		   peekc = c[lookahead++];
		   col++;
		 }
	     sval = buf.toString();		 
	     ttype = formula.CONSTSTRING ;		 

		 // ct differs from the quote only when a line end or the end of input stopped the scan, so
		 // unterminated strings raise the FML_0 message.
		 if( quote != ct)
		 {
		   throw new FormulaLexemErrorException(JResource.getMessage("FML_0"));
		 }
		 
		 return ttype;
	  }	  


	if(ct>=0x30 && ct<=0x39 )	      // It is A Number
      {
        int state = 0;            // State = 1 after the decimal point
        int len = 0;              // number of digits after the decimal point
        while (true)
          {
            if (ct=='.')
              {
                // A second point ends the number: "1.2.3" reads as 1.2 and leaves '.' pending,
                // which then starts ".3".
                if(state == 1) break; 
                state = 1;
                // get next for check if more digits after decimal point
                ct = (lookahead == fin) ? -1 : c[lookahead++];
                col += (lookahead == fin) ? 0 : 1;
                int oldLookahead = lookahead;
                // A point with no digit after it is already consumed and state is 1, so "12."
                // comes back as CONSTFLOAT 12 with the next char pending.
                if (ct < '0' || ct > '9')
                {
                  col -= (lookahead - oldLookahead);
                  lookahead = oldLookahead;   // reset to old position
                  break;
                }
              }
            if (ct >= '0' && ct <= '9')
              {
                // Digits on both sides of the point build one whole number that is scaled once
                // below: "3.14" accumulates 314 with len 2.
                nval = nval*10.0 + (ct-'0');
	            if (state == 1) len++;
              }
              else break;

	            ct=lookahead == fin ?  -1 : c[lookahead++];
				col +=  lookahead == fin ?  0 : 1;
          }
		 peekc = ct;

         nval /= Math.pow(10.0, len);   // scale by the number of decimal places

			if (state == 1) 
			{ 
				ttype = formula.CONSTFLOAT;
			}
			else
			{
				ttype = formula.CONSTINT;
				ival = (long) nval;
			}
        
			  return ttype;
       }
	  
	 // For The Dot In The First
	  if (ct=='.')
	    {
	    // read for check if more digits after decimal point
            ct = (lookahead == fin) ? -1 : c[lookahead++];
            col += (lookahead == fin) ? 0 : 1;
            // A leading point with digits is a float, e.g. ".5" becomes 5 / 10^1; a lone point
            // returns its code 46.
            if (ct>='0' && ct <= '9')
	    {
              int len = 0;
              while (ct>='0' && ct <= '9')
              {
                nval = nval*10.0 + (ct-'0');
                len++;
                ct=lookahead == fin ?  -1 : c[lookahead++];
                col +=  lookahead == fin ?  0 : 1;
              }  
              peekc = ct;

            nval /= Math.pow(10.0, len);
	    
            ttype=formula.CONSTFLOAT;
            return ttype;
	    }

          peekc = ct;
          ttype=46;
		  return ttype;
	}

    // operators, including !=, <>, &&, ||
    switch(ct)
    {
	case '!':
	case '>':
	case '<':
	case '=':
			{
				ttype=ct;
				if( lookahead==fin ) ct = -1;  
				else 		ct = c[lookahead++];  
				col += (lookahead == fin) ? 0 : 1;

				// Followed by '=', each of !, <, = and > yields its two-char token, e.g. "<="
				// returns TKLE; ttype itself keeps the first char.
				if( ct == '=' )		
				{
					peekc=0x20;   // the second char has been consumed
				    switch(ttype)
					{
					case '!':
						return formula.TKUNEQ;
					case '<':
						return formula.TKLE;
					case '=':
						return formula.TKEQ;
					case '>':
						return formula.TKGE;
					default:
						return -1;
					}
				}
				else if( ct == '>' )
				{
					peekc=0x20;   // the second char has been consumed

					// "<>" is a second spelling of TKUNEQ; any other char before '>' returns alone
					// with the '>' left pending, so ">>" is two '>' tokens.
					if( ttype == '<' )
						return formula.TKUNEQ;

					peekc = ct;
					return ttype;
				}
				// Any other follower stays pending, so a lone "=" or "!" returns its own char
				// code.
				peekc = ct;
				return ttype;
			}
	case '&':
			{
				ttype='&';
				if( lookahead==fin ) ct = -1;  
				else 		ct = c[lookahead++];  
				col +=  lookahead == fin ?  0 : 1;
				if( ct == '&' )
				{
					peekc=0x20;   // the second char has been consumed
					return formula.TKAND;
				}
				peekc = ct;
				return ttype;
			}

	case '|':
			{
				ttype='|';
				if( lookahead==fin ) ct=-1;  
				else 		ct=c[lookahead++];  
				col +=  lookahead == fin ?  0 : 1;
				if( ct == '|' )
				{
					peekc=0x20;   // the second char has been consumed
					return formula.TKOR;
				}
				peekc = ct;
				return ttype;
			}
	// Any other char, including -1 at end of input, returns its own code; the blank left pending
	// makes the next call read on.
	default:
			ttype  = ct;
			peekc  = ' ';
			return ttype;
	   }
  }

// debug output
  public String toString()
    {
      return	"ttype="     + ttype 
	  		+"; sval="     + sval 
	  		+"; nval="     + nval 
	  		+"; lookahead="+lookahead
	    	+"; row="      +row+"\n\n"
	    	+c[lookahead];
    }

  public int Ln()
  { return row; }
  /**
   * The last token code becomes the pending character, replacing the one that was pending, and the
   * next getToken reads it as a character.
   */
  public void pushBack() {
  	peekc = ttype;
  }
  public int Col()
  { return col; }


   /**
    * A match writes the keyword's code into ttype as a side effect; true and false are keywords
    * too and return CONSTTRUE and CONSTFALSE.
    */
   private boolean isKeyword(String str)
   {
      String key;
 	  key = str;
      key = key.toLowerCase();

      Integer i;
      i = (Integer)keywords.get(key);

      if( i != null )
	  {
	     ttype =  i.intValue();
	  	 return true;
	  }	
	  else
	  {
	    return false;
	  }
   }
}
