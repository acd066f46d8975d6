package guitools.toolkit;

/**
 * A choice trigger in which several items may be selected.
 */
public interface ListTrigger extends ChoiceTrigger
{
  public boolean isIndexSelected(int index);

  /**
   * The indexes of all selected items.
   */
  public int[] getSelectedIndexes();

  public void deselect(int index);

  public void deselect(String item);
}
