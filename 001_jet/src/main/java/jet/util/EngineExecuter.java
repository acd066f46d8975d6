package jet.util;

/**
 * The one who runs a report engine; handed to the JURLEngineExecuter that a report's event URL
 * names.
 */
public interface EngineExecuter {
}
