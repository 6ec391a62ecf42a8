package xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

////////////////////////////////////////////////////////
//l'arbre///////////////////////////////////////////////
////////////////////////////////////////////////////////
//représente l'arborescence xml

/**
 * Cette classe représente le XML sous forme d'un arbre
 * @see xml.Parser
 */
public class XMLTree {

  public String tag;

  public Vector attr;

  public String val;

  /**
   * le premier des fils (null si aucun)
   */
  public XMLTree first_child;

  /**
   * le frère suivant (null si aucun)
   */
  public XMLTree next_brother;

  /**
   * le père (null si racine)
   */
  public XMLTree father;

  /**
   * Columns are entity name, character, and numeric reference. "amp" is first so "&" is found as a
   * character before the other rows.
   */
  final static String[][] const_ent = { { "amp", "&", "&#38;" },
      { "lt", "<", "&#60;" },
      { "gt", ">", "&#62;" },
      { "quot", "\"", "&#34;" },
      { "apos", "'", "&#39;" },
      { "agrave", "à", "&#224;" },
      { "acirc", "â", "&#226;" },
      { "ccedil", "ç", "&#231;" },
      { "egrave", "è", "&#232;" },
      { "eacute", "é", "&#233;" },
      { "ecirc", "ê", "&#234;" },
      { "icirc", "î", "&#238;" },
  };

  /**
   * Constructeur
   * @param f XMLTree father
   * @param t String tag
   * @param at Vector attributs
   * @param v String valeurs
   */
  public XMLTree(XMLTree f, String t, Vector at, String v) {

    tag = t;
    attr = at;
    val = v;
    first_child = null;
    next_brother = null;
    father = f;

  }

  /**
   * ajoute le fils
   * @param c XMLTree
   */

  public void addChild(XMLTree c) {

    //recherche du dernier fils
    if(first_child == null)
      first_child = c;
    else {
      XMLTree fils = first_child;
      while(fils.next_brother != null)
        fils = fils.next_brother;
      fils.next_brother = c;
    }
    c.father = this;
  }

  /**
   * ajoute un fils a l'arbre
   * @param t : tag le tag du fils
   * @param at : attr l'attribut du fils
   * @param v : valeur la valeur du fils
   * @return XMLTree l'arbre qui pointe sur le nouveau fils
   */
  public XMLTree addChild(String t, Vector at, String v) {

    XMLTree arbre = new XMLTree(this, t, at, v);

    addChild(arbre);
    return arbre;
  }

  /**
   * ajoute le frere
   * @param b XMLTree
   */

  public void addBrother(XMLTree b) {

    //insertion juste après ce noeud
    if(next_brother == null)
      next_brother = b;
    else {
      b.next_brother = next_brother;
      next_brother = b;
    }
    b.father = father;
  }

  /**
   * ajoute un frere a l'arbre
   * @param t : tag le tag du fils
   * @param at : attr l'attribut du fils
   * @param v : valeur la valeur du fils
   * @return XMLTree l'arbre qui pointe sur le nouveau fils
   */
  public XMLTree addBrother(String t, Vector at, String v) {
    XMLTree arbre = new XMLTree(father, t, at, v);
    addBrother(arbre);
    return arbre;
  }

  /**
   * renvoie le pointeur du fils donné
   * @param n String le tag du fils cherché
   * @return XMLTree le pointeur du fils (ou null si non trouvé)
   */

  public XMLTree getNode(String n) {
    XMLTree fils = first_child;
    while((fils != null) && (!fils.tag.equals(n)))
      fils = fils.next_brother;
    return fils;
  }

  /**
   * renvoie le pointeur du fils donné par sa position
   * @param a int l'indice du fils cherché
   * @return XMLTree le pointeur du fils (ou null si non trouvé)
   */
  public XMLTree getChildAt(int a) {

    XMLTree fils = first_child;
    int i = 0;
    while((fils != null) && (i < a)) {
      fils = fils.next_brother;
      i++;
			
    }
    return fils;
  }

  /**
   * supprime le fils donné par sa position
   * @param a int l'indice du fils cherché
   */
  public void removeChildAt(int a) {

    // Index 0 relinks the parent's first child. Other indexes unlink from the previous sibling. An
    // index past the end leaves a null node and throws NullPointerException.
    if(a==0 ){
    
      XMLTree arbre=this.getChildAt(a);
      arbre.father.first_child=arbre.next_brother;      
    }
    else{
      XMLTree arbreBis=this.getChildAt(a-1);
      XMLTree arbre=this.getChildAt(a);
      arbreBis.next_brother=arbre.next_brother;
     }


  }


  /**
   * renvoie le nombre de fils
   * @return int le nombre de fils
   */
  public int getChildrenCount() {

    int i = 0;
    XMLTree fils = first_child;
    while(fils != null) {
      i++;
      fils = fils.next_brother;
    }
    return i;
  }

  /**
   * renvoie le nombre de feuilles
   * @return int le nombre de feuilles
   */
  public int getLeavesCount() {

    int i = 0;
    XMLTree fils = first_child;

    while(fils != null) {
      if(fils.first_child != null) {
        i+= fils.getLeavesCount();
      }
      else
        i++;
      fils = fils.next_brother;
    }
    return i;
  }


  /**
   * renvoie la valeur associée à l'attribut 
   * @param a String l'attribut cherché
   * @return String la valeur associée à l'attribut (null si pas trouvé)
   */

  public String getAttVal(String a) {

    if(attr != null) {
      for (int i=0;i<attr.size();i++)
         if(((Attribute)attr.elementAt(i)).name.equals(a))
            return ((Attribute)attr.elementAt(i)).val;
    }
    return null;
  }

  /**
  * modifie la valeur de l'attribut, ou l'ajoute s'il n'existe pas
  * @param name String
  * @param newVal String
  */
  public void setAttVal(String name, String newVal) {
	
	// Updates the first attribute with that name in place; otherwise appends one, creating the
	// list when it is null.
	if(attr !=null){
		boolean trouve = false;
		for(int i = 0; i < attr.size(); i++) {
    
			if(((Attribute)attr.elementAt(i)).name.equals(name)) {
				
				((Attribute)attr.elementAt(i)).val = newVal;
				trouve = true;
				break;
			}
		}
		if(!trouve) {
			
			attr.addElement(new Attribute(name, newVal));
		}
	}
	else{
			attr = new Vector();
			attr.addElement(new Attribute(name, newVal));
		}
  }


  /**
   * écrit le document XML
   * @param out OuputStream le flux pour pouvoir ecrire
   * @param roottag String mettre le début du XML
   */

  public void writeTree(OutputStream out, String roottag) {

    PrintWriter mon_out;

    //on initialise le flux en sortie
    try {
      // The encoding is named explicitly to match the ISO-8859-1 declaration written next.
      mon_out = new PrintWriter(new OutputStreamWriter(out, "ISO-8859-1"));
    } 
    catch(UnsupportedEncodingException err) {
      System.err.println(err.getClass().getName() + " : " + err.getMessage());
      return;
    }

    //on ecrit la tête du document xml
    mon_out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    if (roottag != null) {
      // The internal subset declares each entity with a numeric reference, so the names written by
      // substEntities resolve when the file is read back.
      mon_out.println("<!DOCTYPE " + roottag + " SYSTEM \"" + roottag + ".dtd\" [");
      for(int i = 0; i < const_ent.length; i++)
        mon_out.println("        <!ENTITY " + const_ent[i][0] + "    \"" +
                        const_ent[i][2] + "\">");
      mon_out.println("] >");
    }
    this.writeTree(mon_out);
    mon_out.flush();
  }


  /**
   * Output arborescence XML
   * @param mon_out PrintWriter le flux de sortie.
   */
  private void writeTree(PrintWriter mon_out) {

    mon_out.print("<" + tag);
    if(attr != null) {
      for(int i = 0; i < attr.size(); i++) {
        Attribute att = (Attribute) attr.elementAt(i);
        mon_out.print(" " + att.name + "=\"" + substEntities(att.val) + "\"");
      }
    }
    // A node with text and no children is written inline. A node with children gets open and close
    // tags and its text is not written. An empty leaf becomes a self-closing tag.
    if((val != null) && (!val.equals("")) && (first_child == null))
      mon_out.print(">" + substEntities(val));
    else if(!(((val == null) || (val.equals(""))) && (first_child == null)))
      mon_out.println(">");
    else
      mon_out.println("/>");
    if(!(((val == null) || (val.equals(""))) && (first_child == null))) {
      XMLTree fils = first_child;
      while(fils != null) {
        fils.writeTree(mon_out);
        fils = fils.next_brother;
      }
      mon_out.println("</" + tag + ">");
    }
  }



  /**
   * Substitue les caracteres de substitution (&xxx;) dans une chaine de caracteres.
 * @param texte String chaine dans laquelle substituer
 * @return String chaine où on a substitué
   */
  private String substEntities(String texte) {

    int indice;
    boolean trouve;
    String retour;


    retour = "";

    //on applique les differentes substitutions sur la chaine
    for(int i = 0; i < texte.length(); i++) {
      char c = texte.charAt(i);
      trouve = false;
      // indice ends one past the match because the loop increments it before checking trouve,
      // hence the indice - 1 below.
      for(indice = 0; (indice < const_ent.length) && (!trouve); indice++)
        if(const_ent[indice][1].charAt(0) == c)
          trouve = true;
      if(trouve)
        retour = retour + "&" + const_ent[indice - 1][0] + ";";
      else
        retour = retour + c;
    }
    return retour;
  }

}
