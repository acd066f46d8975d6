package jet.formula;

/** Formula type: an array (fArray) of TIME values. */
public class fTimeArray extends fArray {
}
