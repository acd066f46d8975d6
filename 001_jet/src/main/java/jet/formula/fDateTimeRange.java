package jet.formula;

/** Formula type: a range (fRange) of DATETIME values. */
public class fDateTimeRange extends fRange {
}
