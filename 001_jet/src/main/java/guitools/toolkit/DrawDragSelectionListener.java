package guitools.toolkit;

/**
 * Marks a board that draws a rubber band while the mouse drags a selection.
 */
public interface DrawDragSelectionListener
{
}
