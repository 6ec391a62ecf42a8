/*
 * Contract for a simulation model: calcul maps inputs to outputs in one pass, while initCalculLive
 * followed by repeated calculLive calls produces live steps, which Chronos ends on null or on a
 * "fin" value.
 */
package simu;

import java.util.Vector;

public interface SimuParams
{
  public ListeValeurs calcul(ListeValeurs in) throws SimuException;

  public void initCalculLive(ListeValeurs in) throws SimuException;

  public ListeValeurs calculLive() throws SimuException;

  public Vector getInParams();

  public Vector getOutParams();

  public Vector getAffichage();

  public Affichage getAffichage(String idAff);

  public void addParamIn(ParamIn pin);

  public void addParamOut(ParamOut pout);

  public void addEnsemble(String nom, ListeValeurs in);

  public void setTitreEnsembles(String titre);

  public void appletDoc(String suffixe);
}
