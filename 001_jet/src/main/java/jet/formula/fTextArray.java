package jet.formula;

/** Formula type: an array (fArray) of LONGSTRING values. */
public class fTextArray extends fArray {
}
