package jet.formula;

/** Formula type: an array (fArray) of BINARY values. */
public class fBinaryArray extends fArray {
}
