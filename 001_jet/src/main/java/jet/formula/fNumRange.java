package jet.formula;

/** Formula type: a range (fRange) of NUMBER values. */
public class fNumRange extends fRange {
}
