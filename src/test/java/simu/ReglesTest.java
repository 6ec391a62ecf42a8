/*
 * Tests of the rules the displays rest on, run without any window. They cover repeated names, type
 * conversions and missing names in a value list, and the number formatting used by tables.
 */
package simu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class ReglesTest {

  @Test
  public void nomRepeteDevientUnVecteur() throws SimuException {
    ListeValeurs l = new ListeValeurs();
    l.ajouterDouble("x", 1);
    l.ajouterString("y", "a");
    // A name added again turns into a vector of its values in the order added, while noms lists
    // each name once, in the order first added.
    l.ajouterDouble("x", 2);
    l.ajouterDouble("x", 3);
    assertEquals(Arrays.asList(1.0, 2.0, 3.0), l.lire("x"));
    assertEquals(Arrays.asList("x", "y"), l.noms());
  }

  @Test
  public void conversions() throws SimuException {
    ListeValeurs l = new ListeValeurs();
    l.ajouterString("ds", "2.5");
    l.ajouterDouble("d", 1.5);
    l.ajouterString("es", "7");
    l.ajouterEntier("e", 8);
    l.ajouterString("bs", "true");
    l.ajouterBooleen("b", false);
    assertEquals(2.5, l.lireDouble("ds"), 0);
    assertEquals(1.5, l.lireDouble("d"), 0);
    assertEquals(7, l.lireEntier("es"));
    assertEquals(8, l.lireEntier("e"));
    assertTrue(l.lireBooleen("bs"));
    assertFalse(l.lireBooleen("b"));
    assertEquals("1.5", l.lireString("d"));
    try {
      // A missing name throws, with the localized message followed by the name.
      l.lire("z");
      fail();
    }
    catch (SimuException e) {
      assertEquals(Messages.get("aucune_valeur") + ": z", e.getMessage());
    }
  }

  @Test
  public void joliFormattage() {
    // The table is built with null arguments only to reach joliFormattage. Pi keeps 8 decimal
    // digits, while 0.25 gets 9 and 12345 switches to exponent form.
    AffPlotTab tab = new AffPlotTab(null, null, false);
    assertEquals("0.0", tab.joliFormattage(0, 8));
    assertEquals("3.14159265", tab.joliFormattage(Math.PI, 8));
    assertEquals("42.5", tab.joliFormattage(42.5, 8));
    assertEquals("0.250000000", tab.joliFormattage(0.25, 8));
    assertEquals("-0.250000000", tab.joliFormattage(-0.25, 8));
    assertEquals("1.2345E4", tab.joliFormattage(12345, 8));
  }
}
