/*
 * Looks up localized text by key in the simu/LocalStrings resource bundle.
 */
package simu;

import java.util.ResourceBundle;

public class Messages
{
  static ResourceBundle rb;

  static
  {
    rb = ResourceBundle.getBundle("simu/LocalStrings");
  }

  public static String get(String mes)
  {
    return rb.getString(mes);
  }
}
