package guitools.toolkit;

/**
 * A trigger holding items of which one is selected.
 */
public interface ChoiceTrigger extends ActionTrigger
{
  public void add(Object item);

  public void insert(Object item, int index);

  public void remove(Object item);

  public void remove(int index);

  public void removeAll();

  public int getItemCount();

  public int getSelectedIndex();

  public void select(int index);

  /**
   * Items can be selected by position or by their text.
   */
  public void select(String item);
}
