/*
 * Turns the text of a WHERE search condition into a CritNode tree by recursive descent. tokenize
 * first splits the whole string into a Vector of Tokens that ends in one EOF token, and pos then
 * walks that vector as every parse method reads through peek, accept and expect. OR binds weaker
 * than AND, and AND weaker than NOT. Predicates are built over row values, and row values over a
 * chain of terms, factors and primaries. Where a "(" could open either a condition or a value, the
 * parser tries the condition first and rewinds pos when that fails. parse catches each
 * ParseException, keeps it in lastError and returns null.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * Parses the search condition of a WHERE clause into a CritNode tree. Names are written as
 * columns (tab.col, "quoted"), as "@name" (fields, formulas and parameters of the catalog,
 * resolved by the NameFinder) or ":name" (report parameters); a subquery is "@QueryName", also in
 * parentheses. Supported: AND, OR, NOT, comparisons (also with ALL, ANY, SOME), BETWEEN, IN, LIKE
 * ... ESCAPE, IS NULL, EXISTS, UNIQUE, MATCH, arithmetic and || on values, aggregate and scalar
 * function calls, strings, numbers and JDBC escapes ({d '...'}).
 */
public class WCParser {
	/**
	 * Token kinds stored in Token.kind; each value is also the index of its name in tokenImage.
	 */
	public static final int EOF = 0;
	public static final int IDENTIFIER = 1;
	public static final int QUOTED_IDENTIFIER = 2;
	public static final int STRING = 3;
	public static final int NUMBER = 4;
	public static final int SYMBOL = 5;
	public static final int ESCAPE = 6;

	public static final String[] tokenImage = {"<EOF>", "<IDENTIFIER>", "<QUOTED_IDENTIFIER>", "<STRING>",
			"<NUMBER>", "<SYMBOL>", "<ESCAPE>"};

	/**
	 * Tried in order with startsWith, so each two-character symbol comes before its one-character
	 * prefix: with "<" first, "a <= b" would lex as "<" followed by "=".
	 */
	private static final String[] SYMBOLS = {"<=", ">=", "<>", "!=", "||", "(", ")", ",", ".", "+", "-", "*", "/",
			"=", "<", ">", "@", ":", "?"};
	/**
	 * Space-padded lists searched with indexOf(" " + word + " "), so only whole words match: " SUM
	 * " is found, " SU " is not.
	 */
	private static final String SET_FUNCTIONS = " COUNT SUM AVG MIN MAX ";
	private static final String COMP_OPS = " = <> != < > <= >= ";

	protected int parserType;
	/** The error of the last parse that failed, else null. */
	public ParseException lastError = null;

	/**
	 * Token list of the current parse and the read position in it; tokenize resets both, so one
	 * parser instance handles one parse at a time.
	 */
	private Vector tokens;
	private int pos;

	public WCParser(int parserType) {
		this.parserType = parserType;
	}

	/**
	 * The tree of the condition with its names resolved through nf (when given), or null when the
	 * condition is not valid (lastError tells why).
	 */
	public CritNode parse(NameFinder nf, String whereClause) {
		try {
			tokenize(whereClause);
			CritNode n = searchCondition();
			// Text left over after a complete condition, as in "a = 1 b", makes the whole parse
			// fail.
			if (peek().kind != EOF)
				throw error();
			// The walk with nf runs only once the whole condition has parsed, and its boolean
			// result is not used.
			if (nf != null)
				n.isLocal(nf);
			lastError = null;
			return n;
		} catch (ParseException e) {
			lastError = e;
			return null;
		}
	}

	// ---------------------------------------------------------------- tokens

	private void tokenize(String s) throws ParseException {
		// Each call starts a fresh token list and rewinds pos, so the same parser can be reused.
		tokens = new Vector();
		pos = 0;
		int i = 0, n = s.length();
		while (true) {
			while (i < n && Character.isWhitespace(s.charAt(i)))
				i++;
			Token t = new Token();
			t.beginLine = t.endLine = 1;
			t.beginColumn = i + 1;
			// The list always ends in exactly one EOF token with an empty image, which peek and
			// next rely on to never read past the end.
			if (i >= n) {
				t.kind = EOF;
				t.image = "";
				tokens.addElement(t);
				return;
			}
			char c = s.charAt(i);
			int j = i + 1;
			if (c == '\'' || c == '"') {
				// Scans to the closing quote, and a doubled quote counts as an escaped one: the
				// j++ inside the condition (always true as >= 0) skips its first half. In 'it''s'
				// the scan stops at the last quote.
				while (j < n && (s.charAt(j) != c || (j + 1 < n && s.charAt(j + 1) == c && j++ >= 0)))
					j++;
				// Running off the end fails; for 'abc the message is "Unterminated string at
				// column 1".
				if (j >= n)
					throw new ParseException("Unterminated " + (c == '"' ? "name" : "string") + " at column " + (i + 1));
				j++;
				t.kind = c == '"' ? QUOTED_IDENTIFIER : STRING;
			} else if (c == '{') {
				// A JDBC escape such as {d '...'} becomes one token, up to and including the first
				// '}'.
				j = s.indexOf('}', i);
				if (j < 0)
					throw new ParseException("Unterminated escape at column " + (i + 1));
				j++;
				t.kind = ESCAPE;
			} else if (Character.isDigit(c) || (c == '.' && j < n && Character.isDigit(s.charAt(j)))) {
				while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.'))
					j++;
				if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E')) {
					j++;
					if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-'))
						j++;
					while (j < n && Character.isDigit(s.charAt(j)))
						j++;
				}
				t.kind = NUMBER;
			} else if (Character.isLetter(c) || c == '_') {
				// Identifiers may go on with letters, digits, _, $ or #; keywords such as AND
				// arrive as IDENTIFIER tokens and are only recognised later by isKw.
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0))
					j++;
				t.kind = IDENTIFIER;
			} else {
				t.kind = SYMBOL;
				// j stays -1 until a symbol matches, and the first match in SYMBOLS order wins.
				j = -1;
				for (int k = 0; k < SYMBOLS.length && j < 0; k++)
					if (s.startsWith(SYMBOLS[k], i))
						j = i + SYMBOLS[k].length();
				if (j < 0)
					throw new ParseException("Unexpected character '" + c + "' at column " + (i + 1));
			}
			t.image = s.substring(i, j);
			t.endColumn = j;
			// Chains each token to the one before it through next; the EOF token is appended
			// without being linked.
			if (!tokens.isEmpty())
				((Token) tokens.lastElement()).next = t;
			tokens.addElement(t);
			i = j;
		}
	}

	private Token peek() {
		return (Token) tokens.elementAt(pos);
	}

	/**
	 * Looks ahead without moving; past the end it returns the final EOF token instead of throwing.
	 */
	private Token peek(int ahead) {
		return (Token) tokens.elementAt(Math.min(pos + ahead, tokens.size() - 1));
	}

	/**
	 * Does not move past EOF, so reading at the end keeps returning the EOF token.
	 */
	private Token next() {
		Token t = peek();
		if (t.kind != EOF)
			pos++;
		return t;
	}

	/**
	 * Builds the error for the current token but does not throw it; callers write throw error().
	 */
	private ParseException error() {
		Token t = peek();
		return new ParseException("Encountered \"" + (t.kind == EOF ? tokenImage[EOF] : t.image) + "\" at column "
				+ t.beginColumn);
	}

	private boolean isSym(Token t, String s) {
		return t.kind == SYMBOL && t.image.equals(s);
	}

	/**
	 * Keywords are case-insensitive identifiers, so "and" matches AND, while a quoted "AND" is a
	 * QUOTED_IDENTIFIER and never a keyword.
	 */
	private boolean isKw(Token t, String kw) {
		return t.kind == IDENTIFIER && t.image.equalsIgnoreCase(kw);
	}

	private boolean accept(String sym) {
		if (!isSym(peek(), sym))
			return false;
		pos++;
		return true;
	}

	private boolean acceptKw(String kw) {
		if (!isKw(peek(), kw))
			return false;
		pos++;
		return true;
	}

	private void expect(String sym) throws ParseException {
		if (!accept(sym))
			throw error();
	}

	private void expectKw(String kw) throws ParseException {
		if (!acceptKw(kw))
			throw error();
	}

	/**
	 * Returns the image as written, with the quotes of a quoted name; callers pass it through
	 * SqlTools.removeQuotes for the bare name.
	 */
	private String name() throws ParseException {
		Token t = peek();
		if (t.kind != IDENTIFIER && t.kind != QUOTED_IDENTIFIER)
			throw error();
		next();
		return t.image;
	}

	// ---------------------------------------------------------------- conditions

	private CritNode searchCondition() throws ParseException {
		// Builds left-leaning trees: a OR b OR c becomes OR(OR(a, b), c).
		CritNode l = boolTerm();
		while (acceptKw("OR"))
			l = new CritNode(CritNode.OR, l, boolTerm());
		return l;
	}

	private CritNode boolTerm() throws ParseException {
		CritNode l = boolFactor();
		while (acceptKw("AND"))
			l = new CritNode(CritNode.AND, l, boolFactor());
		return l;
	}

	private CritNode boolFactor() throws ParseException {
		// NOT covers only the next boolFactor, so NOT a AND b becomes AND(NOT a, b).
		if (acceptKw("NOT"))
			return new CritNode(CritNode.NOT, boolFactor(), null);
		if (isSym(peek(), "(")) {
			// A parenthesised condition, unless the parentheses only open a value.
			int mark = pos;
			// In (a + 1) > 2 the inner a + 1 is not a condition, so the ParseException is caught
			// here and predicate rereads the parentheses as a value.
			try {
				next();
				CritNode c = searchCondition();
				expect(")");
				// A comparison, arithmetic or predicate word after ')' means the parentheses
				// opened a value, so the parsed condition is dropped and the text is reread.
				if (!continuesPredicate(peek()))
					return new CritNode(CritNode.PAREN, c, null);
			} catch (ParseException e) {
			}
			// Rewinds to the saved '(' after both a failed attempt and a rejected one.
			pos = mark;
		}
		return new CritNode(predicate());
	}

	/**
	 * Decides whether the token after ')' can extend a value or a predicate, such as > in (a) > 1
	 * or BETWEEN in (a) BETWEEN 1 AND 2.
	 */
	private boolean continuesPredicate(Token t) {
		if (t.kind == SYMBOL)
			return COMP_OPS.indexOf(" " + t.image + " ") >= 0 || "+-*/||".indexOf(t.image) >= 0;
		return isKw(t, "NOT") || isKw(t, "BETWEEN") || isKw(t, "IN") || isKw(t, "LIKE") || isKw(t, "IS")
				|| isKw(t, "MATCH");
	}

	private Predicate predicate() throws ParseException {
		Predicate p = new Predicate();
		if (acceptKw("EXISTS")) {
			PredicateExists e = new PredicateExists();
			e.subqry = subquery();
			p.obj = e;
			return p;
		}
		if (acceptKw("UNIQUE")) {
			PredicateUnique u = new PredicateUnique();
			u.subqry = subquery();
			p.obj = u;
			return p;
		}
		RowValueConstructor rv = rowValue();
		// A NOT here may only negate BETWEEN, IN or LIKE; before any other word the parse throws.
		boolean not = acceptKw("NOT");
		if (acceptKw("BETWEEN")) {
			p.bNot = not;
			p.between = rv;
			p.low = rowValue();
			// The AND of BETWEEN is taken here, so boolTerm never reads it as a boolean AND.
			expectKw("AND");
			p.high = rowValue();
		} else if (acceptKw("IN")) {
			PredicateIn in = new PredicateIn();
			in.rowVal = rv;
			in.bNot = not;
			// A '(' not followed by '@' opens a list of values; (@Q) and @Q name a subquery.
			if (isSym(peek(), "(") && !isSym(peek(1), "@")) {
				next();
				do
					in.addElement(valueExpression());
				while (accept(","));
				expect(")");
			} else
				in.subqry = subquery();
			p.obj = in;
		} else if (acceptKw("LIKE")) {
			PredicateLike like = new PredicateLike();
			like.bNot = not;
			// LIKE needs a single value on its left, so valueOf rejects a row list, NULL or
			// DEFAULT.
			like.charVal1 = new CharValueExpression(valueOf(rv));
			like.charVal2 = new CharValueExpression(valueExpression());
			if (acceptKw("ESCAPE"))
				like.charVal3 = new CharValueExpression(valueExpression());
			p.obj = like;
		} else if (not) {
			throw error();
		} else if (acceptKw("IS")) {
			PredicateNull pn = new PredicateNull();
			pn.rowVal = rv;
			// For IS NOT NULL the NOT follows IS, so it is read here, not by the check before
			// BETWEEN.
			pn.bNot = acceptKw("NOT");
			expectKw("NULL");
			p.obj = pn;
		} else if (acceptKw("MATCH")) {
			PredicateMatch m = new PredicateMatch();
			m.rowVal = rv;
			m.unique = acceptKw("UNIQUE");
			// The optional PARTIAL or FULL is stored upper-cased, so full becomes FULL.
			if (isKw(peek(), "PARTIAL") || isKw(peek(), "FULL"))
				m.range = next().image.toUpperCase();
			m.subqry = subquery();
			p.obj = m;
		} else if (peek().kind == SYMBOL && COMP_OPS.indexOf(" " + peek().image + " ") >= 0) {
			CompOprt op = new CompOprt(next().image);
			if (isKw(peek(), "ALL") || isKw(peek(), "ANY") || isKw(peek(), "SOME")) {
				PredicateQuantified q = new PredicateQuantified();
				q.rowVal = rv;
				q.operator = op;
				q.quantifier = next().image.toUpperCase();
				q.subqry = subquery();
				p.obj = q;
			} else {
				PredicateComparison c = new PredicateComparison();
				c.rowVal1 = rv;
				c.operator = op;
				c.rowVal2 = rowValue();
				p.obj = c;
			}
		} else
			throw error();
		return p;
	}

	/**
	 * Only a one-element row value holding a value expression gives a value; NULL, DEFAULT or a
	 * list throws.
	 */
	private ValueExpression valueOf(RowValueConstructor rv) throws ParseException {
		if (rv.type != RowValueConstructor.Element
				|| ((RowValueConstructorElement) rv.obj).type != RowValueConstructorElement.ValExp)
			throw error();
		return ((RowValueConstructorElement) rv.obj).valExp;
	}

	/**
	 * "@QueryName", optionally in parentheses.
	 */
	private Subquery subquery() throws ParseException {
		// Takes both @Q and (@Q); the ')' is required only when '(' was read.
		boolean paren = accept("(");
		expect("@");
		Subquery s = new Subquery();
		s.name = SqlTools.removeQuotes(name());
		if (paren)
			expect(")");
		return s;
	}

	// ---------------------------------------------------------------- values

	private RowValueConstructor rowValue() throws ParseException {
		RowValueConstructor r = new RowValueConstructor();
		if (isSym(peek(), "(")) {
			// (a, b, ...) is a list; a single parenthesised value is an element.
			int mark = pos;
			// After '(' one element is read, and only a following ',' makes a list, as in (a, b).
			next();
			RowValueConstructorElement first = element();
			if (accept(",")) {
				RowValueConstructorList list = new RowValueConstructorList();
				list.elements.addElement(first);
				do
					list.elements.addElement(element());
				while (accept(","));
				expect(")");
				r.type = RowValueConstructor.List;
				r.obj = list;
				return r;
			}
			// For a single value such as (a + 1), rewinds to '(' so element reads the parentheses
			// through primary.
			pos = mark;
		}
		r.type = RowValueConstructor.Element;
		r.obj = element();
		return r;
	}

	private RowValueConstructorElement element() throws ParseException {
		RowValueConstructorElement e = new RowValueConstructorElement();
		// NULL and DEFAULT are keywords only here; inside an expression they are read as column
		// names.
		if (acceptKw("NULL"))
			e.type = RowValueConstructorElement.Null;
		else if (acceptKw("DEFAULT"))
			e.type = RowValueConstructorElement.Default;
		else
			e.valExp = valueExpression();
		return e;
	}

	/**
	 * Always wraps the chain as a NumericValue, even for strings and ||: a term, then moreTerms.
	 */
	private ValueExpression valueExpression() throws ParseException {
		ValueExpression v = new ValueExpression();
		v.type = ValueExpression.NumericValue;
		NumericValueExpression n = new NumericValueExpression();
		n.term = term();
		n.numExp1 = moreTerms();
		v.obj = n;
		return v;
	}

	/**
	 * Right-recursive: a + b - c is term a followed by the chain (+ b, (- c)), and || sits at the
	 * same level as + and -.
	 */
	private NumericValueExpression1 moreTerms() throws ParseException {
		Token t = peek();
		if (!isSym(t, "+") && !isSym(t, "-") && !isSym(t, "||"))
			return null;
		NumericValueExpression1 n = new NumericValueExpression1();
		n.op = next().image;
		n.term = term();
		n.numExp1 = moreTerms();
		return n;
	}

	private Term term() throws ParseException {
		Term t = new Term();
		t.fct = factor();
		t.term1 = moreFactors();
		return t;
	}

	private Term1 moreFactors() throws ParseException {
		if (!isSym(peek(), "*") && !isSym(peek(), "/"))
			return null;
		Term1 t = new Term1();
		t.op = next().image;
		t.fct = factor();
		t.term1 = moreFactors();
		return t;
	}

	/**
	 * An optional sign belongs to the factor; a NUMBER is kept as its text, and anything else is
	 * read as a primary.
	 */
	private Factor factor() throws ParseException {
		Factor f = new Factor();
		if (isSym(peek(), "+") || isSym(peek(), "-"))
			f.sign = next().image;
		NumericPrimary np = new NumericPrimary();
		if (peek().kind == NUMBER) {
			np.type = NumericPrimary.NumLit;
			np.obj = next().image;
		} else {
			np.type = NumericPrimary.ValuePrimary;
			np.obj = primary();
		}
		f.prim = np;
		return f;
	}

	private ValueExpressionPrimary primary() throws ParseException {
		ValueExpressionPrimary v = new ValueExpressionPrimary();
		Token t = peek();
		// Strings, JDBC escapes and ? markers become literals that keep their text as written,
		// quotes included.
		if (t.kind == STRING || t.kind == ESCAPE || isSym(t, "?")) {
			v.type = ValueExpressionPrimary.Lit;
			v.obj = new Literal(next().image);
		} else if (accept("(")) {
			v.type = ValueExpressionPrimary.ValExp;
			v.obj = valueExpression();
			expect(")");
		} else if (accept("@")) {
			v.type = ValueExpressionPrimary.MapName;
			v.obj = new MappingName(SqlTools.removeQuotes(name()));
		} else if (accept(":")) {
			v.type = ValueExpressionPrimary.Parameter;
			v.obj = SqlTools.removeQuotes(name());
		} else if (t.kind == IDENTIFIER && isSym(peek(1), "(")) {
			String fname = next().image;
			next();
			// COUNT, SUM, AVG, MIN and MAX match case-insensitively and are stored upper-cased;
			// COUNT(*) leaves arg null, and a leading ALL is read and dropped.
			if (SET_FUNCTIONS.indexOf(" " + fname.toUpperCase() + " ") >= 0) {
				SetFunction f = new SetFunction();
				f.name = fname.toUpperCase();
				if (!accept("*")) {
					f.distinct = acceptKw("DISTINCT");
					if (!f.distinct)
						acceptKw("ALL");
					f.arg = valueExpression();
				}
				v.type = ValueExpressionPrimary.SetFunc;
				v.obj = f;
			} else {
				OtherFunction f = new OtherFunction();
				f.name = fname;
				// An empty call f() is allowed; otherwise the arguments are comma-separated.
				if (!isSym(peek(), ")"))
					do
						f.args.addElement(valueExpression());
					while (accept(","));
				v.type = ValueExpressionPrimary.OtherFunc;
				v.obj = f;
			}
			// This single ')' closes both aggregates and other calls.
			expect(")");
		} else {
			// tab.col, owner.tab.col or col
			String col = name();
			String tab = null;
			// Every name before the last dot goes into the table part: owner.tab.col gives tab
			// "owner.tab" and column "col", with any quotes kept.
			while (accept(".")) {
				tab = tab == null ? col : tab + "." + col;
				col = name();
			}
			v.type = ValueExpressionPrimary.ColRef;
			v.obj = new ColumnReference(tab, col);
		}
		return v;
	}
}
