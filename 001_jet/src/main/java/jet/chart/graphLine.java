/*
 * Builds the vertex list of a 3D line chart: each series sits at its own depth, with one vertex
 * pair per category at x = category index times the x unit and y = scaled value. It also fills
 * per-series start indices and packed point indices, and returns a point-to-(series, category) map
 * to the data set.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartLine;

public class graphLine extends chartLine {
  
  protected graphDataSets datasets;

  public graphLine(graphDataSets datasets, graph3DPaper paper) {
    this.datasets = datasets;
    charttype = datasets.getChartType();
    init(paper);
  }

  protected void init(graph3DPaper paper) {
    final int cHalf = 4;

    lines.clear();
    setCompass(paper.getCompass());
    linethickness = paper.linethickness;

    int c1num = datasets.getGroup1Num();
    int c2num = datasets.getGroup2Num();

    if (c2num == 0)
      c2num = 1;

    grpidx = new int[c2num];
    lineidx = new int[c2num][];
    int[][] map = new int[c2num][];

    int intline = 0;

    float xunit = paper.XUnit();
    float yunit = paper.YUnit();
    float zunit = paper.ZUnit();
    // Each point becomes a short segment across the series depth, a quarter z unit to each side.
    float edge = zunit / cHalf;
    float x = 0, y = 0, z = 0;

    linevalues = datasets.getValues();
    linecolors = new Color[c2num];
    if (datasets.isOneGroup())
      linecolors[0] = datasets.getGroup1color()[0];
    else
      linecolors = datasets.getGroup2color();

    for (int i = 0; i < c2num; i++) { // cycle of c2num
      grpidx[i] = lines.vcnt;
      z = zunit * (i + 1);

      for (int j = 0; j < c1num; j++) { // cycle of c1num
        // A null value is drawn at zero height but keeps its vertex pair, so every series has one
        // point per category.
        if (linevalues[i][j] != null) {
          y = paper.availableValue(linevalues[i][j]);
        } else
          y = 0;

        x = xunit * j;
        y = y * yunit;

        lines.addVertex(x, y, z - edge);
        lines.addVertex(x, y, z + edge);
        intline++;
      }

      lineidx[i] = new int[intline];
      map[i] = new int[intline];

      int circle = 0;

      for (int j = 0; j < c1num; j++) {
        // The series goes in the upper 16 bits and the point index in the lower bits.
        lineidx[i][circle] = i << 16 | circle;

        map[i][circle++] = i << 16 | j;
      }

      intline = 0;
    }

    datasets.setMap(map);
  }

}
