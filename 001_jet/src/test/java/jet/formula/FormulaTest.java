/*
 * Adds formulas to a catalog database, then has the universe parse them, turn them into Java,
 * compile and load them as one JavaFormula, and runs each through its callee. Formulas are added
 * before loadJavaFormula so the loaded class covers them; a bad formula instead makes
 * parseFormulas throw with the failed ones listed.
 */
package jet.formula;

import static org.junit.Assert.*;

import java.io.File;

import jet.Env;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Catalog formulas as the engine runs them: parsed, turned into Java, compiled with javac and
 * loaded by JetUUniverse.loadJavaFormula.
 */
public class FormulaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	JetUUniverse universe;
	JetUDatabase db = new JetUDatabase("DB", "db");

	@Before
	public void catalog() {
		Env.temporaryPath = tmp.getRoot().getPath() + File.separator;
		// the formula class is named after the catalog file, so no other test's class is reused
		universe = new JetUUniverse(Env.temporaryPath + "cat.cat");
		universe.add(db);
		db.InitAfterCreate();
	}

	JetUFormula add(String name, String expr) {
		JetUFormula f = new JetUFormula(name, "", expr);
		db.add(f);
		return f;
	}

	@Test
	public void compilesAndEvaluates() throws Exception {
		JetUFormula calc = add("Calc", "(1 + 2) * 4 - 10 / 4");
		JetUFormula text = add("Text", "string s = \"x\"; if (s + \"y\" == \"xy\") then \"a\" + \"b\" else \"c\"");
		JavaFormula jf = universe.loadJavaFormula();
		assertTrue(calc.isParsedOK());
		// (1 + 2) * 4 is 12 and 10 / 4 is 2.5, not 2, so the result 9.5 shows that division keeps
		// the fraction.
		assertEquals("9.5", calc.getRptFormula().execConstFML(jf).toString());
		assertEquals("ab", jf.schedule(text.getRptFormula().formulainfo.callee).toString());
	}

	@Test
	public void branchReturnQuotesAndNamesCompile() throws Exception {
		// The condition is true, so return x ends the formula with 4 and the trailing 7 is never
		// reached.
		JetUFormula ret = add("Ret", "integer x = 4; if (1 > 0) then return x; 7");
		// A single-quoted string holding double quotes, which the generated Java source has to
		// escape.
		JetUFormula quote = add("Quote", "'say \"hi\"'");
		// a name outside Latin-1 whose hash code is negative
		JetUFormula named = add("\u5355\u4ef7\u4e58\u6570\u91cf", "2 + 3");
		JavaFormula jf = universe.loadJavaFormula();
		assertEquals("4", jf.schedule(ret.getRptFormula().formulainfo.callee).toString());
		assertEquals("say \"hi\"", jf.schedule(quote.getRptFormula().formulainfo.callee).toString());
		assertEquals("5", jf.schedule(named.getRptFormula().formulainfo.callee).toString());
	}

	@Test
	public void syntaxErrorIsReported() {
		JetUFormula bad = add("Bad", "nosuch(2) + 1");
		try {
			db.parseFormulas(false);
			fail();
		} catch (ParseFormulaFailedException e) {
			FormulaSyntaxErrorException fe = (FormulaSyntaxErrorException) e.getFailedFormulas().elementAt(0);
			// Names come back in upper case, as does the unknown function in the message.
			assertEquals("BAD", fe.getName());
			assertTrue(fe.getMessage(), fe.getMessage().startsWith("BAD(1,9: syntax error: Unknown function NOSUCH"));
		}
		assertFalse(bad.isParsedOK());
	}
}
