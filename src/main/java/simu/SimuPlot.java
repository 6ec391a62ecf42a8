/*
 * Draws a ptolemy Plot, optionally over a background image fetched through the applet, and when
 * zooming is on keeps that image aligned with the data by cropping and rescaling it whenever the
 * visible range changes. The constructor loads the image and works out which data rectangle the
 * image covers (minImgX to maxImgY) and how many pixels it has per data unit (echImgX, echImgY).
 * setXRange, setYRange, zoom and fillPlot each call the base method first and only then setImage.
 * setImage reads the base class's _xMin, _xMax, _yMin and _yMax, so it must run after the range is
 * updated.
 */
package simu;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;

import ptolemy.plot.Plot;

/**
 * Le dessin
 */
public class SimuPlot extends Plot {

  Applet applet;

  String fond;

  boolean zooming;

  int tailleX;

  int tailleY;

  /**
   * Image pixels per data unit on each axis, set only when zooming stays on.
   */
  double echImgX;

  double echImgY;

  /**
   * Data coordinates of the image edges, set only when zooming stays on.
   */
  double minImgX;

  double maxImgX;

  double minImgY;

  double maxImgY;

  Image img;

  /**
   * 
   * @param app
   *          Applet
   * @param aff
   *          Affichage configuration de l'affichage
   */
  public SimuPlot(Applet app, Affichage aff) {

    super();
    applet = app;
    fond = aff.fond;
    zooming = aff.zooming;
    setTitle("SimuPlot");
    setPointsPersistence(0);
    setMarksStyle("points");
    setSquareArea(aff.carre);
    setXLog(aff.xlog);
    setYLog(aff.ylog);

    if (fond != null) {
      // Resolved against the applet's document base first; on failure the class resource path is
      // tried next.
      img = applet.getImage(applet.getDocumentBase(), fond);
      if (img != null)
        img = SimuPlot.chargementImage(applet, img);

      if (img == null) {
        img = applet.getImage(applet.getClass().getResource(fond));
        if (img != null)
          img = SimuPlot.chargementImage(applet, img);
      }
      if (img == null) {
        System.err.println("erreur au chargement de l'image " + fond);
      }
      else {
        // chargementImage has already waited for the load, so the dimensions are known here.
        tailleY = img.getHeight(null);
        tailleX = img.getWidth(null);
        setBackgroundImage(img);
      }
    }
    else {
      if (zooming) {
        System.err
            .println("erreur: zoomimg ne peut être activé car aucune image de fond n'a été spécifié");
        // Zooming needs the image size and extent, so it is disabled without a background.
        zooming = false;
      }
    }

    if (zooming) {
      if (aff.xdebut == null)
        System.err.println("xdebut n'a pas été initialisé + zooming = bug");

      if (aff.xdebutfond == null || aff.xfinfond == null
          || aff.ydebutfond == null || aff.yfinfond == null) {
        // The image is then placed over the data range: without xdebut, zooming is turned off.
        if (aff.xdebut == null) {
          zooming = false;
          return;
        }
        double xdeb = new Double(aff.xdebut).doubleValue();
        double xfin = new Double(aff.xfin).doubleValue();
        // The image spans the data range plus a 5% margin on each side. For example, xdebut 0 and
        // xfin 10 give -0.5 to 10.5.
        minImgX = xdeb - (xfin - xdeb) * 0.05;
        maxImgX = xfin + (xfin - xdeb) * 0.05;

        double ydeb = new Double(aff.ydebut).doubleValue();
        double yfin = new Double(aff.yfin).doubleValue();
        minImgY = ydeb - (yfin - ydeb) * 0.05;
        maxImgY = yfin + (yfin - ydeb) * 0.05;
      }
      else {
        minImgX = new Double(aff.xdebutfond).doubleValue();
        maxImgX = new Double(aff.xfinfond).doubleValue();
        minImgY = new Double(aff.ydebutfond).doubleValue();
        maxImgY = new Double(aff.yfinfond).doubleValue();
      }

      // For example, a 400-pixel-wide image over -0.5 to 10.5 gives 400 / 11, about 36.4 pixels
      // per unit.
      echImgX = tailleX / (maxImgX - minImgX);
      echImgY = tailleY / (maxImgY - minImgY);

    }
  }

  /**
   * Attend le chargement de l'image.
   * 
   * @param appl
   *          Applet
   * @param img
   *          Image l'image à mettre en image de fond
   * @return Image l'image chargée (ou retourne null)
   */
  public static Image chargementImage(Applet appl, Image img) {
    // Blocks until the image has loaded. An interrupt or a load error yields null, which sends the
    // constructor on to its next source.
    MediaTracker suivi = new MediaTracker(appl);
    suivi.addImage(img, 0);
    try {
      suivi.waitForAll();
    }
    catch (InterruptedException e1) {
      img = null;
    }
    if (suivi.isErrorAny())
      // If there was a problem, log an error
      img = null;
    return img;
  }

  public void addPoint(int trace, double x, double y, boolean connectPoint) {
    super.addPoint(trace, x, y, connectPoint);
  }

  public void setXRange(double min, double max) {
    super.setXRange(min, max);
    if (zooming) {
      setImage();
    }
  }

  // appelé dans zoom, setxrange, setyrange
  public void setImage() {
    double debX, debY, largX, largY;
    int decalX, decalY;
    int tailleCoupeX;
    int tailleCoupeY;
    Image image_zoomee;

    // debX is the fraction of the plot width where the image starts, and decalX is the pixel
    // column where the crop starts. With echImgX 40 and an image over 2 to 12: a plot over 0 to 10
    // gives debX 0.2 and decalX 0, while a plot over 4 to 10 gives debX 0 and decalX 80.
    if (minImgX > _xMin) {
      debX = (minImgX - _xMin) / (_xMax - _xMin);
      decalX = 0;
    }
    else {
      debX = 0;
      decalX = (int) Math.round((_xMin - minImgX) * echImgX);
    }

    // Four cases: the image lies inside the range, spills left, spills right, or covers it. The
    // plot 4 to 10 falls in the last case: largX 1 and tailleCoupeX 240.
    if (minImgX > _xMin && maxImgX < _xMax) {
      largX = (maxImgX - minImgX) / (_xMax - _xMin);
      tailleCoupeX = tailleX;
    }
    else if (minImgX <= _xMin && maxImgX < _xMax) {
      largX = (maxImgX - _xMin) / (_xMax - _xMin);
      tailleCoupeX = (int) Math.round((maxImgX - _xMin) * echImgX);
    }
    else if (minImgX > _xMin && maxImgX >= _xMax) {
      largX = (_xMax - minImgX) / (_xMax - _xMin);
      tailleCoupeX = (int) Math.round((_xMax - minImgX) * echImgX);
    }
    else {
      largX = 1.0;
      tailleCoupeX = (int) Math.round((_xMax - _xMin) * echImgX);
    }

    // Pixel rows count from the top, so the Y offset runs down from maxImgY rather than up from
    // minImgY.
    if (maxImgY < _yMax) {
      debY = (_yMax - maxImgY) / (_yMax - _yMin);
      decalY = 0;
    }
    else {
      debY = 0;
      decalY = (int) Math.round((maxImgY - _yMax) * echImgY);
    }

    if (minImgY > _yMin && maxImgY < _yMax) {
      largY = (maxImgY - minImgY) / (_yMax - _yMin);
      tailleCoupeY = tailleY;
    }
    else if (minImgY <= _yMin && maxImgY < _yMax) {
      largY = (maxImgY - _yMin) / (_yMax - _yMin);
      tailleCoupeY = (int) Math.round((maxImgY - _yMin) * echImgY);
    }
    else if (minImgY > _yMin && maxImgY >= _yMax) {
      largY = (_yMax - minImgY) / (_yMax - _yMin);
      tailleCoupeY = (int) Math.round((_yMax - minImgY) * echImgY);
    }
    else {
      largY = 1.0;
      tailleCoupeY = (int) Math.round((_yMax - _yMin) * echImgY);
    }

    // Under extreme zoom the crop can round to zero. It is raised to one pixel, and its offset is
    // pulled back inside the image.
    if (tailleCoupeX == 0) {
      tailleCoupeX = 1;
      if (decalX == tailleX)
        decalX = tailleX - 1;
    }

    if (tailleCoupeY == 0) {
      tailleCoupeY = 1;
      if (decalY == tailleY)
        decalY = tailleY - 1;
    }

    // When the image lies wholly outside the range, no image is drawn.
    if (_xMin > maxImgX || _xMax < minImgX || _yMin > maxImgY
        || _yMax < minImgY) { // <=> image pas visible
      image_zoomee = null;
      debX = 0;
      debY = 0;
      largX = 0;
      largY = 0;
    }
    else {
      // The crop is always rescaled to the full image size, so a crop covering the whole image
      // reuses the original.
      if (decalX == 0 && decalY == 0 && tailleCoupeX == tailleX
          && tailleCoupeY == tailleY)
        image_zoomee = img;
      else
        image_zoomee = ZoomImage.ajusterImage(img, decalX, decalY, tailleCoupeX,
            tailleCoupeY, applet, tailleX, tailleY);
    }
    setBackgroundImage(image_zoomee, debX, debY, largX, largY);
  }

  public void setYRange(double min, double max) {
    super.setYRange(min, max);
    if (zooming)
      setImage();
  }

  public synchronized void zoom(double x0, double y0, double x1, double y1) {
    super.zoom(x0, y0, x1, y1);
    if (zooming)
      setImage();
  }

  public synchronized void fillPlot() {
    super.fillPlot();
    if (zooming)
      setImage();
  }

}
