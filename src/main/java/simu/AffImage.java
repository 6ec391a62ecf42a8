/*
 * Shows a two-dimensional double array or an Image output on an ImageCanvas, with an optional text
 * label underneath and, for a live top-level display, start/stop buttons that drive a Chronos.
 * initPanel builds the panel and records the output list; affiche then checks the canvas size
 * through avantLancement and either starts the timer (live) or computes the values once and passes
 * them to update. update matches the names in the first row of aff.params against output labels to
 * pick what to draw. setChronos must be called before start or stop, which use chrono without a
 * null check.
 */
package simu;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class AffImage
extends TypeAffichage
implements ActionListener
{
	SimuApplet applet;
	Affichage aff;
	ImageCanvas ic=null;
	Label info;
	Chronos chrono;
	Button bstop,bstart;
	Vector outp;
	boolean sousaff,live;
	Panel pc;

	public AffImage(SimuApplet applet,Affichage aff,boolean sousaff,boolean live)
	{
		this.applet=applet;
		this.aff=aff;
		this.sousaff=sousaff;
		this.live=live;
	}

	/**
	 * The canvas is kept if one already exists. The text label is added only when some output has
	 * type "string". The start/stop bar is added only for a live display that is not nested.
	 */
	public Panel initPanel(Vector outp)
	throws SimuException
	{
		this.outp=outp;
		pc=new Panel(new BorderLayout());
		if (ic==null)
			ic=new ImageCanvas(aff.imgdimx,aff.imgdimy,aff.palette);
		pc.add("Center",ic);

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

		// live: start/stop
		if (!sousaff && live)
		{
			Container pn=new Panel();
			pn.setLayout(new FlowLayout());

			bstart=new Button(Messages.get("continuer"));
			bstart.setActionCommand("start");
			bstart.addActionListener(this);
			pn.add(bstart);

			bstop=new Button(Messages.get("stop"));
			bstop.setActionCommand("stop");
			bstop.addActionListener(this);
			pn.add(bstop);

			pc.add("North",pn);
		}

		return pc;
	}

	public boolean estLive()
	{
		return live;
	}

	public void setChronos(Chronos chrono)
	{
		this.chrono=chrono;
	}

	/**
	 * For a 100x80 image the canvas must report 102x82. Any other size replaces the canvas, and
	 * validate re-lays out the panel so the new one appears.
	 */
	public void avantLancement()
	{
		// on recrée le canevas si les dimensions de l'image ont changé
		Dimension dim=ic.getMinimumSize();
		// The canvas minimum size is the image size plus the two-pixel border.
		if (dim.width!=aff.imgdimx+2 || dim.height!=aff.imgdimy+2)
		{
			pc.remove(ic);
			ic=new ImageCanvas(aff.imgdimx,aff.imgdimy,aff.palette);
			pc.add("Center",ic);
			pc.validate();
		}
	}

	public void affiche(ListeValeurs valeurs,Vector outp)
	throws SimuException
	{
		this.outp=outp;
		avantLancement();
		if (live) start();
		else update(applet.params.calcul(valeurs));
	}

	/**
	 * Only the stop button stays usable while the timer runs, so a second start cannot be issued.
	 */
	public void start()
	{
		bstop.setEnabled(true);
		bstart.setEnabled(false);
		chrono.start();
	}

	/**
	 * The button checks let stop run on a nested display, which has no buttons of its own.
	 */
	public void stop()
	{
		if (bstop!=null) bstop.setEnabled(false);
		if (bstart!=null) bstart.setEnabled(true);
		chrono.stop();
	}

	/**
	 * Both buttons are disabled at the end, so the run cannot be resumed from this panel.
	 */
	public void fin()
	{
		bstop.setEnabled(false);
		bstart.setEnabled(false);
	}

	/**
	 * Only aff.params[0] is read, and each name is matched against every output label. A "tableau"
	 * output must hold double[][] and an "image" output must hold an Image; any other value throws
	 * with its class name.
	 */
	public void update(ListeValeurs valeurs)
	throws SimuException
	{
		boolean maj=false;
		for (int k=0;k<aff.params[0].length;k++)
		{
			String param=aff.params[0][k];

			for (int l=0;l<outp.size();l++)
			{
				ParamOut out=(ParamOut)outp.elementAt(l);
				if (param.equals(out.label))
				{
					if ("tableau".equals(out.type))
					{
						Object o=valeurs.lire(out.label);
						if (o instanceof double[][])
						{
							ic.updateImage((double[][])o);
							// maj records that at least one picture was drawn; text outputs alone
							// do not count and end in the "aucune_sortie" error below.
							maj=true;
						}
						else
							throw new SimuException(Messages.get("mauvaise_sortie")+": "+o.getClass().getName());
					}
					else if ("image".equals(out.type))
					{
						Object o=valeurs.lire(out.label);
						if (o instanceof Image)
						{
							ic.updateImage((Image)o);
							maj=true;
						}
						else
							throw new SimuException(Messages.get("mauvaise_sortie")+": "+o.getClass().getName());
					}
					else
					{
						// texte d'information
						if (!sousaff && "string".equals(out.type))
							if (info!=null)
								info.setText(valeurs.lireString(out.label));
					}
				}
			}
		}

		if (!maj)
			throw new SimuException(Messages.get("aucune_sortie"));
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd=e.getActionCommand();

		if (cmd.equals("start")) start();
		else if (cmd.equals("stop")) stop();
	}
}
