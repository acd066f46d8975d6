/*
 * Declares the operations a window offers on its triggers, each trigger picked by its name; the
 * overloads of remove, select and deselect take either an item or its index.
 */
package guitools.toolkit;

/**
 * The standard operations on the triggers of a window, each addressed by the trigger's name.
 */
public interface Standrad
{
  public void setEnabled(String trigger, boolean enabled);

  public void setEnabledAll(boolean enabled);

  public void setState(String trigger, boolean state);

  public void setText(String trigger, String text);

  public void add(String trigger, Object item);

  public void insert(String trigger, Object item, int index);

  public void remove(String trigger, Object item);

  public void remove(String trigger, int index);

  public void removeAll(String trigger);

  public void select(String trigger, String item);

  public void select(String trigger, int index);

  public void deselect(String trigger, String item);

  public void deselect(String trigger, int index);
}
