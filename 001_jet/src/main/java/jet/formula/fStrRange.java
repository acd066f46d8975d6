package jet.formula;

/** Formula type: a range (fRange) of STRING values. */
public class fStrRange extends fRange {
}
