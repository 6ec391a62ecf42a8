/*
 * Plain holder for one XML attribute: its name and its value.
 */
package xml;

/**
 * Attribut d'un noeud XML.
 */
public class Attribute {

  public String name;

  public String val;

  public Attribute() {
  }

  public Attribute(String name, String val) {
    this.name = name;
    this.val = val;
  }

}
