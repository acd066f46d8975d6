package jet.formula;

/** Formula type: an array (fArray) of STRING values. */
public class fStrArray extends fArray {
}
