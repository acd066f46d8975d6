package guitools.toolkit;

/**
 * Told by a Ruler about its cursors being caught, dragged and dropped; a false answer refuses.
 */
public interface RulerActionListener
{
  /**
   * Every call passes the Ruler and the cursor it concerns; pos is the position the call refers
   * to.
   */
  public boolean catchInRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

  public boolean prepareDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

  public boolean dragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

  public boolean overDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);

  /**
   * Concerns two cursors at once, srcCursor and desCursor; false refuses as for the others.
   */
  public boolean unionRulerCursor(Ruler ruler, RulerCursor srcCursor, RulerCursor desCursor, int pos);
}
