package simu;

import java.awt.image.IndexColorModel;

public class Affichage
{
	public String type;
	public String titre;
	public String label;
	/**
	 * Each row is one x/y pair of output labels.
	 */
	public String[][] params; // _, [[x,y],...]
	public String xdebut = null, xfin = null;
	public String ydebut = null, yfin = null;
	public boolean xlog = false, ylog = false;
	public String fond = null;
	public String xdebutfond = null, xfinfond = null;
	public String ydebutfond = null, yfinfond = null;
	public boolean zooming = false; // activer la loupe avec la souris
	public int imgdimx = 100, imgdimy = 100;
	public IndexColorModel palette = null;
	public boolean connecter = false;
	public Affichage[] sousAff = null;
	/**
	 * Axis along which the sub-displays are placed.
	 */
	public String ordreSousAff = "x"; // dimension selon laquelle placer les sous-affichages
	public boolean boucle = false; // affichage en boucle ?
	public String points = "points";
	public boolean couleurs = true;
	public boolean histogramme = false;
	public boolean effacer = false; // pour l'affichage en direct: effacer en debut de plot
	public boolean ajuster = false; // pour l'affichage en direct: automatiquement zoomer selon les valeurs de x et y
	public boolean recadrer = false; // pour l'affichage en direct
	public boolean carre = false; // carre les axes ?
}
