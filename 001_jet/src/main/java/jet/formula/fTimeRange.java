package jet.formula;

/** Formula type: a range (fRange) of TIME values. */
public class fTimeRange extends fRange {
}
