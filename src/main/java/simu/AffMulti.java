/*
 * Composite display that builds one sub-display per entry of aff.sousAff, or a single one from aff
 * itself when that array is null. Each sub-display is built through applet.creationTypeAffichage
 * as a nested display, and the composite arranges them in a near-square grid. It forwards
 * avantLancement, update, effacer and ajuster to every child. It owns the info label and the
 * buttons, and the buttons appear only when the composite is not itself nested. It counts as live
 * when any child is live, and then affiche starts the shared timer instead of computing once.
 */
package simu;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class AffMulti
extends TypeAffichage
implements ActionListener
{
	TypeAffichage typesaff[];
	SimuApplet applet;
	Affichage aff;
	Vector outp;
	Label info;
	Button bstop,bstart;
	Chronos chrono;
	boolean live,sousaff;

	public AffMulti(SimuApplet applet,Affichage aff,boolean sousaff)
	throws SimuException
	{
		this.applet=applet;
		this.aff=aff;
		this.sousaff=sousaff;

		// With no sub-display list a warning is printed, and the display falls back to a single
		// child built from aff itself.
		if (aff.sousAff==null)
			System.err.println(Messages.get("multiplot_sans_affichage"));

		// A sub-display that cannot be made stops the composite; the caller shows the error.
		if (aff.sousAff==null)
		{
			typesaff=new TypeAffichage[1];
			typesaff[0]=applet.creationTypeAffichage(aff,true);
		}
		else
		{
			typesaff=new TypeAffichage[aff.sousAff.length];

			for (int k=0;k<aff.sousAff.length;k++)
				typesaff[k]=applet.creationTypeAffichage(aff.sousAff[k],true);
		}

		// With 3 children where only the second is live, the OR over all of them gives live=true.
		live=false;
		if (aff.sousAff==null)
			live=typesaff[0].estLive();
		else
		{
			live=false;
			for (int k=0;k<typesaff.length;k++)
				live=live || typesaff[k].estLive();
		}
	}

	public boolean estLive()
	{
		return live;
	}

	public Panel initPanel(Vector outp)
	throws SimuException
	{
		this.outp=outp;
		Panel pc=new Panel(new BorderLayout());

		if (aff.sousAff==null)
			pc.add("Center",typesaff[0].initPanel(outp));
		else
		{
			// Rows and columns come from the square root of the child count. For 5 children laid
			// out horizontally first, nx=ceil(sqrt 5)=3, and 3*2=6 is at least 5, so ny=2: 2 rows
			// of 3. For 7 children, 6<7 gives ny=3. "y" swaps the roles.
			int nx,ny;
			if (!"y".equals(aff.ordreSousAff))
			{
				// horizontal d'abord
				nx=(int)Math.ceil(Math.sqrt(typesaff.length));
				if (nx*(nx-1)<typesaff.length) ny=nx;
				else ny=nx-1;
			}
			else
			{
				// vertical d'abord
				ny=(int)Math.ceil(Math.sqrt(typesaff.length));
				if (ny*(ny-1)<typesaff.length) nx=ny;
				else nx=ny-1;
			}

			// GridLayout takes rows then columns, so ny is passed first.
			Container cpanel=new Panel(new GridLayout(ny,nx));
			for (int k=0;k<typesaff.length;k++)
				cpanel.add(typesaff[k].initPanel(outp));
			pc.add("Center",cpanel);
		}

		// informations textuelles
		boolean string=false;
		for (int k=0;k<outp.size();k++)
			if ("string".equals(((ParamOut)outp.elementAt(k)).type))
			{
				string=true;
			}

		if (string)
		{
			info=new Label(" ");
			pc.add("South",info);
		}
		else
			info=null;

		if (!sousaff)
			ajouterBoutons(pc);

		return pc;
	}

	public void setChronos(Chronos chrono)
	{
		this.chrono=chrono;
	}

	public void avantLancement()
	{
		for (int k=0;k<typesaff.length;k++)
			typesaff[k].avantLancement();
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
	 * Start/stop buttons are made only when live; adjust and clear buttons are always present and
	 * act on every child.
	 */
	protected void ajouterBoutons(Panel pc)
	{
		// boutons
		Container pn=new Panel();
		pn.setLayout(new FlowLayout());

		// start/stop
		if (live)
		{
			bstart=new Button(Messages.get("continuer"));
			bstart.setActionCommand("start");
			bstart.addActionListener(this);
			pn.add(bstart);

			bstop=new Button(Messages.get("stop"));
			bstop.setActionCommand("stop");
			bstop.addActionListener(this);
			pn.add(bstop);
		}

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

	public void start()
	{
		bstop.setEnabled(true);
		bstart.setEnabled(false);
		if (chrono!=null) chrono.start();
	}

	public void stop()
	{
		if (bstop!=null) bstop.setEnabled(false);
		if (bstart!=null) bstart.setEnabled(true);
		if (chrono!=null) chrono.stop();
	}

	/**
	 * chrono is dropped here, so later start or stop calls skip the timer through their null
	 * checks.
	 */
	public void fin()
	{
		bstop.setEnabled(false);
		bstart.setEnabled(false);
		chrono=null;
	}

	/**
	 * Children are updated first. Any output whose value is a String then goes to the composite's
	 * own label, because the nested children leave their labels alone. The label is rewritten only
	 * when the text actually changed.
	 */
	public void update(ListeValeurs valeurs)
	throws SimuException
	{
		for (int k=0;k<typesaff.length;k++)
			typesaff[k].update(valeurs);

		// informations textuelles: on les prend en compte au cas où l'affichage les ignore...
		for (int k=0;k<outp.size();k++)
		{
			Object o=valeurs.lire(((ParamOut)outp.elementAt(k)).label);
			if (o instanceof String &&
			    info!=null &&
			    !o.equals(info.getText()))
				info.setText((String)o);
		}
	}

	public void effacer()
	{
		for (int k=0;k<typesaff.length;k++)
			typesaff[k].effacer();
	}

	public void ajuster()
	{
		for (int k=0;k<typesaff.length;k++)
			typesaff[k].ajuster();
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd=e.getActionCommand();

		if (cmd.equals("start")) start();
		else if (cmd.equals("stop")) stop();
		else if (cmd.equals("ajuster")) ajuster();
		else if (cmd.equals("effacer")) effacer();
	}
}
