package simu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import exemple.Visionneuse;
import ptolemy.plot.Lecture;

/** A simulation declared in code, the example's XML serving only for help texts. */
public class DeclarationCodeTest {

  /** Counts up from x0, one step a call; a live run makes two trajectories of three steps. */
  public static class Compteur extends SimuApplet {
    double position;
    int pas;

    public void init() {
      addParamIn(entree("x0", "0"));
      addParamIn(entree("n", "3"));
      for (String label : new String[] { "t", "x" }) {
        ParamOut p = new ParamOut();
        p.label = label;
        addParamOut(p);
      }
      addAffichage(affichage("plot", false));
      addAffichage(affichage("plotlive", true));
      ListeValeurs depart = new ListeValeurs();
      // The test expects x0's field to read "1" from this set, not the default "0".
      depart.ajouterString("x0", "1");
      addEnsemble("départ", depart);
      appletDoc("exemple/oscillateur.xml");
      // Called last, after every declaration.
      super.init();
    }

    static ParamIn entree(String label, String defaut) {
      ParamIn p = new ParamIn();
      p.label = label;
      p.type = "nombre";
      p.defaut = defaut;
      return p;
    }

    static Affichage affichage(String type, boolean boucle) {
      Affichage a = new Affichage();
      a.type = a.titre = type;
      a.boucle = boucle;
      a.params = new String[][] { { "t", "x" } };
      return a;
    }

    public ListeValeurs calcul(ListeValeurs in) throws SimuException {
      ListeValeurs out = new ListeValeurs();
      // With n = 3 and x0 = 1, this gives points (0, 1), (1, 2), (2, 3).
      for (int k = 0; k < in.lireEntier("n"); k++) {
        out.ajouterDouble("t", k);
        out.ajouterDouble("x", in.lireDouble("x0") + k);
      }
      return out;
    }

    public void initCalculLive(ListeValeurs in) throws SimuException {
      position = in.lireDouble("x0");
      pas = 0;
    }

    public ListeValeurs calculLive() {
      pas++;
      position++;
      ListeValeurs out = new ListeValeurs();
      out.ajouterDouble("t", pas);
      out.ajouterDouble("x", position);
      // This output shares its name with an input, so loop mode copies it back to x0's field.
      out.ajouterDouble("x0", position);
      if (pas == 3)
        out.ajouterString("fin", position < 5 ? "trajectoire" : "simulation");
      return out;
    }
  }

  SimuApplet applet;

  @Before
  public void lancer() {
    applet = new Compteur();
    Visionneuse.lancer(applet, "essai");
  }

  @After
  public void fermer() {
    Essais.fermer();
  }

  TextField champ(int i) {
    return (TextField) applet.champs.elementAt(i);
  }

  @Test
  public void declarationEnCode() {
    assertEquals(2, applet.getInParams().size());
    assertNotNull(Essais.bouton(applet, "OK1"));
    // Two displays are declared, so the buttons are OK0 and OK1 only.
    assertNull(Essais.bouton(applet, "OK2"));
    assertNotNull(Essais.bouton(applet, "help0"));
    assertNull(Essais.bouton(applet, "help1"));
    assertEquals("1", champ(0).getText());

    Essais.cliquer(applet, "OK0");
    // Three points, one for each k below n = 3.
    assertEquals(3, Lecture.points(((AffPlot) applet.za).plot, 0));
  }

  /** In loop mode the outputs named like inputs are copied back to them, the others kept. */
  @Test
  public void boucleRecopieLesSorties() throws Exception {
    Essais.cliquer(applet, "OK1");
    // The first trajectory ends at x0 = 4; the second starts from there and ends the run. The
    // step that ends a trajectory or the run is not drawn: two points each.
    Essais.attendre(() -> "4.0".equals(champ(0).getText()));
    // n is not an output name, so its field keeps "3".
    assertEquals("3", champ(1).getText());
    assertEquals(4, Lecture.total(((AffPlotLive) applet.za).plot));
  }
}
