/*
 * Draws simulation output live on a SimuPlot while a Chronos thread computes steps. initPanel
 * builds the panel: the plot in the centre, a status label below when any output is a string, and
 * control buttons above unless this is a sub-display; it then sets up the axes. affiche calls
 * avantLancement and then starts the chrono, whose thread calls update after each step and
 * avantLancement when a curve ends. update finds each configured x/y pair among the output values
 * and adds the points to data set nd.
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

public class AffPlotLive extends TypeAffichage implements ActionListener
{
  SimuPlot plot;
  SimuApplet applet;
  Affichage aff;
  Vector outp;
  int nd; // ensemble de points courant
  /**
   * Set in initPanel when aff.params holds exactly one x/y pair; each avantLancement then moves to
   * a new data set, otherwise update uses the pair index g as the data set.
   */
  boolean couleurs;
  /**
   * True from avantLancement until the end of the next update; while true, the first point plotted
   * is not joined to the points drawn before it.
   */
  boolean appel1;
  Label info;
  Button bstop;
  Button bstart;
  Chronos chrono;
  boolean sousaff; // sous affichage

  public AffPlotLive(SimuApplet applet, Affichage aff, boolean sousaff)
  {
    this.applet = applet;
    this.aff = aff;
    this.sousaff = sousaff;
    // Starts at -1 so that, with couleurs, the first avantLancement moves to data set 0.
    nd = -1;
  }

  public Panel initPanel(Vector outp) throws SimuException
  {
    this.outp = outp;
    Panel pan;
    pan = new Panel(new BorderLayout());
    // The plot is kept across calls, so a second initPanel reuses the same SimuPlot.
    if(plot==null)
      plot = new SimuPlot(applet, aff);
    pan.add("Center", plot);
    {
      boolean string = false;
      // The status label is created only when some output parameter has type "string"; update
      // writes string values into it.
      for(int k=0; k<outp.size(); k++)
      {
        ParamOut out = (ParamOut) outp.elementAt(k);
        if("string".equals(out.type))
            string = true;
      }
      if(string)
      {
        info = new Label(" ");
        pan.add("South", info);
      }
      else
        info = null;
    }
    // initPlot reads outp for the axis titles, so it must run after outp is stored above.
    initPlot();

    if(!sousaff)
      ajouterBoutons(pan);

    if(aff.params.length==1)
    {
      couleurs = true;
    }
    else couleurs = false;

    return pan;
  }

  public boolean estLive()
  {
    return true;
  }

  public void setChronos(Chronos chrono)
  {
    this.chrono = chrono;
  }

  public void affiche(ListeValeurs in, Vector outp) throws SimuException
  {
    this.outp = outp;
    avantLancement();
    start();
  }

  public void avantLancement()
  {
    appel1 = true;
    if(couleurs)
    {
      // Example: nd goes from -1 to 0 on the first run and to 1 on the second, and each data set
      // takes the connect and marks settings of aff.
      nd++;
      plot.setConnected(aff.connecter, nd);
      plot.setMarksStyle(aff.points, nd);
    }
  }

  protected void initPlot()
  {
    // labels[0] titles the x axis and labels[1] the y axis.
    String[] labels = SimuApplet.titresAxes(aff, outp);
    plot.setButtons(false);
    // Each axis uses its configured bounds only when both are given, and otherwise defaults to
    // 0..10.
    if(aff.ydebut!=null && aff.yfin!=null)
      plot.setYRange(SimuApplet.getDouble(aff.ydebut),
		     SimuApplet.getDouble(aff.yfin));
    else plot.setYRange(0, 10);
    if(aff.xdebut!=null && aff.xfin!=null)
      plot.setXRange(SimuApplet.getDouble(aff.xdebut),
		     SimuApplet.getDouble(aff.xfin));
    else plot.setXRange(0, 10);
    plot.setTitle(aff.titre);
    plot.setXLabel(labels[0]);
    plot.setYLabel(labels[1]);
    plot.setConnected(aff.connecter);
    plot.setColor(aff.couleurs);
    // In histogram mode bars replace marks, whatever aff.points says.
    if(aff.histogramme)
    {
      plot.setMarksStyle("none");
      plot.setBars(true);
    }
    else plot.setMarksStyle(aff.points);
  }

  protected void ajouterBoutons(Panel pan)
  {
    Container c;
    c = new Panel();
    c.setLayout(new FlowLayout());
    bstart = new Button(Messages.get("continuer"));
    bstart.setActionCommand("start");
    bstart.addActionListener(this);
    c.add(bstart);
    bstop = new Button(Messages.get("stop"));
    bstop.setActionCommand("stop");
    bstop.addActionListener(this);
    c.add(bstop);
    Button b;
    b = new Button(Messages.get("ajuster"));
    b.setActionCommand("ajuster");
    b.addActionListener(this);
    c.add(b);
    b = new Button(Messages.get("effacer"));
    b.setActionCommand("effacer");
    b.addActionListener(this);
    c.add(b);
    pan.add("North", c);
  }

  public void start()
  {
    // Uses chrono, so setChronos must have been called first; Continue is disabled while running.
    bstop.setEnabled(true);
    bstart.setEnabled(false);
    chrono.start();
  }

  public void stop()
  {
    // Each step is null-checked, so this works on a display without buttons or without a chrono;
    // chrono.stop waits for the running step to end.
    if(bstop!=null) bstop.setEnabled(false);
    if(bstart!=null) bstart.setEnabled(true);
    if(chrono!=null) chrono.stop();
  }

  public void fin()
  {
    // Called through Chronos.fin when the simulation ends, so neither button can restart it.
    bstop.setEnabled(false);
    bstart.setEnabled(false);
  }

  public void update(ListeValeurs out) throws SimuException
  {
    // With aff.effacer the plot is cleared at every step, so only the latest points remain.
    if(aff.effacer) effacer();

    for(int g=0; g<aff.params.length; g++)
    {
      // Without couleurs, pair g always plots into data set g.
      if(!couleurs) nd = g;

      String px = aff.params[g][0], py = aff.params[g][1];
      double x = 0, y = 0;
      Vector vx=null, vy=null;

      // Double values fill x or y, Vector values fill vx or vy, and strings update the label; when
      // px and py name the same label, only x receives it.
      for(int k=0; k<outp.size(); k++)
      {
        ParamOut p = (ParamOut) outp.elementAt(k);
        Object val = out.lire(p.label);
        if(val instanceof Double)
        {
          double d = ((Double) val).doubleValue();
          if(px.equals(p.label))
          {
            x = d;
          }
          else
            if(py.equals(p.label))
            {
              y = d;
            }
        }
        else
          if(val instanceof Vector)
          {
              if(px.equals(p.label))
              {
                  vx = (Vector) val;
              }
              else
                  if(py.equals(p.label))
                  {
                      vy = (Vector) val;
                  }
          }
          else if(!sousaff && val instanceof String)
          {
            // The label text is replaced only when it differs from what is shown.
            if(info!=null && !val.equals(info.getText()))
            {
              info.setText((String) val);
            }
          }
      }

      // Both vectors present means a whole series per step, and the two must have the same length.
      if(vx!=null && vy!=null)
      {
          if(vx.size()!=vy.size())
          {
              throw new SimuException(Messages.get("meme_nombre"));
          }
          for(int k=0; k<vx.size(); k++)
          {
              double xk = ((Double)vx.elementAt(k)).doubleValue();
              double yk = ((Double)vy.elementAt(k)).doubleValue();
              // Example: on the first update after avantLancement, point k=0 starts a new line and
              // k=1 onward connect; on later updates k=0 also joins the previous step's last
              // point.
              boolean connect = aff.connecter && (!appel1 || k>0);
              plot.addPoint(nd, xk, yk, connect);
          }
      }
      else
      { // vx==null || vy==null
          // A scalar name missing from the outputs leaves its coordinate at 0.
          plot.addPoint(nd, x, y, aff.connecter && !appel1);
      }
    }

    // ajuster fits the view to the data; recadrer instead restores the configured ranges each
    // step, and with neither the ranges stay as they are.
    if(aff.ajuster) ajuster();
    else if(aff.recadrer)
    {
      if(aff.ydebut!=null && aff.yfin!=null)
        plot.setYRange(SimuApplet.getDouble(aff.ydebut),
		       SimuApplet.getDouble(aff.yfin));
      if(aff.xdebut!=null && aff.xfin!=null)
        plot.setXRange(SimuApplet.getDouble(aff.xdebut),
		       SimuApplet.getDouble(aff.xfin));
    }
    appel1 = false;
  }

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
   * Commands match those set in ajouterBoutons; any other command is ignored.
   */
  public void actionPerformed(ActionEvent e)
  {
    String action = e.getActionCommand();
    if(action.equals("start"))
      start();
    else if(action.equals("stop"))
      stop();
    else if(action.equals("ajuster"))
      ajuster();
    else if(action.equals("effacer"))
      effacer();
  }
}
