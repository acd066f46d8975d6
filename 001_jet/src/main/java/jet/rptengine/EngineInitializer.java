package jet.rptengine;

/** Prepares an engine run: parameters, formulas and queries of a report (JEngineInitializer). */
public interface EngineInitializer {
}
