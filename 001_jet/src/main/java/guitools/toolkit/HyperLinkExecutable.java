package guitools.toolkit;

import java.awt.Component;

/**
 * Does what a HyperLinkField's link stands for.
 */
public interface HyperLinkExecutable
{
  /**
   * @return an error message, or null when done.
   */
  public String execute(Component parent, String hyperlinkValue, String link);
}
