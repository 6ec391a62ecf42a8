/*
 * Base class for display types. Subclasses say whether they are live and build a Panel from a
 * Vector of children. They render and update from a ListeValeurs. The run-control hooks do nothing
 * unless overridden.
 */
package simu;

import java.awt.Panel;
import java.util.Vector;

/**
 * La classe-mère de toutes les autres classe d'affichage
 *
 */
public abstract class TypeAffichage {


    public abstract boolean estLive();

    public void setChronos(Chronos v) {
    }

    public void avantLancement() {
    }

    abstract public void affiche(ListeValeurs itext, Vector fils) throws SimuException;

    abstract public void update(ListeValeurs itext) throws SimuException;

    abstract public Panel initPanel(Vector fils) throws SimuException;

    // controle à la volée
    public void start() {
    }

    public void stop() {
    }

    public void fin() {
    }

    public void effacer() {
    }

    public void ajuster() {
    }

}
