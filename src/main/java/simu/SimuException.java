package simu;

/**
 * Erreur de simulation, portant un message destiné à l'utilisateur.
 */
public class SimuException extends Exception
{
  public SimuException(String message)
  {
    // The text is passed on unchanged, with nothing added here.
    super(message);
  }
}
