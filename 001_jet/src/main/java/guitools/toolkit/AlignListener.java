package guitools.toolkit;

/**
 * Told by a ParagraphRuler when the alignment chosen on it changes.
 */
public interface AlignListener
{
  /**
   * align is the alignment that is now chosen on the ruler.
   */
  public void alignChanged(int align);
}
