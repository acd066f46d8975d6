package jet.formula;

/** Formula type: an array (fArray) of DATE values. */
public class fDateArray extends fArray {
}
