package COM.Subrahmanyam.table;

import java.util.ArrayList;
import java.util.List;

/** Reads what a table holds, for the tests. */
public class Lecture {

  public static List<String> titres(Table t) {
    List<String> l = new ArrayList<String>();
    for (Table.Colonne c : t.colonnes)
      l.add(c.titre);
    return l;
  }

  public static String[] colonne(Table t, int k) {
    // Returns the column's own array; k starts at 0.
    return t.colonnes.elementAt(k).cellules;
  }
}
