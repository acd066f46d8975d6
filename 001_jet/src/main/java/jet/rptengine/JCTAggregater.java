/*
 * Collects Aggregation objects for the cross tab and runs each one on every record. It returns one
 * value per set passed to addAggs, in the order the sets were added. addAggs removes duplicates by
 * reusing existing instances and stores each aggregation's index in calIndex, which getResults and
 * clone use to find them. reset and aggregate(DbValueable[]) throw.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.CTAggregater;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.util.DbRecordable;
import jet.util.DbValueable;

public class JCTAggregater implements CTAggregater {
	Vector aggs;
	/**
	 * Created on the first addAggs call and shared by clones, so getResults needs at least one
	 * prior addAggs call.
	 */
	AggregaterDesc aggDesc;

	public void reset() {
		throw new RuntimeException("Not implemented!");
	}

	public void aggregate(DbRecordable tr) {
		int sz = aggs.size();
		for (int i = 0; i < sz; i++)
			((Aggregation) aggs.elementAt(i)).exec((Record) tr);
	}

	public void aggregate(DbValueable[] values) {
		throw new RuntimeException("Not implemented!");
	}

	public JCTAggregater() {
		aggs = new Vector(10);
	}

	public JCTAggregater(int sz) {
		aggs = new Vector(sz);
	}

	public void addAggs(Aggregation[] aggs1) {
		// Walks the array backwards; an aggregation already present, found through indexOf, is
		// replaced in the caller's array by the stored instance, so both share one accumulator.
		for (int i = aggs1.length - 1; i >= 0; i--) {
			int idx = aggs.indexOf(aggs1[i]);
			if (idx == -1) {
				aggs.addElement(aggs1[i]);
				aggs1[i].getAggDesc().calIndex = aggs.size() - 1;
			} else
				aggs1[i] = (Aggregation) aggs.elementAt(idx);
		}
		// Only the descriptor of aggs1[0] is recorded. On the first call aggDesc is null, and the
		// exception leads to creating it. An empty array throws again from the catch block.
		try {
			aggDesc.descs.addElement(aggs1[0].getAggDesc());
		} catch (Exception e) {
			aggDesc = new AggregaterDesc();
			aggDesc.descs = new Vector(10);
			aggDesc.descs.addElement(aggs1[0].getAggDesc());
		}

	}

	public DbValueable[] getResults() {
		int sz = aggDesc.descs.size();
		DbValue[] values = new DbValue[sz];
		// calIndex picks the stored aggregation whose value goes into slot i.
		for (int i = 0; i < sz; i++)
			values[i] = ((Aggregation) aggs.elementAt(((AggDesc) aggDesc.descs.elementAt(i)).calIndex)).getValue();
		return values;
	}

	public Object clone() {
		int sz = aggs.size();
		JCTAggregater cloned = null;
		cloned = new JCTAggregater(sz);
		// The descriptor list is shared with the clone; each aggregation is cloned.
		cloned.aggDesc = this.aggDesc;
		for (int i = 0; i < sz; i++) {
			Aggregation a = (Aggregation) ((Aggregation) aggs.elementAt(i)).clone();
			cloned.aggs.addElement(a);
			if (a instanceof CompondAggregation) {
				Aggregation[] aggs1 = ((CompondAggregation) a).getUsedAggs();
				// Index 0 is left as cloned. Each later used aggregation is replaced by the
				// clone's own copy at its calIndex, which must not be past i, since cloned.aggs
				// holds only entries 0 to i at this point.
				for (int j = 1; j < aggs1.length; j++) {
					AggDesc ad = aggs1[j].getAggDesc();
					aggs1[j] = (Aggregation) cloned.aggs.elementAt(ad.calIndex);
				}
			}
		}
		return cloned;
	}
}
