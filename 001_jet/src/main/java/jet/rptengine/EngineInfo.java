package jet.rptengine;

/** A report engine seen as the source of run information. */
public interface EngineInfo {
}
