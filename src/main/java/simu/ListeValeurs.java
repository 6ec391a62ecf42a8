/*
 * Named value store that keeps names in the order they were first added. Adding again under an
 * existing name turns the stored value into a Vector of every value added. The typed readers parse
 * String values or cast the stored boxed type.
 */
package simu;

import java.util.Hashtable;
import java.util.Vector;

public class ListeValeurs
{
  Hashtable<String, Object> valeurs;
  Vector<String> vNoms;

  public ListeValeurs()
  {
    super();
    valeurs = new Hashtable<String, Object>();
    vNoms = new Vector<String>();
  }

  /**
   * Example: ajouter("x", 1.0) then ajouter("x", 2.0) stores a Vector [1.0, 2.0], and "x" appears
   * once in the name list.
   */
  public void ajouter(String nom, Object v)
  {
    if(valeurs.containsKey(nom))
    {
      Object valL = valeurs.get(nom);
      if(valL instanceof Vector<?>)
      {
        ((Vector<Object>)valL).addElement(v);
      }
      else
      {
        Vector<Object> vL = new Vector<Object>();
        vL.addElement(valL);
        vL.addElement(v);
        valeurs.put(nom, vL);
      }
    }
    else
    {
      valeurs.put(nom, v);
      vNoms.addElement(nom);
    }
  }

  public void ajouterString(String nom, String v)
  {
    ajouter(nom, v);
  }

  public void ajouterDouble(String nom, double v)
  {
    Double vf = new Double(v);
    ajouter(nom, vf);
  }

  public void ajouterEntier(String nom, int v)
  {
    Integer ve = new Integer(v);
    ajouter(nom, ve);
  }

  public void ajouterBooleen(String nom, boolean v)
  {
    Boolean vb = new Boolean(v);
    ajouter(nom, vb);
  }

  public Object lire(String nom) throws SimuException
  {
    Object v = valeurs.get(nom);
    // A name never added throws SimuException instead of returning null.
    if(v==null)
      throw new SimuException(Messages.get("aucune_valeur")+": "+nom);
    return v;
  }

  public String lireString(String nom) throws SimuException
  {
    // A Vector value comes back as its toString text.
    return String.valueOf(lire(nom));
  }

  public double lireDouble(String nom) throws SimuException
  {
    Object v = lire(nom);
    // Strings are parsed; any other type is cast, so a stored Integer here throws
    // ClassCastException.
    if(v instanceof String)
      return (new Double((String) v)).doubleValue();
    else
      return ((Double) v).doubleValue();
  }

  public int lireEntier(String nom) throws SimuException
  {
    Object v = lire(nom);
    if(v instanceof String)
      return (new Integer((String) v)).intValue();
    else
      return ((Integer) v).intValue();
  }

  public boolean lireBooleen(String nom) throws SimuException
  {
    Object v = lire(nom);
    if(v instanceof String)
      return (new Boolean((String) v)).booleanValue();
    else
      return ((Boolean) v).booleanValue();
  }

  public int taille()
  {
    return valeurs.size();
  }

  public Vector<String> noms()
  {
    // Returns the internal name vector itself, not a copy.
    return vNoms;
  }
}
