package guitools.toolkit;

/**
 * Told by a TPaintBoard before and after it draws its image.
 */
public interface RepaintImageListener
{
  public void beforeDrawImage();

  public void afterDrawImage();
}
