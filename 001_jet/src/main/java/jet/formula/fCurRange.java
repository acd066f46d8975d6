package jet.formula;

/** Formula type: a range (fRange) of CURRENCY values. */
public class fCurRange extends fRange {
}
