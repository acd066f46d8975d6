/*
 * Parses where conditions with WhereClauseParser against a stub NameFinder. It checks the tree
 * shape, which side is local, and the SQL and formula renderings, then checks that errors are
 * reported through lastError and cleared by a later good parse.
 */
package toolkit.db.sql;

import static org.junit.Assert.*;

import jet.universe.psql.WhereClauseParser;

import org.junit.Test;

/** The where condition of a catalog query, parsed as RptPsqlQuery does it. */
public class WhereClauseTest {
	/** The catalog side: Total is a formula (local), other names are columns of table T. */
	static final NameFinder NF = new NameFinder() {
		// Sets the MappingName's type as a side effect: 1 for Total, 0 for anything else.
		public boolean isLocalName(MappingName n) {
			n.type = n.name.equals("Total") ? 1 : 0;
			return n.type == 1;
		}
		// @Qty is printed as T.QTY, for example.
		public String getFieldName(MappingName n) {
			return "T." + n.name.toUpperCase();
		}
		// The test uses no parameters or subqueries, so these return null.
		public String getParameterValue(String name) {
			return null;
		}
		public Object prepareSubquery(Subquery s) {
			return null;
		}
		public String getResolvedStatement(Subquery s) {
			return null;
		}
	};

	@Test
	public void parsesIntoTreeAndPrintsSql() {
		CritNode n = new WhereClauseParser(0).parse(NF,
				"@Name = 'O''Brien' and (@Qty >= 1.5 OR NOT @Id IN (1, 2)) OR @Total < -3");
		// AND binds tighter than OR, so the root OR holds the AND on the left and the Total
		// comparison on the right; the parentheses become a PAREN node.
		assertEquals(CritNode.OR, n.type);
		assertEquals(CritNode.AND, n.left.type);
		assertEquals(CritNode.PAREN, n.left.right.type);
		assertEquals(CritNode.OR, n.left.right.left.type);
		assertEquals(CritNode.NOT, n.left.right.left.right.type);
		// The left side names only columns; the right side names the local Total.
		assertFalse(n.left.isLocal(NF));
		assertTrue(n.right.isLocal(NF));
		assertEquals("T.NAME = 'O''Brien' AND (T.QTY >= 1.5 OR NOT T.ID IN (1,2)) OR T.TOTAL < -3", n.toString());
		// The formula form uses ==, && and ||, and double quotes with the doubled single quote
		// undone.
		assertEquals("@Name == \"O'Brien\" && (@Qty >= 1.5 || !@Id IN (1,2)) || @Total < -3", n.toFmlString());
	}

	@Test
	public void invalidConditionGivesParseError() {
		WhereClauseParser p = new WhereClauseParser(0);
		assertNull(p.parse(NF, "@a = 1 AND"));
		// The text is 10 characters long, so end of input is reported at column 11.
		assertEquals("Encountered \"<EOF>\" at column 11", p.lastError.getMessage());
		assertNull(p.parse(NF, "@a = 'x"));
		assertTrue(p.lastError.getMessage().startsWith("Unterminated string"));
		assertNotNull(p.parse(NF, "@a = 1"));
		assertNull(p.lastError);
	}
}
