/*
 * Wraps a vector that JCTAggregater fills with AggDesc entries.
 */
package jet.rptengine;

import java.util.Vector;

class AggregaterDesc {
	Vector descs;
}
