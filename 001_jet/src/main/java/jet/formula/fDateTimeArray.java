package jet.formula;

/** Formula type: an array (fArray) of DATETIME values. */
public class fDateTimeArray extends fArray {
}
