package jet.formula;

/** Formula type: an array (fArray) of CURRENCY values. */
public class fCurArray extends fArray {
}
