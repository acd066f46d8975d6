package jet.formula;

/** Formula type: an array (fArray) of BOOLEAN values. */
public class fBoolArray extends fArray {
}
