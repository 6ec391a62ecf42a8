/*
 * Plots pairs of named outputs as points on a SimuPlot, one data set per parameter pair. It is
 * never live, so affiche computes the values once and hands them to update. initPanel creates the
 * plot, adds the text label when a "string" output exists, sets axes, ranges and style through
 * initPlot, and adds the adjust and clear buttons only when not nested. The field nd carries the
 * current data set number from one update to the next, so successive runs with a single pair pile
 * up as separate curves unless aff.effacer clears them.
 */
package simu;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class AffPlot
extends TypeAffichage
implements ActionListener
{
	SimuPlot plot;
	SimuApplet applet;
	Vector outp;
	Affichage aff;
	int nd;
	Label info;
	boolean sousaff;

	public AffPlot(SimuApplet applet,Affichage aff,boolean sousaff)
	{
		this.applet=applet;
		this.aff=aff;
		this.sousaff=sousaff;
		// Starting at -1 makes the first update with a single pair and no clearing use data set 0.
		nd=-1;
	}

	public Panel initPanel(Vector outp)
	throws SimuException
	{
		this.outp=outp;
		Panel pc=new Panel(new BorderLayout());
		plot=new SimuPlot(applet,aff);
		pc.add("Center",plot);

		// informations textuelles
		boolean string=false;
		for (int k=0;k<outp.size();k++)
			if ("string".equals(((ParamOut)outp.elementAt(k)).type))
				string=true;

		if (string)
		{
			info=new Label(" ");
			pc.add("South",info);
		}
		else
			info=null;

		initPlot();

		if (!sousaff)
			ajouterBoutons(pc);

		return pc;
	}

	public boolean estLive()
	{
		return false;
	}

	public void affiche(ListeValeurs valeurs,Vector outp)
	throws SimuException
	{
		this.outp=outp;
		update(applet.params.calcul(valeurs));
	}

	public void update(ListeValeurs valeurs)
	throws SimuException
	{
		// Data set numbering works like this. When clearing is set, every run draws into set 0.
		// With one pair and no clearing, nd grows on each call, giving -1→0→1→2, so each run is a
		// new curve. With several pairs, nd is overwritten with the pair index k below.
		if (aff.effacer)
		{
			effacer();
			nd=0;
		}
		else if (aff.params.length==1)
			nd++;

		for (int k=0;k<aff.params.length;k++)
		{
			// avec plusieurs couples de paramètres, chacun a son propre jeu de données
			if (aff.params.length!=1)
				nd=k;

			String param1=aff.params[k][0];
			String param2=aff.params[k][1];
			Vector vx=null;
			Vector vy=null;

			for (int l=0;l<outp.size();l++)
			{
				ParamOut out=(ParamOut)outp.elementAt(l);

				// A Vector value is used as is, and a lone Double becomes a one-point Vector. A
				// null or any other type leaves the coordinate missing.
				if (param1.equals(out.label))
				{
					Object o=valeurs.lire(out.label);
					if (o==null) vx=null;
					else if (o instanceof Vector) vx=(Vector)o;
					else if (o instanceof Double)
					{
						vx=new Vector();
						vx.addElement(o);
					}
					else
					{
						vx=null;
						System.err.println("Type \u00e9trange pour la coordonn\u00e9e x d'un plot : "+o.getClass().getName());
					}
				}
				else if (param2.equals(out.label))
				{
					Object o=valeurs.lire(out.label);
					if (o==null) vy=null;
					else if (o instanceof Vector) vy=(Vector)o;
					else if (o instanceof Double)
					{
						vy=new Vector();
						vy.addElement(o);
					}
					else
					{
						vy=null;
						System.err.println("Type \u00e9trange pour la coordonn\u00e9e y d'un plot : "+o.getClass().getName());
					}
				}
				else
				{
					// si on demande un sous-affichage, il ne faut pas modifier le libellé d'informations
					if (!sousaff && "string".equals(out.type))
					{
						if (info!=null &&
						    valeurs.lire(out.label) instanceof String)
							info.setText((String)valeurs.lire(out.label));
					}
				}
			}

			// A missing x or y for any pair ends the whole update. Later pairs are skipped, and so
			// is the rescaling below.
			if (vx==null || vy==null)
			{
				System.err.println(Messages.get("aucun_resultat"));
				return;
			}

			// x and y values are paired by position. The connect flag is false for the first
			// point, so a new run is not joined to the previous curve.
			for (int l=0;l<vx.size();l++)
			{
				double xpos=((Double)vx.elementAt(l)).doubleValue();
				double ypos=((Double)vy.elementAt(l)).doubleValue();

				plot.addPoint(nd,xpos,ypos,aff.connecter && l != 0);
			}
		}

		// recadrage
		if (aff.ajuster)
			ajuster();
		else if (aff.recadrer)
		{
			if (aff.ydebut!=null && aff.yfin!=null)
				plot.setYRange(SimuApplet.getDouble(aff.ydebut),SimuApplet.getDouble(aff.yfin));
			if (aff.xdebut!=null && aff.xfin!=null)
				plot.setXRange(SimuApplet.getDouble(aff.xdebut),SimuApplet.getDouble(aff.xfin));
		}
	}

	/**
	 * Each axis falls back to 0..10 unless both of its bounds are configured. Histogram mode
	 * replaces point marks with bars.
	 */
	protected void initPlot()
	{
		String labels[]=SimuApplet.titresAxes(aff,outp);

		plot.setSize(400,300);
		plot.setTitle(aff.titre);
		if (aff.ydebut!=null && aff.yfin!=null)
			plot.setYRange(SimuApplet.getDouble(aff.ydebut),SimuApplet.getDouble(aff.yfin));
		else
			plot.setYRange(0.0,10.0);

		if (aff.xdebut!=null && aff.xfin!=null)
			plot.setXRange(SimuApplet.getDouble(aff.xdebut),SimuApplet.getDouble(aff.xfin));
		else
			plot.setXRange(0.0,10.0);
		plot.setXLabel(labels[0]);
		plot.setYLabel(labels[1]);

		if (aff.histogramme)
		{
			plot.setMarksStyle("none");
			plot.setBars(true);
		}
		else
			plot.setMarksStyle(aff.points);

		plot.setConnected(aff.connecter);
		plot.setColor(aff.couleurs);
	}

	protected void ajouterBoutons(Panel pc)
	{
		// boutons
		Container pn=new Panel();
		pn.setLayout(new FlowLayout());

		Button b=new Button(Messages.get("ajuster"));
		b.setActionCommand("ajuster");
		b.addActionListener(this);
		pn.add(b);

		b=new Button(Messages.get("effacer"));
		b.setActionCommand("effacer");
		b.addActionListener(this);
		pn.add(b);

		pc.add("North",pn);
	}

	/**
	 * clear(false) empties the points, and the explicit repaint shows the empty plot at once.
	 */
	public void effacer()
	{
		plot.clear(false);
		plot.repaint();
	}

	public void ajuster()
	{
		plot.fillPlot();
	}

	/**
	 * Only adjust and clear are handled, because this display has no start/stop buttons.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd=e.getActionCommand();

		if (cmd.equals("ajuster")) ajuster();
		else if (cmd.equals("effacer")) effacer();
	}
}
