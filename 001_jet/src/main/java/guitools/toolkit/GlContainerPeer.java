package guitools.toolkit;

/**
 * A container that holds guidelines.
 */
public interface GlContainerPeer extends TransparentPeer
{
  /**
   * Adds the guideline to this container, across which it is drawn.
   */
  public void addGl(Guideline gl);

  public void removeGl(Guideline gl);
}
