package ptolemy.plot;

import java.awt.Image;

/** Reads what a plot holds, for the tests. */
public class Lecture {

  public static int series(Plot p) {
    return p.series.size();
  }

  public static int points(Plot p, int dataset) {
    return p.series.elementAt(dataset).points.size();
  }

  public static int total(Plot p) {
    int n = 0;
    // Adds up the points of every data set.
    for (int k = 0; k < p.series.size(); k++)
      n += points(p, k);
    return n;
  }

  /** xMin, xMax, yMin, yMax. */
  public static double[] plage(Plot p) {
    // These are the ranges as they stand now, after any zoom.
    return new double[] { p._xMin, p._xMax, p._yMin, p._yMax };
  }

  public static Image fond(Plot p) {
    // The background image currently held by the plot.
    return p.fond;
  }
}
