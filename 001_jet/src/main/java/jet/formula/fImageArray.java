package jet.formula;

/** Formula type: an array (fArray) of IMAGE values. */
public class fImageArray extends fArray {
}
