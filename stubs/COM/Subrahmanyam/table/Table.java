/*
 * Stand-in for the outside AWT table component, which no registry serves. It holds only the
 * members that simu.AffPlotTab calls, written from those calls, and draws for real: a header row
 * of column titles over the cells, separators, and a vertical scrollbar for the rows that don't
 * fit.
 */
package COM.Subrahmanyam.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

public class Table extends Panel {

  /** One column: its title and its cells, from top to bottom. */
  static class Colonne {
    final String titre;
    final String[] cellules;

    Colonne(String titre, String[] cellules) {
      this.titre = titre;
      this.cellules = cellules;
    }
  }

  final Vector<Colonne> colonnes = new Vector<Colonne>();
  private final Scrollbar barre = new Scrollbar(Scrollbar.VERTICAL);
  private boolean lignesH, lignesV;
  private Color texte = Color.black, fond = Color.white;
  private Color texteTitres = Color.black, fondTitres = Color.lightGray;
  private Color texteSelection, fondSelection;
  private int hiliteMode, clickMode;

  public Table() {
    super(new BorderLayout());
    add("East", barre);
    barre.addAdjustmentListener(e -> repaint());
  }

  public void addColumn(String title, String[] cells) {
    colonnes.addElement(new Colonne(title, cells));
    repaint();
  }

  public void clearAll() {
    colonnes.removeAllElements();
    barre.setValue(0);
    repaint();
  }

  public void showHorizontalSeparator(boolean on) {
    lignesH = on;
    repaint();
  }

  public void showVerticalSeparator(boolean on) {
    lignesV = on;
    repaint();
  }

  /** Text and background of the cells, of the column titles, and of a highlighted cell. */
  public void setColors(Color cellText, Color cellBack, Color titleText, Color titleBack,
                        Color hiliteText, Color hiliteBack) {
    texte = cellText;
    fond = cellBack;
    texteTitres = titleText;
    fondTitres = titleBack;
    texteSelection = hiliteText;
    fondSelection = hiliteBack;
    repaint();
  }

  public void setHiliteMode(int mode) {
    hiliteMode = mode;
  }

  public void setClickMode(int mode) {
    clickMode = mode;
  }

  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    int h = fm.getHeight() + 4;
    int largeur = getWidth() - barre.getWidth();
    Object[] cols = colonnes.toArray();
    int lignes = 0;
    for (Object o : cols)
      lignes = Math.max(lignes, ((Colonne) o).cellules.length);
    int visibles = Math.max(1, getHeight() / h - 1);
    barre.setValues(Math.min(barre.getValue(), Math.max(0, lignes - visibles)), visibles, 0,
        Math.max(lignes, visibles));
    int premiere = barre.getValue();

    g.setColor(fond);
    g.fillRect(0, 0, largeur, getHeight());
    int x = 0;
    for (Object o : cols) {
      Colonne c = (Colonne) o;
      int w = fm.stringWidth(c.titre);
      for (String s : c.cellules)
        w = Math.max(w, fm.stringWidth(s));
      w += 10;
      g.setColor(fondTitres);
      g.fillRect(x, 0, w, h);
      g.setColor(texteTitres);
      g.drawString(c.titre, x + 5, fm.getAscent() + 2);
      g.setColor(texte);
      for (int i = premiere; i < c.cellules.length && i < premiere + visibles; i++)
        g.drawString(c.cellules[i], x + 5, (i - premiere + 1) * h + fm.getAscent() + 2);
      x += w;
      if (lignesV)
        g.drawLine(x, 0, x, getHeight());
    }
    g.setColor(texte);
    for (int k = 1; lignesH && k <= visibles; k++)
      g.drawLine(0, k * h, x, k * h);
  }
}
