package com.mirevo.awt;

import java.awt.Graphics;
import java.util.Vector;

/**
 * Static helpers that flatten Bezier curves into point lists, for stroking or for building
 * polygons from shapes.
 */
public class BezierTool {



  /**
   * Draw a bezier curve. Simply pass degree of the graph, the number of
   * points you wish to draw the outline with and the appropriate array of
   * control points.
   */
  public static final void draw(int degree, int points,
                                double [] P, Graphics g) {
    // Sampling at t = i/points never reaches t = 1, so the curve's end point is joined on
    // separately after the loop.
    double [][] aPoints;
    aPoints = BezierPoints(degree, points, P);
    // Starts at 1 so each pass joins sample i-1 to sample i; with points of 1 or less the loop
    // draws nothing.
    for(int i = 1; i < points; i++) {
      g.drawLine((int)Math.round(aPoints[0][i-1]),
                 (int)Math.round(aPoints[1][i-1]),
                 (int)Math.round(aPoints[0][i  ]),
                 (int)Math.round(aPoints[1][i  ]));
}
    if (points > 0) {
      g.drawLine((int)Math.round(aPoints[0][points-1]),
                 (int)Math.round(aPoints[1][points-1]),
                 (int)Math.round(P[degree * 2]),
                 (int)Math.round(P[degree * 2 + 1]));
    }
  }

  /**
   * Sample count per segment; it currently returns the requested count unchanged, whatever the
   * degree or control points.
   */
  public static final int testPoints(int degree, int points, double[] P) {
return points;
  }

  /**
   * Walks the shape's segments and collects each closed sub-path as a child ExPolygon of the
   * result, then unfolds it.
   */
  public static final ExPolygon getPolygon(JShape js, Graphics g, int points) {
    double[] current = new double[8];
    double[] P = new double[8];
    double[] previous = new double[2];
    // -Double.MAX_VALUE marks "no move-to seen yet"; a curve or line before any move would begin
    // at this point.
    previous[0] = -Double.MAX_VALUE;
    previous[1] = -Double.MAX_VALUE;
    ExPolygon egon = new ExPolygon();

    ExPolygon rc = null;
    if (g instanceof JGraphics) {
      // ExPolygon.g is a static field, so it is shared by every caller and the last call wins.
      ExPolygon.g = ((JGraphics) g).getImpl();
    } else {
      ExPolygon.g = g;
    }
    int segType;

    JShapeIterator jsi = js.getIterator();

    // winding rule 1 is WIND_NON_ZERO
    if (js.getWindingRule() == 1) {
      // Only the even-odd winding rule is handled.
      throw new RuntimeException("Cannot support WindingRule WIND_NON_ZERO");
    }
    segType = jsi.currentSegment(P);

    // the first segment must be a move-to (type 0)
    if (jsi.currentSegment(P) != 0) {
      throw new RuntimeException("First segment type is not SEG_MOVETO but " + segType);
    }

    current[0] = -Double.MAX_VALUE;
    current[1] = -Double.MAX_VALUE;
    while (!jsi.isDone()) {
      segType = jsi.currentSegment(P);
      switch (segType) {
        case 4 : // close
          if (rc != null) {
            egon.add(rc);
            rc = null;
          }
          previous[0] = -Double.MAX_VALUE;
          previous[1] = -Double.MAX_VALUE;
          current[0] = -Double.MAX_VALUE;
          current[1] = -Double.MAX_VALUE;
          break;

        case 3 : { // cubic
          if (rc == null) {
            rc = new ExPolygon();
            rc.addPoint(previous[0], previous[1]);
          }
          // current holds the start point in [0..1] and the three control points in [2..7], the
          // x,y layout BezierPoints expects.
          for (int i = 0; i < 6; i++) {
            current[i + 2] = P[i];
          }
          int pin = testPoints(3, points, current);
          double[][] aPointi;
          aPointi = BezierPoints(3, pin, current);
          for (int i = 0; i < pin; i++) {
            rc.addPoint(aPointi[0][i],
                        aPointi[1][i]);
          }
          // The samples stop before t = 1, so the end point is added here explicitly.
          rc.addPoint(P[4],P[5]);
          // Now need to reset current for the next segment and testPoints
          current[0] = P[4];
          current[1] = P[5];
          // Returning exactly to the last move-to point closes the sub-path without waiting for a
          // close segment.
          if (
              (previous[0] == current[0]) &&
              (previous[1] == current[1])) {
            egon.add(rc);
            rc = null;
          }
          break;
        }

        case 1 : // line
          if (rc == null) {
              rc = new ExPolygon();
            rc.addPoint(previous[0], previous[1]);
          }
          rc.addPoint(P[0], P[1]);
          current[0] = P[0];
          current[1] = P[1];
          if (
              (previous[0] == current[0]) &&
              (previous[1] == current[1])) {
              egon.add(rc);
              rc = null;
          }
          break;

        // A move ends any open sub-path and becomes the reference point for detecting closure.
        case 0 : // move
          if (rc != null) {
            egon.add(rc);
            rc = null;
          }
          previous[0] = P[0];
          previous[1] = P[1];
          current[0] = P[0];
          current[1] = P[1];
          break;

        case 2 : { // quadratic
          if (rc == null) {
              rc = new ExPolygon();
              rc.addPoint(previous[0], previous[1]);
          }
          // Quadratic uses current[0..5]: start point plus two points.
          for (int i = 0; i < 4; i++) {
            current[i + 2] = P[i];
          }
          int pin = testPoints(2, points, current);
          double[][] aPointi;
          aPointi = BezierPoints(2, pin, current);
          for (int i = 0; i < pin; i++) {
            rc.addPoint(aPointi[0][i],
                        aPointi[1][i]);
          }
          rc.addPoint(P[2],P[3]);
          // Now need to reset current for the next segment and testPoints
          current[0] = P[2];
          current[1] = P[3];
          if (
              (previous[0] == current[0]) &&
              (previous[1] == current[1])) {
              egon.add(rc);
              rc = null;
          }
          break;
        }

        default :
          throw new RuntimeException("Unknown segment type " + segType);
      }
      jsi.next();
    }
    if (rc != null) {
        egon.add(rc);
    }
    // Applied once after every sub-path has been collected.
    egon.unfold();
    return egon;
  }


  /**
   * This function implements the DeCastlejau algorithm for determining the
   * coordinate of the point which corresponds to t in the given bezier with
   * P as the control points.
   */
  private static final double decas(int degree, double [] P, double t) {
    /* Set up a temporary array to hold the new control points. */
    double [] C;
    double s;

    // De Casteljau: each pass blends neighbours, e.g. degree 2, t = 0.5, C = {0, 2, 4} gives {1,
    // 3} then {2}.
    s = 1.0 - t;
    C = new double[degree + 1];
    for(int i = 0; i <= degree; i++) {
      C[i] = P[i];
    }
    /* Do the algorithm */
    for(int i = 1; i <= degree; i++)
      for(int j = 0; j <= degree - i; j++)
        C[j] = (s * C[j]) + (t * C[j + 1]);
    return C[0]; /* point on curve is C[0] */
  }

  /**
   * Calculate the Bezier points of degree and number of points and store those
   * points in ptsReturn.
   */
  static final void BezierPoints(int degree, int points, double [] P, double [] ptsReturn) {
    double t, dt;
    // Step 1/points spaces samples over [0, 1); for points = 4, t = 0, 0.25, 0.5, 0.75.
    dt = 1.0 / points;
    t  = 0.0;
    for(int i = 0; i < points; i++) {
      ptsReturn[i] = decas(degree, P, t);
      t += dt;
    }
  }

  /**
   * Calculate the Bezier points of degree and number of points and return those
   * points in an array.
   */
  public static final double [][] BezierPoints(int degree, int points, double [] P) {
    double [][] rc = new double[2][points]; /* Return point array */
    double [] P2 = new double[degree + 1];
    for(int i = 0; i < 2; i++) {
      // P interleaves x and y; pass i = 0 picks the even indices (x), i = 1 the odd ones (y), into
      // P2[0..degree].
      for(int j = i; j < ((degree + 1) *2); j += 2) {
        P2[(j - i) / 2] = P[j];
      }

      BezierPoints(degree, points, P2, rc[i]);
    }
    return rc;
  }

  private static final Vector fillPolygons(Vector vg, boolean output) {
      return vg;
  }
}
