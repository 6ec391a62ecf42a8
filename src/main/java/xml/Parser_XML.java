package xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

// /////////////////////////////////////////////////////
//le parser spécialisé//////////////////////////////////
////////////////////////////////////////////////////////

public class Parser_XML extends Parser {

  /**
   * "&amp;" comes last so a decoded "&" cannot form a new entity that is decoded again. For
   * example, "&amp;lt;" yields "&lt;", not "<".
   */
  final static String[][] const_ent = { { "&lt;", "<" },
      { "&gt;", ">" },
      { "&quot;", "\"" },
      { "&apos;", "'" },
      { "&agrave;", "à" },
      { "&acirc;", "â" },
      { "&ccedil;", "ç" },
      { "&egrave;", "è" },
      { "&eacute;", "é" },
      { "&ecirc;", "ê" },
      { "&icirc;", "î" },
      { "&amp;", "&" },
  };

  private String last_tag = "";

  private String last_data = "";

  private Vector last_attr;

  private XMLTree tree;

  //
  // Constructeurs
  //

  public Parser_XML(URL inputURL, OutputStream error, XMLTree theTree) {

    super(inputURL, error);
    tree=theTree;
  }

  public Parser_XML(InputStream input, OutputStream error, XMLTree theTree) {

    super(input, error);
    tree=theTree;
  }


  //
  // Implementations des methodes de la classe abstraite
  //

  public void error(int num, String msg) {
    System.err.println("Error : " + msg);
  }

  public void open_tag(String tag, int line) {
    // The first tag fills the empty root in place; later tags become children and the cursor
    // descends into them.
    last_tag = tag.toUpperCase();
    if (tree.tag.equals(""))
    {
      tree.tag = tag;
      tree.attr = null;
    }
    else
      tree=tree.addChild(tag,null,"");
    // Attributes are reported after their tag opens, so the new node starts with no list; the
    // first of its own attributes makes one.
    last_attr = null;
  }

  public void close_tag(String tag) {
    if(tree.tag.equalsIgnoreCase(tag))
      tree.val = last_data;
    // Closing the root stops parsing; otherwise the cursor climbs back to the parent.
    if(tree.father == null)
      stop_parsing = true;
    else
      tree = tree.father;
    last_data = "";
    last_tag = "";
    last_attr = null;
  }

  public void data_in_tag(String data) {
    // Only the last text chunk before a closing tag is kept as the node value.
    last_data = substEntities(data);
  }

  public void attribute(String name, String value) {

    if (last_attr == null) {
      last_attr = new Vector();
      // The first attribute links the new list to the current node at once; later ones are
      // appended to the same list.
      tree.attr = last_attr;
    }
    Attribute attr = new Attribute();
    attr.name = name;
    attr.val = substEntities(value);
    last_attr.addElement(attr);
  }

  /**
   * Substitue les caracteres de substitution (&xxx;) dans une chaine de caracteres.
 * @param texte String chaine dans laquelle substituer
 * @return String chaine où on a substitué
   */
  private String substEntities(String texte) {

    int indice;
    String retour;


    retour = texte;

    //on applique les differentes substitutions sur la chaine
    for(int i = 0; i < const_ent.length; i++) {

      // Each pass replaces the next match; the search goes on after the text just put in, so a
      // decoded "&" is not read again as the start of an entity.
      int debut = 0;
      while((indice = retour.indexOf(const_ent[i][0], debut)) != -1) {
        retour = retour.substring(0, indice) + const_ent[i][1]
                 + retour.substring(indice + const_ent[i][0].length());
        debut = indice + const_ent[i][1].length();
      }
    }

    return retour;
  }

}
