/*
 * Shows requested outputs as table columns computed in one pass rather than live. affiche clears
 * the table and runs applet.params.calcul once. update then adds one column for each name in
 * aff.params[0] that matches an output parameter: a Vector value gives one row per element, and
 * any other value gives a single cell. joliFormattage writes doubles with a chosen number of
 * significant digits.
 */
package simu;

import COM.Subrahmanyam.table.Table;

import java.awt.Color;
import java.awt.Panel;
import java.util.Vector;

public class AffPlotTab extends TypeAffichage
{
	Affichage aff;
	Vector outp;
	SimuApplet applet;
	Table table;
	boolean sousaff; // sous-affichage

	public AffPlotTab(SimuApplet applet, Affichage aff, boolean sousaff)
	{
		this.applet = applet;
		this.aff = aff;
		this.sousaff = sousaff;
	}

	public Panel initPanel(Vector outp) throws SimuException
	{
		this.outp = outp;
		table = new Table();
		table.setSize(400, 300);
		table.showHorizontalSeparator(true);
		table.showVerticalSeparator(true);
		table.setHiliteMode(0);
		table.setClickMode(20);
		table.setColors(Color.black, new Color(1f, 1f, 0.6f), Color.black, Color.white, Color.black, new Color(0.6f, 1f, 0.6f));
		return table;
	}

	public boolean estLive()
	{
		return false;
	}

	public void avantLancement()
	{
		table.clearAll();
	}

	public void affiche(ListeValeurs in, Vector outp) throws SimuException
	{
		this.outp = outp;
		avantLancement();
		update(applet.params.calcul(in));
	}

	public void update(ListeValeurs out) throws SimuException
	{
		// Without params, a message goes to standard error and the table stays empty.
		if(aff.params==null)
		{
			System.err.println(Messages.get("aucun_parametre_tableau"));
			return;
		}
		// Columns follow the order of aff.params[0], not the order of the outputs.
		for(int g=0; g<aff.params[0].length; g++)
		{
			String p = aff.params[0][g];
			for(int k=0; k<outp.size(); k++)
			{
				ParamOut po = (ParamOut) outp.elementAt(k);
				if(p.equals(po.label))
				{
					Object val = out.lire(po.label);
					if(val instanceof Vector)
					{
						Vector v = (Vector) val;
						String[] data = new String[v.size()];
						for(int j=0; j<v.size(); j++)
						{
							Object o = v.elementAt(j);
							// Doubles get 8 significant digits; other elements use toString.
							if(o instanceof Double)
								data[j] = joliFormattage(((Double)o).doubleValue(), 8);
							else data[j] = o.toString();
						}
						table.addColumn(po.label, data);
					}
					else // Double ?
					{
						String[] data = new String[1];
						data[0] = val.toString();
						table.addColumn(po.label, data);
					}
				}
			}
		}
	}

	/** Formate joliment un double, sur nsignif chiffres. */
	public String joliFormattage(double z, int nsignif)
	{
		double p = Math.pow(10, nsignif), x, y;
		// Decimal exponent of z; zero has none and is written as 0.0.
		if(z==0) return "0.0";
		// Examples: 3.5 has e=0 and gives "3.5"; 12.5 has e=1, x=125000000, y=12.5 and gives
		// "12.5"; 0.25 has e=-1, x=250000000 and gives "0.250000000"; 123.4 has e=2 and gives
		// "1.234E2".
		int e = (int) Math.floor(Math.log(Math.abs(z))/Math.log(10));
		double mantisse = z / Math.pow(10, e);
		String res;
		if(e==0)
		{
			x = Math.round(mantisse*p);
			y = x/p;
			res = ""+y;
		}
		else if(e==1)
		{
			x = Math.round(mantisse*p);
			y = x/(p/10.);
			res = ""+y;
		}
		else if(e==-1)
		{
			String sgn;
			if(mantisse<0) sgn = "-";
			else sgn = "";
			x = Math.abs(Math.round(mantisse*p));
			res = sgn+"0."+((int)x);
		}
		else
		{
			x = Math.round(mantisse*p);
			y = x/p;
			res = ""+y;
			res += "E"+e;
		}
		return res;
	}
}
