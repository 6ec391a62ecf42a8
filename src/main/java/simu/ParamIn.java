package simu;

/**
 * Paramètre d'entrée; acquisition vaut "champ", "choix", "curseur" ou "case".
 */
public class ParamIn
{
  public String label;
  public String titre;
  public String unit;
  public String defaut;
  /**
   * This is used when a declaration names no acquisition.
   */
  public String acquisition = "champ";
  public String type;
  public String[] choix;
  public String description;
}
