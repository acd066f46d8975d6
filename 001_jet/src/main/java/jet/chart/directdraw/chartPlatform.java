/*
 * Wraps an AWT Component in a chartComponent, adding nothing.
 */
package jet.chart.directdraw;

import java.awt.Component;

public class chartPlatform extends chartComponent
{
  public chartPlatform(Component c)
  {
    super(c);
  }
}
