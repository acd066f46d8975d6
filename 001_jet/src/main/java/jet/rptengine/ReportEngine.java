package jet.rptengine;

/** A report engine: the main engine of a run (JReportEngine). */
public interface ReportEngine {
}
