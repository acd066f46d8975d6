package guitools.toolkit;

/**
 * One undoable edit of a TextComp: type 0 inserts text at start, 1 deletes [start, end) (text
 * holds what was removed), 2 replaces [start, end) with text.
 */
class TextDoAction
{
  int type;
  int start;
  int end;
  String text;

  /**
   * Values are stored as given; nothing here checks that type is 0 to 2 or that start <= end.
   */
  TextDoAction(int type, int start, int end, String text)
  {
    this.type = type;
    this.start = start;
    this.end = end;
    this.text = text;
  }
}
