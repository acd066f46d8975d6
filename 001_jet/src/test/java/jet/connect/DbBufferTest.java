/*
 * Fills a DbBuffer with more rows than its memory pages hold, so most spill to a temporary file
 * under Env.temporaryPath, then reads them back in order and checks each cell, including NULLs,
 * decimals, binaries and tinyints. The buffer is finished before any read, restart rewinds it, and
 * clearMem removes the file.
 */
package jet.connect;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Types;

import jet.Env;
import jet.exception.EndOfRecordsException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbBufferTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rowsBeyondMemoryPagesReadBackInOrder() throws Exception {
		// The spill file is made under this path, so pointing it at the test's own folder lets the
		// file count be checked.
		Env.temporaryPath = tmp.getRoot().getPath() + File.separator;
		DbRecordModel m = new DbRecordModel(new DbColDesc[] {new DbColDesc("N", Types.INTEGER, 10, 0, 1),
				new DbColDesc("S", Types.VARCHAR, 8, 0, 1), new DbColDesc("D", Types.DECIMAL, 10, 2, 1)}, null);
		// 4 rows a page, 2 pages in memory: 30 rows go mostly to the temporary file
		DbBuffer b = new DbBuffer(true, m, 0, 4, 2);
		// One record is reused for every row, so the test relies on addRecord keeping the values
		// as they stood when it was called.
		Record r = m.createRecord();
		for (int i = 0; i < 30; i++) {
			((DbInteger) r.getCell(0)).set(i);
			((DbChar) r.getCell(1)).set(i % 5 == 0 ? null : "r" + i);
			((DbDecimal) r.getCell(2)).set(BigDecimal.valueOf(-i, 2));
			b.addRecord(r);
		}
		b.finish();
		// Exactly one temporary file holds the rows beyond the two memory pages.
		assertEquals(1, tmp.getRoot().list().length);
		Record q = m.createRecord();
		// The second pass checks that restart goes back to row 0, with the spilled rows read
		// again.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < 30; i++) {
				b.nextRecord(q);
				assertEquals(i + "", q.getCell(0).toString());
				assertEquals(i % 5 == 0, q.getCell(1).isNull());
				if (i % 5 != 0)
					assertEquals("r" + i, q.getCell(1).toString());
				assertEquals(BigDecimal.valueOf(-i, 2), ((DbDecimal) q.getCell(2)).value);
			}
			try {
				b.nextRecord(q);
				fail();
			} catch (EndOfRecordsException e) {
			}
			assertTrue(b.restart());
		}
		b.clearMem();
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void binaryAndTinyIntRowsReadBackFromFile() throws Exception {
		Env.temporaryPath = tmp.getRoot().getPath() + File.separator;
		DbRecordModel m = new DbRecordModel(new DbColDesc[] {new DbColDesc("B", Types.BINARY, 2, 0, 1),
				new DbColDesc("T", Types.TINYINT, 3, 0, 1), new DbColDesc("N", Types.INTEGER, 10, 0, 1)}, null);
		// 4 rows a page, 1 page in memory: every third binary is NULL, the tinyints run from 250 down
		DbBuffer b = new DbBuffer(true, m, 0, 4, 1);
		Record r = m.createRecord();
		for (int i = 0; i < 12; i++) {
			if (i % 3 == 0)
				r.getCell(0).setNull();
			else
				((DbBinary) r.getCell(0)).set(new byte[] {(byte) i, 7});
			((DbTinyInt) r.getCell(1)).setValue(String.valueOf(250 - i));
			((DbInteger) r.getCell(2)).set(i);
			b.addRecord(r);
		}
		b.finish();
		Record q = m.createRecord();
		for (int i = 0; i < 12; i++) {
			b.nextRecord(q);
			assertEquals(i % 3 == 0, q.getCell(0).isNull());
			if (i % 3 != 0)
				assertArrayEquals(new byte[] {(byte) i, 7}, ((DbBinary) q.getCell(0)).get());
			// The tinyints run from 250 down to 239, above the signed byte maximum of 127, so
			// reading back 250 shows the value is not taken as a signed byte.
			assertEquals(250 - i + "", q.getCell(1).toString());
			assertEquals(i + "", q.getCell(2).toString());
		}
	}
}
