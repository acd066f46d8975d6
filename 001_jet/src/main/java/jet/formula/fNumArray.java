package jet.formula;

/** Formula type: an array (fArray) of NUMBER values. */
public class fNumArray extends fArray {
}
