package guitools.toolkit;

/**
 * A window with named triggers, toolbars, statusbars and a tip window: StdFrame and StdDialog.
 */
public interface StdWindow extends Standrad
{
  public void putTrigger(String name, Trigger trigger);

  public void setTitle(String title);

  public boolean isBusy();

  public void setBusy(boolean busy);

  public void showTipWin(int x, int y, String text);

  public void hideTipWin();

  public boolean isVisibleTipWin();

  /**
   * The cell is named by its name, as the "prompt" cell is; stopProgress takes the same name.
   */
  public void startProgress(String cell, long duration);

  public void stopProgress(String cell);

  public void find();
}
