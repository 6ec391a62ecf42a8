package xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

////////////////////////////////////////////////////////
//le parser/////////////////////////////////////////////
////////////////////////////////////////////////////////

/**
 * Lecteur XML : parse lit tout le document et appelle les méthodes abstraites dans l'ordre du
 * document. Pour une balise ouvrante, open_tag puis attribute pour chacun de ses attributs ; le
 * texte entre les balises, rogné, va à data_in_tag s'il n'est pas vide ; une balise fermante ou
 * auto-fermante donne close_tag. Textes et valeurs sont transmis tels quels, sans décoder les
 * entités. Déclaration XML, instructions de traitement, commentaires et DOCTYPE sont sautés. Les
 * octets sont décodés selon l'encodage nommé par la déclaration XML, UTF-8 sinon.
 */
public abstract class Parser {

  /** Mis à vrai par une sous-classe pour arrêter la lecture. */
  protected boolean stop_parsing = false;

  /** Flux de diagnostic donné par l'appelant. */
  protected OutputStream error_stream;

  private InputStream input;

  private String ouverture;

  /**
   * This only matches an encoding inside an XML declaration at the very start, after optional
   * whitespace.
   */
  private static final Pattern ENCODAGE =
      Pattern.compile("^\\s*<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)[\"']");

  public Parser(URL inputURL, OutputStream error) {
    error_stream = error;
    try {
      input = inputURL.openStream();
    }
    catch(IOException e) {
      // An open failure is kept and reported by parse, so the constructor never throws it.
      ouverture = inputURL + " : " + e.getMessage();
    }
  }

  public Parser(InputStream input, OutputStream error) {
    error_stream = error;
    this.input = input;
  }

  /** Une erreur de lecture ; num est la ligne où elle est vue. */
  public abstract void error(int num, String msg);

  public abstract void open_tag(String tag, int line);

  public abstract void close_tag(String tag);

  public abstract void data_in_tag(String data);

  public abstract void attribute(String name, String value);

  /**
   * Lit le document entier. Un document mal formé est signalé par error et la lecture s'arrête.
   * @param premiere int nombre de lignes lues avant ce flux (0 : la première ligne est la ligne 1)
   */
  public void parse(int premiere) {
    String s;
    if(input == null) {
      error(premiere, "ouverture impossible : " + ouverture);
      return;
    }
    try {
      byte[] octets = input.readAllBytes();
      input.close();
      // ISO-8859-1 maps each byte to one char, so the declaration can be read before the real
      // encoding is known.
      Matcher m = ENCODAGE.matcher(new String(octets, 0, Math.min(octets.length, 256),
                                              StandardCharsets.ISO_8859_1));
      // An unknown encoding name throws IllegalArgumentException, which the catch below turns into
      // an error.
      s = new String(octets, m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8);
    }
    catch(IOException | IllegalArgumentException e) {
      error(premiere, "lecture impossible : " + e.getMessage());
      return;
    }
    int n = s.length();
    int pos = 0;
    int ligne = premiere + 1;
    boolean racine = false;
    Vector<String> ouverts = new Vector<String>();

    while(!stop_parsing) {
      int lt = s.indexOf('<', pos);
      int fin = (lt < 0) ? n : lt;
      String data = s.substring(pos, fin).trim();
      // Text outside every element, before or after the root, is dropped.
      if(!data.isEmpty() && !ouverts.isEmpty())
        data_in_tag(data);
      // Lines are counted up to the '<', so debut is the line where the markup starts.
      ligne += lignes(s, pos, fin);
      // stop_parsing is checked again because data_in_tag may have set it.
      if(lt < 0 || stop_parsing)
        break;

      int debut = ligne;
      if(s.startsWith("<!--", lt))
        fin = finDe(s, lt + 4, "-->");
      else if(s.startsWith("<?", lt))
        fin = finDe(s, lt + 2, "?>");
      else if(s.startsWith("<!", lt))
        fin = finDeclaration(s, lt + 2);
      else if(s.startsWith("</", lt)) {
        fin = finDe(s, lt, ">");
        if(fin >= 0) {
          // fin - 1 is the '>', so the name lies between "</" and it, trimmed.
          String tag = s.substring(lt + 2, fin - 1).trim();
          // A closing tag must match the innermost open one; otherwise the error stops the
          // reading.
          if(ouverts.isEmpty() || !ouverts.lastElement().equals(tag)) {
            error(debut, "ligne " + debut + " : </" + tag + "> ne ferme pas <"
                  + (ouverts.isEmpty() ? "" : ouverts.lastElement()) + ">");
            return;
          }
          ouverts.removeElementAt(ouverts.size() - 1);
          close_tag(tag);
        }
      }
      else {
        fin = baliseOuvrante(s, lt + 1, debut, ouverts);
        // A document with no start tag at all is reported at the end.
        racine = true;
      }
      if(fin < 0) {
        error(debut, "ligne " + debut + " : balise mal formée ou non terminée");
        return;
      }
      ligne += lignes(s, lt, fin);
      pos = fin;
    }
    // A stop asked by a subclass is not an error, even with elements still open.
    if(!stop_parsing && (!ouverts.isEmpty() || !racine))
      error(ligne, "ligne " + ligne + " : fin du document avant la fin de l'élément racine");
  }

  /**
   * Lit une balise ouvrante à partir de son nom et la signale ; rend la position qui la suit, ou
   * -1 si elle est mal formée ou si le document finit avant elle.
   */
  private int baliseOuvrante(String s, int i, int line, Vector<String> ouverts) {
    int n = s.length();
    int d = i;
    // The name ends at whitespace, '>' or '/'.
    while(i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '>' && s.charAt(i) != '/')
      i++;
    String tag = s.substring(d, i);
    Vector<String[]> attributs = new Vector<String[]>();
    while(true) {
      while(i < n && Character.isWhitespace(s.charAt(i)))
        i++;
      if(i >= n)
        return -1;
      char c = s.charAt(i);
      if(c == '>' || (c == '/' && s.startsWith("/>", i))) {
        // open_tag waits until every attribute is read, so a tag cut off midway gives no callback.
        open_tag(tag, line);
        for(String[] a : attributs)
          attribute(a[0], a[1]);
        // A self-closing tag is closed at once and never pushed.
        if(c == '/')
          close_tag(tag);
        else
          ouverts.addElement(tag);
        return i + (c == '>' ? 1 : 2);
      }
      int egal = s.indexOf('=', i);
      if(egal < 0)
        return -1;
      // The name is everything up to the next '=', trimmed.
      String nom = s.substring(i, egal).trim();
      i = egal + 1;
      while(i < n && Character.isWhitespace(s.charAt(i)))
        i++;
      if(i >= n || (s.charAt(i) != '"' && s.charAt(i) != '\''))
        return -1;
      // The value ends at the next quote of the same kind, so a='say "x"' keeps the inner quotes.
      int f = s.indexOf(s.charAt(i), i + 1);
      if(f < 0)
        return -1;
      attributs.addElement(new String[] { nom, s.substring(i + 1, f) });
      i = f + 1;
    }
  }

  /**
   * Returns the position just after fin, or -1 if fin never comes.
   */
  private static int finDe(String s, int i, String fin) {
    int f = s.indexOf(fin, i);
    return (f < 0) ? -1 : f + fin.length();
  }

  /** Fin d'une déclaration <!...>, sous-ensemble interne entre crochets compris. */
  private static int finDeclaration(String s, int i) {
    int crochets = 0;
    for(; i < s.length(); i++) {
      char c = s.charAt(i);
      if(c == '[')
        crochets++;
      else if(c == ']')
        crochets--;
      else if(c == '>' && crochets == 0)
        return i + 1;
    }
    return -1;
  }

  /**
   * Counts the '\n' in [de, a).
   */
  private static int lignes(String s, int de, int a) {
    int k = 0;
    for(int i = de; i < a; i++)
      if(s.charAt(i) == '\n')
        k++;
    return k;
  }

}
