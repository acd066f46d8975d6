package jet.formula;

/** Formula type: a range (fRange) of BOOLEAN values. */
public class fBoolRange extends fRange {
}
