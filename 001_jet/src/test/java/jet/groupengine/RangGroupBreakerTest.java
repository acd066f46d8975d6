/*
 * A "not in" rule over a and c, with one more group name than rules: b is outside the list, so it
 * meets the rule and gets group NotA with order 0, while a fails the rule and falls to the last
 * name, Other, with order 1.
 */
package jet.groupengine;

import static org.junit.Assert.*;

import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;

import org.junit.Test;

/** The rules of a specified-order group: the first rule a value meets names its group. */
public class RangGroupBreakerTest {
	@Test
	public void notInRuleLeavesListedValuesToOthers() {
		DbColDesc name = new DbColDesc("NAME", Types.VARCHAR, 8, 0, 1);
		Record r = new DbRecordModel(new DbColDesc[] {name}, null).createRecord();
		RangGroupBreaker b = new RangGroupBreaker(new GroupModel(name, null, 0, 0));
		b.setProperties(new int[] {RangGroupBreaker.getOperatorByName("not in")},
				new String[] {"NotA", "Other"}, new String[][] {{"a", "c"}});
		((DbChar) r.getCell(0)).set("b");
		assertEquals("NotA", b.execGroupName(r).toString());
		assertEquals("0", b.execOrderValue(r).toString());
		((DbChar) r.getCell(0)).set("a");
		assertEquals("Other", b.execGroupName(r).toString());
		assertEquals("1", b.execOrderValue(r).toString());
	}
}
