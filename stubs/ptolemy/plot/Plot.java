/*
 * Stand-in for the outside plot package's Plot component, which no registry serves. It holds
 * only the members that simu's displays (SimuPlot, AffPlot, AffPlotLive) call, written from those
 * callers, and draws for real: axes with numbered ticks, titles, data sets with marks, lines or
 * bars, a background image, and a zoom by dragging the mouse over the plot area.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Vector;

public class Plot extends Panel {

  /** Visible ranges, in data units. */
  protected double _xMin = 0, _xMax = 1, _yMin = 0, _yMax = 1;

  private static final Color[] COULEURS = { Color.red, Color.blue, new Color(0, 150, 0),
      Color.magenta, Color.orange, new Color(0, 150, 150), Color.gray };

  /** One data set: its points (x, y, 1 when joined to the previous point) and its own styles. */
  static class Serie {
    final Vector<double[]> points = new Vector<double[]>();
    Boolean relie;
    String marques;
  }

  // Vectors, because points arrive from the simulation thread while AWT paints.
  final Vector<Serie> series = new Vector<Serie>();

  private String titre, xLabel, yLabel;
  private boolean relie = true, barres = false, couleur = true;
  private boolean xLog, yLog, carre;
  private String marques = "none";
  private int persistance = 0;
  Image fond;
  double fondX, fondY, fondL, fondH;
  private Point debutGlisse, finGlisse;

  public Plot() {
    MouseAdapter souris = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        debutGlisse = zone().contains(e.getPoint()) ? e.getPoint() : null;
        finGlisse = null;
      }

      public void mouseDragged(MouseEvent e) {
        if (debutGlisse != null) {
          finGlisse = e.getPoint();
          repaint();
        }
      }

      public void mouseReleased(MouseEvent e) {
        Point d = debutGlisse, f = e.getPoint();
        debutGlisse = null;
        finGlisse = null;
        repaint();
        // Any drag of more than 2 pixels both ways zooms in to the dragged box, whatever its
        // direction. This differs from Ptolemy's Plot, where dragging up zooms back out.
        if (d != null && Math.abs(f.x - d.x) > 2 && Math.abs(f.y - d.y) > 2) {
          Rectangle r = zone();
          zoom(versX(Math.min(d.x, f.x), r), versY(Math.max(d.y, f.y), r),
              versX(Math.max(d.x, f.x), r), versY(Math.min(d.y, f.y), r));
        }
      }
    };
    addMouseListener(souris);
    addMouseMotionListener(souris);
  }

  public void setTitle(String title) {
    titre = title;
    repaint();
  }

  public void setXLabel(String label) {
    xLabel = label;
    repaint();
  }

  public void setYLabel(String label) {
    yLabel = label;
    repaint();
  }

  public void setXRange(double min, double max) {
    _xMin = min;
    _xMax = max;
    repaint();
  }

  public void setYRange(double min, double max) {
    _yMin = min;
    _yMax = max;
    repaint();
  }

  public void setConnected(boolean on) {
    relie = on;
    repaint();
  }

  public void setConnected(boolean on, int dataset) {
    serie(dataset).relie = on;
    repaint();
  }

  /** "none", "points", "dots", "various" or "pixels". */
  public void setMarksStyle(String style) {
    marques = style;
    repaint();
  }

  public void setMarksStyle(String style, int dataset) {
    serie(dataset).marques = style;
    repaint();
  }

  public void setBars(boolean on) {
    barres = on;
    repaint();
  }

  public void setColor(boolean on) {
    couleur = on;
    repaint();
  }

  public void setXLog(boolean on) {
    xLog = on;
    repaint();
  }

  public void setYLog(boolean on) {
    yLog = on;
    repaint();
  }

  public void setSquareArea(boolean on) {
    carre = on;
    repaint();
  }

  /** How many points each data set keeps; 0 keeps them all. */
  public void setPointsPersistence(int n) {
    persistance = n;
  }

  /** This plot never shows buttons of its own. */
  public void setButtons(boolean on) {
  }

  public void setBackgroundImage(Image img) {
    setBackgroundImage(img, 0, 0, 1, 1);
  }

  /** The image is drawn at these fractions of the plot area: left, top, width, height. */
  public void setBackgroundImage(Image img, double x, double y, double w, double h) {
    fond = img;
    fondX = x;
    fondY = y;
    fondL = w;
    fondH = h;
    repaint();
  }

  public void addPoint(int dataset, double x, double y, boolean connected) {
    Vector<double[]> points = serie(dataset).points;
    points.addElement(new double[] { x, y, connected ? 1 : 0 });
    while (persistance > 0 && points.size() > persistance)
      points.removeElementAt(0);
    repaint();
  }

  /** Both ranges to the bounds of all points. */
  public void fillPlot() {
    double x0 = Double.POSITIVE_INFINITY, x1 = Double.NEGATIVE_INFINITY;
    double y0 = x0, y1 = x1;
    for (Object s : series.toArray()) {
      for (Object o : ((Serie) s).points.toArray()) {
        double[] p = (double[]) o;
        x0 = Math.min(x0, p[0]);
        x1 = Math.max(x1, p[0]);
        y0 = Math.min(y0, p[1]);
        y1 = Math.max(y1, p[1]);
      }
    }
    if (x0 <= x1) {
      // A single value still gets a range of some width.
      _xMin = x0 < x1 ? x0 : x0 - 1;
      _xMax = x0 < x1 ? x1 : x1 + 1;
      _yMin = y0 < y1 ? y0 : y0 - 1;
      _yMax = y0 < y1 ? y1 : y1 + 1;
    }
    repaint();
  }

  public void zoom(double x0, double y0, double x1, double y1) {
    _xMin = Math.min(x0, x1);
    _xMax = Math.max(x0, x1);
    _yMin = Math.min(y0, y1);
    _yMax = Math.max(y0, y1);
    repaint();
  }

  /** Drops every point; with format false, data sets keep their styles and ranges stay. */
  public void clear(boolean format) {
    if (format) {
      series.removeAllElements();
      relie = true;
      marques = "none";
      barres = false;
    }
    else {
      for (Object s : series.toArray())
        ((Serie) s).points.removeAllElements();
    }
    repaint();
  }

  synchronized Serie serie(int dataset) {
    while (series.size() <= dataset)
      series.addElement(new Serie());
    return series.elementAt(dataset);
  }

  /** The plot area, inside the margins for titles and tick labels. */
  Rectangle zone() {
    Dimension d = getSize();
    int w = Math.max(1, d.width - 90), h = Math.max(1, d.height - 80);
    if (carre)
      w = h = Math.min(w, h);
    return new Rectangle(70, 30, w, h);
  }

  private static double echelle(double v, boolean log) {
    // Points keep the raw values passed to addPoint, and log10 is taken only when drawing. This
    // differs from Ptolemy's Plot, which drops a point of zero or less on a log axis when it is
    // added. Here such a point goes through -Infinity or NaN instead.
    return log ? Math.log10(v) : v;
  }

  /** Where v lies between min and max on an axis's own scale, as a fraction. */
  private static double fraction(double v, double min, double max, boolean log) {
    double a = echelle(min, log);
    return (echelle(v, log) - a) / (echelle(max, log) - a);
  }

  /** The value at a fraction between min and max on an axis's own scale. */
  private static double valeur(double f, double min, double max, boolean log) {
    double a = echelle(min, log);
    double u = a + f * (echelle(max, log) - a);
    return log ? Math.pow(10, u) : u;
  }

  private int px(double x, Rectangle r) {
    return r.x + (int) Math.round(fraction(x, _xMin, _xMax, xLog) * r.width);
  }

  private int py(double y, Rectangle r) {
    return r.y + r.height - (int) Math.round(fraction(y, _yMin, _yMax, yLog) * r.height);
  }

  private double versX(int p, Rectangle r) {
    return valeur((double) (p - r.x) / r.width, _xMin, _xMax, xLog);
  }

  private double versY(int p, Rectangle r) {
    return valeur((double) (r.y + r.height - p) / r.height, _yMin, _yMax, yLog);
  }

  /** Tick values between min and max: round steps, spaced evenly on the axis's own scale. */
  private static Vector<Double> graduations(double min, double max, boolean log) {
    Vector<Double> g = new Vector<Double>();
    double a = Math.min(echelle(min, log), echelle(max, log));
    double b = Math.max(echelle(min, log), echelle(max, log));
    double e = Math.pow(10, Math.floor(Math.log10((b - a) / 5)));
    double m = (b - a) / 5 / e;
    double pas = (m < 1.5 ? 1 : m < 3.5 ? 2 : m < 7.5 ? 5 : 10) * e;
    if (!(pas > 0) || Double.isInfinite(pas))
      return g;
    for (double u = Math.ceil(a / pas) * pas; u <= b + pas * 1e-9; u += pas) {
      double v = Math.abs(u) < pas * 1e-9 ? 0 : u;
      g.addElement(log ? Math.pow(10, v) : v);
    }
    return g;
  }

  private static String nombre(double v) {
    return new BigDecimal(v).round(new MathContext(4)).stripTrailingZeros().toPlainString();
  }

  public void paint(Graphics g) {
    Rectangle r = zone();
    FontMetrics fm = g.getFontMetrics();
    g.setColor(Color.white);
    g.fillRect(r.x, r.y, r.width, r.height);
    if (fond != null)
      g.drawImage(fond, r.x + (int) Math.round(fondX * r.width),
          r.y + (int) Math.round(fondY * r.height), (int) Math.round(fondL * r.width),
          (int) Math.round(fondH * r.height), this);
    g.setColor(Color.black);
    g.drawRect(r.x, r.y, r.width, r.height);
    if (titre != null)
      g.drawString(titre, r.x + (r.width - fm.stringWidth(titre)) / 2, r.y - 10);
    if (xLabel != null)
      g.drawString(xLabel, r.x + (r.width - fm.stringWidth(xLabel)) / 2,
          r.y + r.height + 2 * fm.getHeight() + 4);
    if (yLabel != null) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.rotate(-Math.PI / 2);
      g2.drawString(yLabel, -(r.y + (r.height + fm.stringWidth(yLabel)) / 2), fm.getAscent() + 2);
      g2.dispose();
    }
    for (double t : graduations(_xMin, _xMax, xLog)) {
      int x = px(t, r);
      String s = nombre(t);
      g.drawLine(x, r.y + r.height, x, r.y + r.height - 5);
      g.drawString(s, x - fm.stringWidth(s) / 2, r.y + r.height + fm.getHeight());
    }
    for (double t : graduations(_yMin, _yMax, yLog)) {
      int y = py(t, r);
      String s = nombre(t);
      g.drawLine(r.x, y, r.x + 5, y);
      g.drawString(s, r.x - fm.stringWidth(s) - 4, y + fm.getAscent() / 2);
    }

    g.clipRect(r.x, r.y, r.width + 1, r.height + 1);
    Object[] ss = series.toArray();
    for (int n = 0; n < ss.length; n++) {
      Serie se = (Serie) ss[n];
      boolean joindre = (se.relie != null) ? se.relie : relie;
      String style = (se.marques != null) ? se.marques : marques;
      g.setColor(couleur ? COULEURS[n % COULEURS.length] : Color.black);
      Object[] pts = se.points.toArray();
      int xp = 0, yp = 0;
      for (int k = 0; k < pts.length; k++) {
        double[] p = (double[]) pts[k];
        int x = px(p[0], r), y = py(p[1], r);
        if (joindre && p[2] != 0 && k > 0)
          g.drawLine(xp, yp, x, y);
        if (barres) {
          int y0 = py(0, r);
          g.fillRect(x - 3, Math.min(y, y0), 6, Math.abs(y0 - y));
        }
        marque(g, style, n, x, y);
        xp = x;
        yp = y;
      }
    }
    if (debutGlisse != null && finGlisse != null) {
      g.setColor(Color.black);
      g.drawRect(Math.min(debutGlisse.x, finGlisse.x), Math.min(debutGlisse.y, finGlisse.y),
          Math.abs(finGlisse.x - debutGlisse.x), Math.abs(finGlisse.y - debutGlisse.y));
    }
  }

  private static void marque(Graphics g, String style, int dataset, int x, int y) {
    if ("none".equals(style))
      return;
    if ("pixels".equals(style))
      g.fillRect(x, y, 1, 1);
    else if ("dots".equals(style))
      g.fillOval(x - 3, y - 3, 7, 7);
    else if ("various".equals(style)) {
      switch (dataset % 4) {
      case 0:
        g.drawOval(x - 3, y - 3, 6, 6);
        break;
      case 1:
        g.drawRect(x - 3, y - 3, 6, 6);
        break;
      case 2:
        g.drawLine(x - 3, y - 3, x + 3, y + 3);
        g.drawLine(x - 3, y + 3, x + 3, y - 3);
        break;
      default:
        g.drawPolygon(new int[] { x, x + 4, x, x - 4 }, new int[] { y - 4, y, y + 4, y }, 4);
      }
    }
    else
      g.fillOval(x - 1, y - 1, 3, 3);
  }
}
