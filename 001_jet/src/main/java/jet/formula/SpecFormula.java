/*
 * Computes a date bucket for each record: exec reads the date in the target column and writes the
 * result of the ForEach function chosen by the func code into this formula's cell. setTarget must
 * supply the source column before exec runs, and the output column comes from setColDesc.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;

public class SpecFormula extends JetRptFormula {

	/**
	 * Function code: -1 leaves the cell unchanged, 10 to 16 select the day, week, half-month,
	 * month, quarter, half-year and year functions, and any other value makes exec throw an Error.
	 */
	int func = -1;
	DbColDesc target;

    public void exec(JavaFormula func) {
			DbValue cell = func.rec.getCell(coldesc);
			Object value = null;
			try {	
				// If the target's cached index is out of range for this record, it is found again
				// by column name in the record model and the read is retried.
				value = func.rec.getCell(target);
			} catch (ArrayIndexOutOfBoundsException oob) {
				target.setColIndex(
						func.rec.getRecordModel().indexOfCell(target.getColName()));
				value = func.rec.getCell(target);	
			}
			switch (this.func) {
				case -1: 
					break;
				case 10: 
						((DbDateTime)cell).set(func.formulafunctions.ForEachDay((DbDateTime)value).get()); break;
				case 11:
						((DbDateTime)cell).set(func.formulafunctions.ForEachWeek((DbDateTime)value).get()); break;
				case 12:
						((DbDateTime)cell).set(func.formulafunctions.ForEachHalfMonth((DbDateTime)value).get()); break;
				case 13: 
						((DbDateTime)cell).set(func.formulafunctions.ForEachMonth((DbDateTime)value).get()); break;
				case 14: 
						((DbDateTime)cell).set(func.formulafunctions.ForEachQuarter((DbDateTime)value).get()); break;
				case 15: 
						((DbDateTime)cell).set(func.formulafunctions.ForEachHalfYear((DbDateTime)value).get()); break;
				case 16: 
						((DbDateTime)cell).set(func.formulafunctions.ForEachYear((DbDateTime)value).get()); break;
				default: throw new Error("Unsupported function : "+this.func);
			}
	}

	public void setTarget(DbColDesc target) {
		this.target = target;
	}

	public SpecFormula() {}

	public SpecFormula(int func) {
		this.func = func;
	}

	public DbColDesc getColDesc() {
		return this.coldesc;
	}

	public void setColDesc(DbColDesc coldesc) {
		this.coldesc = coldesc;
	}
}
