package guitools.toolkit;

/**
 * Something that a FindDlg searches.
 */
public interface Find
{
  /**
   * Finds and selects the next occurrence of str.
   * @param word match whole words only
   * @param matchCase match upper and lower case
   * @param backward search towards the beginning
   * @return false when there is none
   */
  public boolean findNext(String str, boolean word, boolean matchCase, boolean backward);

  /** Called when the search dialog closes. */
  public void endFind();
}
