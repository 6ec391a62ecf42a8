package exemple;

import java.util.Vector;

import simu.ListeValeurs;
import simu.SimuApplet;
import simu.SimuException;

/**
 * Exemple : un oscillateur amorti, éventuellement forcé, déclaré dans exemple/oscillateur.xml.
 * calcul donne tout le mouvement d'un coup ; initCalculLive et calculLive le donnent pas à pas.
 * La sortie "champ" est l'image d'une membrane qui vibre comme la masse.
 */
public class Oscillateur extends SimuApplet {

  static final double DT = 0.05, DT_LIVE = 0.1;

  /** La taille des images, imgdimx et imgdimy dans le document XML. */
  static final int LARGEUR = 64, HAUTEUR = 48;

  double x0, omega, gamma, duree, x, v, t;
  boolean force;
  int pas;

  public Oscillateur() {
    appletDoc("exemple/oscillateur.xml");
  }

  public static void main(String[] args) {
    Visionneuse.lancer(new Oscillateur(), "Oscillateur amorti");
  }

  void lire(ListeValeurs in) throws SimuException {
    x0 = in.lireDouble("x0");
    omega = in.lireDouble("omega");
    // The input "amortissement" is a percentage of omega: 10 with omega = 2 gives gamma = 0.2.
    gamma = in.lireDouble("amortissement") / 100 * omega;
    force = "on".equals(in.lireString("force"));
    duree = in.lireDouble("duree");
    x = x0;
    v = 0;
    t = 0;
    pas = 0;
  }

  void avancer(double dt) {
    // Acceleration for unit mass: spring, damping 2·gamma·v, and, when force is on, a drive
    // cos(1.5 t).
    double a = -omega * omega * x - 2 * gamma * v + (force ? Math.cos(1.5 * t) : 0);
    v += a * dt;
    // This uses the speed already updated on the line above; swapping the two lines changes the
    // scheme.
    x += v * dt;
    t += dt;
  }

  /** Niveau de gris d'un déplacement, l'amplitude de départ allant du noir au blanc. */
  double gris(double d) {
    // With x0 = 2, d = 2 gives 255, d = 0 gives 127.5 and d = -2 gives 0; larger values are
    // clamped.
    return Math.max(0, Math.min(255, 127.5 * (1 + d / Math.abs(x0))));
  }

  ListeValeurs sorties(Object vt, Object vx, Object vv, double[][] champ) {
    ListeValeurs out = new ListeValeurs();
    out.ajouter("t", vt);
    out.ajouter("x", vx);
    out.ajouter("v", vv);
    out.ajouter("champ", champ);
    // The energy for unit mass is (v² + omega²·x²) / 2, from the current state.
    out.ajouterString("info", String.format("t = %.2f s, énergie = %.4f J", t,
        (v * v + omega * omega * x * x) / 2));
    return out;
  }

  /** Tout le mouvement ; l'image montre la membrane au fil du temps, une colonne par instant. */
  public ListeValeurs calcul(ListeValeurs in) throws SimuException {
    lire(in);
    Vector<Double> vt = new Vector<Double>(), vx = new Vector<Double>(), vv = new Vector<Double>();
    // The margin keeps the sample at t = duree, which repeated additions of 0.05 can overshoot by
    // rounding.
    while (t <= duree + 1e-9) {
      vt.addElement(t);
      vx.addElement(x);
      vv.addElement(v);
      avancer(DT);
    }
    double[][] champ = new double[LARGEUR][HAUTEUR];
    for (int i = 0; i < LARGEUR; i++) {
      // Integer division spreads the 64 columns over the samples: with 201 samples, column 63
      // takes index 200, the last.
      double xi = vx.elementAt(i * (vx.size() - 1) / (LARGEUR - 1));
      for (int j = 0; j < HAUTEUR; j++)
        champ[i][j] = gris(xi * Math.cos(Math.PI * j / (HAUTEUR - 1)));
    }
    return sorties(vt, vx, vv, champ);
  }

  public void initCalculLive(ListeValeurs in) throws SimuException {
    lire(in);
  }

  /** Un pas ; une courbe se termine tous les 20 pas, la simulation à la durée demandée. */
  public ListeValeurs calculLive() throws SimuException {
    dormir(20);
    avancer(DT_LIVE);
    pas++;
    double[][] champ = new double[LARGEUR][HAUTEUR];
    for (int i = 0; i < LARGEUR; i++)
      for (int j = 0; j < HAUTEUR; j++)
        champ[i][j] = gris(x * Math.sin(Math.PI * (i + 0.5) / LARGEUR)
                           * Math.cos(Math.PI * j / (HAUTEUR - 1)));
    ListeValeurs out = sorties(t, x, v, champ);
    // The end of the run wins over the end of a curve when both fall on the same step.
    if (t >= duree - 1e-9)
      out.ajouterString("fin", "simulation");
    else if (pas % 20 == 0)
      out.ajouterString("fin", "courbe");
    return out;
  }
}
