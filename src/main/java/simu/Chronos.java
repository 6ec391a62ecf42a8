/*
 * Runs a live simulation on its own thread, calling applet.params.calculLive in a loop and passing
 * results to a TypeAffichage. start creates a thread only if none is set. stop clears thr and
 * joins, and the loop exits once thr no longer refers to the running thread. Each step's "fin"
 * value chooses the path: null output or "simulation" ends; "trajectoire" restarts from in;
 * "courbe" updates and starts a new curve; anything else just updates.
 */
package simu;

import java.util.Vector;

public class Chronos implements Runnable
{
  Thread thr = null;
  SimuApplet applet;
  TypeAffichage typeAff;
  ListeValeurs in;
  boolean boucle;

  public Chronos(SimuApplet applet, TypeAffichage typeAff, boolean boucle)
  {
    this.applet = applet;
    this.typeAff = typeAff;
    this.boucle = boucle;
  }

  public void initCalculLive(ListeValeurs in) throws SimuException
  {
    this.in = in;
    applet.params.initCalculLive(in);
  }

  public void start()
  {
    if(thr==null)
    {
      thr = new Thread(this);
      thr.start();
    }
  }

  public void stop()
  {
    if(thr==null) return;
    // Clearing thr first makes the loop's thr==me test fail, and join then waits for the current
    // step to finish.
    Thread moribund = thr;
    thr = null;
    try
    {
      moribund.join();
    }
    catch(InterruptedException e)
    {}
  }

  public void fin()
  {
    if(thr!=null)
    {
      thr = null;
    }
    typeAff.fin();
  }

  /**
   * Example: with in holding a=1 and b=2 and out holding only a=5, the new in holds a=5 and b=2,
   * in the order of in's names.
   */
  public void recopie(ListeValeurs out) throws SimuException
  {
    // Ce qui ressort (out) doit etre copie dans in
    ListeValeurs in2;
    in2 = new ListeValeurs();
    Vector v = in.noms();
    for(int k=0; k<v.size(); k++)
    {
      String l = (String) v.elementAt(k);
      String s=null;
      try
      {
        s = out.lireString(l);
      }catch(SimuException e) {}
      if(s!=null) in2.ajouterString(l, s);
      else in2.ajouterString(l, in.lireString(l)); // valeur initiale
    }
    in = in2;
  }

  public void run()
  {
    Thread me = Thread.currentThread();
    try
    {
      boolean fini = false;
      while(thr==me && !fini)
      {
        ListeValeurs out = applet.params.calculLive();
        String fin = null;
        if(out!=null)
        {
          try
          {
            // A missing "fin" leaves fin null, which counts as an ordinary step.
            fin = out.lireString("fin");
          }catch(Exception e) {}
        }
        if(out==null || "simulation".equals(fin))
        {
          fini = true;
          fin();
        }
        else
          if("trajectoire".equals(fin))
          {
            if(boucle)
	    {
		recopie(out);
	    }
            // relancer une nouvelle trajectoire:
            applet.params.initCalculLive(in);
            typeAff.avantLancement();
            Thread.yield();
          }
          else
            if("courbe".equals(fin)) // trajectoire finie pour AffPlotLive
            {
              typeAff.update(out);
              typeAff.avantLancement();
              Thread.yield();
            }
            else // pas de "trajectoire" ni de "simulation"
            {
              typeAff.update(out);
              Thread.yield();
            }
      }
      // In loop mode the inputs carried over from the last trajectory are handed back to the
      // applet.
      if(boucle)
      {
        applet.changerValeurs(in);
      }
    }
    catch(SimuException e)
    {
      System.err.println("SimuException: "+e.getMessage());
      // A failed step ends the run as its end would, so the display is finished and thr is free.
      fin();
    }
  }
}
