package jet.util;

/**
 * Listens to the refreshes of a rich-text panel.
 */
public interface RefreshListener {
}
