package simu;

/**
 * Paramètre de sortie.
 */
public class ParamOut
{
  /**
   * No field has a default; all stay null until set.
   */
  public String label;
  public String type;
  public String titre;
  public String unit;
}
