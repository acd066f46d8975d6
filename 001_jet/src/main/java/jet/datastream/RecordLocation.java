package jet.datastream;

/** A result object that knows the record it was created from (JRObjectResult). */
public interface RecordLocation {
}
