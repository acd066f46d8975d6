package jet.formula;

/** Formula type: a range (fRange) of DATE values. */
public class fDateRange extends fRange {
}
