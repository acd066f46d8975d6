package jet.formula;

/** Formula type: a range (fRange) of INTEGER values. */
public class fIntRange extends fRange {
}
