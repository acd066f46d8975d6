/*
 * Contract for a drawable 3D chart element: point hit testing, painting, compass and chart-type
 * access, HTML image-map output and reapplying a transform from an untyped argument.
 */
package jet.chart.directdraw;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public interface chartObject
{
  abstract int   search(int x, int y);
  abstract void  paint(Graphics g);
  abstract void  setCompass(chartCompass c);
  abstract int   getChartType();

  abstract Vector toHtml(String title, Point point, String itemLabels[], String groupLabels[]
                   , String altTexts[][], int indices[][], int itemOffset, int groupOffset, String link );

  abstract void  transform(Object obj);
}
