/*
 * Starts the oscillator example in a viewer frame before each test, as its main does, and drives
 * one display per test through its OK button. The displays are a plot, a live plot, a table, a
 * live image, a static image and a composite; other tests cover the input panel and the error on
 * bad input. Expected point counts come from calling calcul on the current field values, so they
 * follow the XML defaults. After each test a live display that is still running is stopped before
 * the frames are disposed.
 */
package simu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import COM.Subrahmanyam.table.Table;
import exemple.Oscillateur;
import exemple.Visionneuse;
import ptolemy.plot.Lecture;

/** One test a job, through the example started as its main starts it. */
public class ExempleTest {

  SimuApplet applet;

  @Before
  public void lancer() {
    applet = new Oscillateur();
    Visionneuse.lancer(applet, "essai");
  }

  @After
  public void fermer() {
    if (applet.za != null && applet.za.estLive())
      applet.za.stop();
    Essais.fermer();
  }

  TextField champ(int i) {
    return (TextField) applet.champs.elementAt(i);
  }

  int nombreDePoints() throws SimuException {
    // Runs calcul directly on the values read from the fields, giving the sample count a display
    // should show; the loop keeps each t from 0 while t <= duree in steps of 0.05, so a duree of 5
    // would give 101 points.
    return ((Vector) applet.calcul(applet.lireChamps()).lire("x")).size();
  }

  @Test
  public void panneauEntree() {
    // Six declared displays give the buttons OK0 to OK5 and nothing past them.
    for (int i = 0; i < 6; i++)
      assertNotNull(Essais.bouton(applet, "OK" + i));
    assertNull(Essais.bouton(applet, "OK6"));

    // Choosing the second preset fills every kind of field: a text field, a choice, a slider with
    // its value label and a checkbox.
    Essais.choisir(applet.chxens, 1);
    assertEquals("0.5", champ(0).getText());
    assertEquals("4", ((Choice) applet.champs.elementAt(1)).getSelectedItem());
    Scrollbar curseur = (Scrollbar) applet.champs.elementAt(2);
    assertEquals(60, curseur.getValue());
    assertEquals(" = 60", Essais.trouver(curseur.getParent(), Label.class, l -> true).getText());
    assertTrue(((Checkbox) applet.champs.elementAt(3)).getState());

    // help0 opens the help window of the first input; its title and text come from the XML
    // declaration.
    Essais.cliquer(applet, "help0");
    SimuApplet.InfoWindow aide = null;
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f instanceof SimuApplet.InfoWindow && f.isVisible())
        aide = (SimuApplet.InfoWindow) f;
    assertEquals(Messages.get("parametre") + " x0", aide.getTitle());
    assertTrue(Essais.trouver(aide, TextArea.class, t -> true).getText()
        .startsWith("Position de la masse au départ"));
  }

  @Test
  public void texteQuiNestPasUnNombre() {
    // A value that is not a number replaces the panel by an error label, so the OK buttons are
    // gone until Reset restores the panel and the default value.
    champ(0).setText("abc");
    Essais.cliquer(applet, "OK0");
    assertNull(Essais.bouton(applet, "OK0"));
    assertNotNull(Essais.trouver(applet, Label.class, l -> l.getText().equals(
        Messages.get("Erreur") + ": abc " + Messages.get("pas_un_nombre"))));

    Essais.cliquer(applet, "Reset");
    assertNotNull(Essais.bouton(applet, "OK0"));
    assertEquals("1", champ(0).getText());
  }

  @Test
  public void plot() throws Exception {
    Essais.cliquer(applet, "OK0");
    SimuPlot plot = ((AffPlot) applet.za).plot;
    int n = nombreDePoints();
    assertEquals(n, Lecture.points(plot, 0));
    // Relancer adds a second data set of the same size instead of replacing the first.
    Essais.cliquer(applet, "Relancer");
    assertEquals(2, Lecture.series(plot));
    assertEquals(n, Lecture.points(plot, 1));

    // The background image is cropped to the visible ranges, and again after a zoom by mouse.
    assertNotNull(plot.img);
    Image avant = Lecture.fond(plot);
    assertNotNull(avant);
    int x = plot.getWidth() / 2, y = plot.getHeight() / 2;
    // A drag from the centre zooms, so both ranges shrink within the bounds asserted below, and
    // the cropped background is built again as a new image.
    Essais.glisser(plot, x, y, x + 60, y + 40);
    double[] plage = Lecture.plage(plot);
    assertTrue(plage[0] > 0 && plage[1] < 10 && plage[0] < plage[1]);
    assertTrue(plage[2] > -1.5 && plage[3] < 1.5 && plage[2] < plage[3]);
    assertNotNull(Lecture.fond(plot));
    assertNotSame(avant, Lecture.fond(plot));
  }

  @Test
  public void plotLive() throws Exception {
    Essais.cliquer(applet, "OK1");
    AffPlotLive aff = (AffPlotLive) applet.za;
    // Waits for three points, stops, then checks that no point arrives during the next 200 ms.
    Essais.attendre(() -> Lecture.total(aff.plot) >= 3);
    Essais.cliquer(applet, "stop");
    int arret = Lecture.total(aff.plot);
    Thread.sleep(200);
    assertEquals(arret, Lecture.total(aff.plot));

    Essais.cliquer(applet, "start");
    // Both buttons disabled marks the end of the run.
    Essais.attendre(() -> !aff.bstart.isEnabled() && !aff.bstop.isEnabled());
    // 100 steps; the last, fin = "simulation", ends the run and is not drawn. Each "courbe"
    // (every 20 steps) starts a new data set.
    assertEquals(99, Lecture.total(aff.plot));
    // The courbe steps 20, 40, 60 and 80 each open a new set after the first, and step 100 ends
    // the run instead, giving 5 sets.
    assertEquals(5, Lecture.series(aff.plot));
  }

  @Test
  public void tableau() throws Exception {
    // The table's columns follow the display's declared outputs; the first row holds t = 0 and x =
    // 1, the default x0.
    Essais.cliquer(applet, "OK2");
    Table table = ((AffPlotTab) applet.za).table;
    assertEquals(Arrays.asList("t", "x", "v"), COM.Subrahmanyam.table.Lecture.titres(table));
    String[] t = COM.Subrahmanyam.table.Lecture.colonne(table, 0);
    assertEquals(nombreDePoints(), t.length);
    assertEquals("0.0", t[0]);
    assertEquals("1.0", COM.Subrahmanyam.table.Lecture.colonne(table, 1)[0]);

    // Relancer refills the same three columns rather than adding more.
    Essais.cliquer(applet, "Relancer");
    assertEquals(3, COM.Subrahmanyam.table.Lecture.titres(table).size());
  }

  @Test
  public void imageEnDirect() throws Exception {
    // The step after the "courbe" at step 20 ends the run: the image of step 20 stays.
    champ(4).setText("2.05");
    // With duree 2.05, step 20 at t = 2.0 is below the limit and ends a curve, and step 21 at t =
    // 2.1 reaches it and ends the run.
    Essais.cliquer(applet, "OK3");
    AffImage aff = (AffImage) applet.za;
    ImageCanvas canevas = aff.ic;
    Essais.attendre(() -> !aff.bstart.isEnabled() && !aff.bstop.isEnabled());
    // The canvas made for the first image is kept to the end; 64 by 48 are LARGEUR and HAUTEUR.
    assertSame(canevas, aff.ic);
    assertEquals(64, aff.ic.image.getWidth(null));
    assertEquals(48, aff.ic.image.getHeight(null));
  }

  @Test
  public void imageStatique() {
    // The static image is made from one calcul call, with one column per sampled instant.
    Essais.cliquer(applet, "OK4");
    Image image = ((AffImage) applet.za).ic.image;
    assertEquals(64, image.getWidth(null));
    assertEquals(48, image.getHeight(null));
  }

  @Test
  public void multiplot() throws Exception {
    Essais.cliquer(applet, "OK5");
    AffMulti multi = (AffMulti) applet.za;
    // Sub-display 0 is a plot holding every sample, and sub-display 1 a table limited to t and v.
    assertEquals(nombreDePoints(), Lecture.points(((AffPlot) multi.typesaff[0]).plot, 0));
    assertEquals(Arrays.asList("t", "v"),
        COM.Subrahmanyam.table.Lecture.titres(((AffPlotTab) multi.typesaff[1]).table));

    // A sub-display that cannot be made stops the composite, and the error panel is shown.
    ((Affichage) applet.getAffichage().elementAt(5)).sousAff[1].type = "inconnu";
    // Reset brings the OK buttons back, so OK5 rebuilds the composite from the changed
    // declaration.
    Essais.cliquer(applet, "Reset");
    Essais.cliquer(applet, "OK5");
    assertNotNull(Essais.trouver(applet, Label.class, l -> l.getText().equals(
        Messages.get("Erreur") + ": " + Messages.get("affichage_inconnu") + ": inconnu")));
  }
}
