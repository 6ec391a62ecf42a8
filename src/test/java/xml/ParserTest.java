/*
 * Feeds byte arrays through Parser_XML into an XMLTree and checks the tree built: attributes,
 * text, empty elements and nesting. The declaration, the DOCTYPE with its internal subset and the
 * comment must all be skipped. Errors are collected by an overridden error method, so each
 * malformed document can be counted. A tree written by writeTree is read back and must give the
 * same shape.
 */
package xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The XML reader, through Parser_XML and XMLTree as SimuApplet uses them. */
public class ParserTest {

  /**
   * The document combines an encoding declaration, a DOCTYPE with a bracketed internal subset
   * spanning lines, a comment, single and double quotes, entities, multi-line text and
   * self-closing elements.
   */
  static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<!DOCTYPE APPLET_SIMULAB system \"a.dtd\" [\n  <!ENTITY eacute \"&#233;\">\n] >\n"
      + "<!-- un commentaire -->\n"
      + "<APPLET_SIMULAB titre=\"Côte &amp; co\" version='2'>\n"
      + "  <LISTEPARAMS>\n"
      + "    <PARAMETRE label=\"x\">\n      Aide d&eacute;taill&eacute;e &amp;lt;\n    </PARAMETRE>\n"
      + "    <VIDE/>\n"
      + "  </LISTEPARAMS>\n"
      + "  <AFFICHAGE type=\"plot\"><REF nom=\"t\"/></AFFICHAGE>\n"
      + "</APPLET_SIMULAB>\n";

  List<String> erreurs = new ArrayList<String>();

  XMLTree lire(byte[] doc) {
    // lire returns the root node given to Parser_XML, and verifier expects that node to carry the
    // document element.
    XMLTree racine = new XMLTree(null, "", null, "");
    new Parser_XML(new ByteArrayInputStream(doc), System.out, racine) {
      public void error(int num, String msg) {
        erreurs.add(msg);
      }
    }.parse(0);
    return racine;
  }

  static void verifier(XMLTree r) {
    assertEquals("APPLET_SIMULAB", r.tag);
    // Parser passes values raw, so the decoding happens downstream: &amp; becomes &, and &amp;lt;
    // is decoded only once, to &lt;.
    assertEquals("Côte & co", r.getAttVal("titre"));
    assertEquals("2", r.getAttVal("version"));
    assertEquals(2, r.getChildrenCount());
    XMLTree liste = r.getNode("LISTEPARAMS");
    // An element without attributes has a null attr, and one without text an empty val.
    assertNull(liste.attr);
    assertEquals("", liste.val);
    assertEquals(2, liste.getChildrenCount());
    XMLTree p = liste.getNode("PARAMETRE");
    assertEquals("x", p.getAttVal("label"));
    assertEquals("Aide détaillée &lt;", p.val);
    assertNull(liste.getNode("VIDE").attr);
    assertEquals("t", r.getNode("AFFICHAGE").getNode("REF").getAttVal("nom"));
  }

  @Test
  public void arbre() {
    verifier(lire(DOC.getBytes(StandardCharsets.UTF_8)));
    assertEquals(0, erreurs.size());
  }

  /** writeTree writes ISO-8859-1 with a DOCTYPE; read back, it gives the same tree. */
  @Test
  public void relectureDeLArbreEcrit() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    lire(DOC.getBytes(StandardCharsets.UTF_8)).writeTree(out, "ROOT");
    verifier(lire(out.toByteArray()));
    assertEquals(0, erreurs.size());
  }

  @Test
  public void documentsMalFormes() {
    // The documents fail in three ways: a mismatched closing tag, an unterminated tag and a
    // missing close of the root. Each must give exactly one error, since parse returns at the
    // first one.
    for (String doc : new String[] { "<A><B></A>", "<A><B x=\"1\"", "<A><B/>" }) {
      erreurs.clear();
      lire(doc.getBytes(StandardCharsets.UTF_8));
      assertEquals(doc, 1, erreurs.size());
    }
  }
}
