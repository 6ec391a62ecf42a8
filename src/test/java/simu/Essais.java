/*
 * Test helpers that drive the applet's AWT components as a user would, without a real user or
 * event queue. trouver finds a component by type and predicate anywhere in the container tree. The
 * other helpers act on what it finds: they call listeners directly or dispatch mouse events.
 * attendre polls a condition until it holds or 20 s pass. fermer disposes every frame between
 * tests.
 */
package simu;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Drives the applet's components as a user would, for the tests. */
class Essais {

  /**
   * Depth-first search: a matching component is returned before its own children are searched, and
   * null comes back when nothing in the tree matches.
   */
  static <T extends Component> T trouver(Container c, Class<T> type, Predicate<T> quoi) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && quoi.test(type.cast(k)))
        return type.cast(k);
      if (k instanceof Container) {
        T t = trouver((Container) k, type, quoi);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  static Button bouton(Container c, String commande) {
    return trouver(c, Button.class, b -> commande.equals(b.getActionCommand()));
  }

  /** Fires the button's listeners with its command, as a click does. */
  static void cliquer(Container c, String commande) {
    // The listeners are called directly rather than through a posted event, so the action has run
    // on the calling thread when cliquer returns.
    Button b = bouton(c, commande);
    assertTrue("no button " + commande, b != null);
    for (ActionListener l : b.getActionListeners())
      l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, commande));
  }

  static void choisir(Choice c, int index) {
    c.select(index);
    // select alone fires no ItemEvent, so each listener is called by hand with the newly selected
    // item, as a user's choice would.
    for (ItemListener l : c.getItemListeners())
      l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getSelectedItem(),
          ItemEvent.SELECTED));
  }

  static void glisser(Component c, int x0, int y0, int x1, int y1) {
    long t = System.currentTimeMillis();
    int b = MouseEvent.BUTTON1_DOWN_MASK;
    // Press, one drag and release share one timestamp; the release carries no button mask because
    // the button is up by then.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, b, x0, y0, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, b, x1, y1, 0, false));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
  }

  static void attendre(BooleanSupplier condition) throws InterruptedException {
    long fin = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      // The test fails once 20 s have passed; the 10 ms sleep keeps the poll from spinning.
      assertTrue("waited 20 s in vain", System.currentTimeMillis() < fin);
      Thread.sleep(10);
    }
  }

  static void fermer() {
    // getFrames lists every frame this application created, help windows included, so none is left
    // over for the next test.
    for (Frame f : Frame.getFrames())
      f.dispose();
  }
}
