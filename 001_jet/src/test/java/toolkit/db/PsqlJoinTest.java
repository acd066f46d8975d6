/*
 * Checks that a join written by writeObj and read back by readObj keeps its left outer kind, its
 * non-SQL-92 setting and its self-join mark.
 */
package toolkit.db;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** A join written by writeObj and read back by readObj. */
public class PsqlJoinTest {
	@Test
	public void outerJoinKeepsItsKindThroughWriteAndRead() throws Exception {
		PsqlJoin j = new PsqlJoin();
		j.strOperator = "=";
		j.setOuterJoin(4); // left
		j.setSql92(false);
		j.setSelfJoin(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PsqlObjectOutputStream os = new PsqlObjectOutputStream(bytes);
		j.writeObj(os);
		// Closing the stream pushes everything written into the byte array before it is read back.
		os.close();

		PsqlJoin r = new PsqlJoin();
		r.readObj(new PsqlObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), null));
		assertTrue(r.isLeftOuterJoin());
		assertFalse(r.isSql92());
		assertTrue(r.isSelfJoin());
	}
}
