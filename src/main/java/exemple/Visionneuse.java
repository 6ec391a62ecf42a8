package exemple;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Tient lieu de visionneuse d'applets : un cadre qui contient l'applet, et son talon, dont la base
 * de document est le répertoire de travail (SimuApplet et SimuPlot se rabattent alors sur les
 * ressources du class-path) et dont le contexte charge les images.
 */
public class Visionneuse implements AppletStub, AppletContext {

  /** Montre l'applet dans un cadre, après init et start ; fermer le cadre termine le programme. */
  public static Frame lancer(Applet applet, String titre) {
    Frame cadre = new Frame(titre);
    // The stub is set before init, so init can already ask for the document base.
    applet.setStub(new Visionneuse());
    cadre.add(applet);
    // init and start run before the frame is shown.
    applet.init();
    applet.start();
    cadre.setSize(1000, 650);
    cadre.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the frame ends the whole JVM, not just this applet.
        System.exit(0);
      }
    });
    cadre.setVisible(true);
    return cadre;
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    try {
      // This is the working directory as a file URL, and it is also the code base.
      return Paths.get("").toAbsolutePath().toUri().toURL();
    }
    catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
  }

  public URL getCodeBase() {
    return getDocumentBase();
  }

  public String getParameter(String name) {
    // No applet parameters are ever given.
    return null;
  }

  public AppletContext getAppletContext() {
    return this;
  }

  /**
   * Resize requests are ignored; the frame keeps its own size.
   */
  public void appletResize(int width, int height) {
  }

  public AudioClip getAudioClip(URL url) {
    return null;
  }

  /** L'image, ou null si elle n'est pas là. */
  public Image getImage(URL url) {
    if (url == null)
      return null;
    try {
      // Opening the stream first makes a missing resource give null, instead of an image that
      // never loads.
      url.openStream().close();
    }
    catch (IOException e) {
      return null;
    }
    return Toolkit.getDefaultToolkit().createImage(url);
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.emptyEnumeration();
  }

  public void showDocument(URL url) {
  }

  public void showDocument(URL url, String target) {
  }

  public void showStatus(String status) {
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.emptyIterator();
  }
}
