/*
 * Shows a w by h image inside a one-pixel border, limiting how often frames change.
 * updateImage(double[][]) fills an ARGB grey buffer, or a byte buffer of palette indexes. It
 * builds an animated MemoryImageSource on the first frame and calls newPixels after that.
 * verifDelai sleeps so that successive updates are at least delai milliseconds apart.
 */
package simu;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public class ImageCanvas extends Canvas
{
  Dimension size;
  int w, h;
  Image image = null;
  int[] pix = null;
  byte[] bpix = null;
  long delai = 100; // en millisecondes
  long time1;
  MemoryImageSource source;
  IndexColorModel palette;

  public ImageCanvas(int w, int h, IndexColorModel palette)
  {
    this.w = w;
    this.h = h;
    this.palette = palette;
    // Two extra pixels per axis leave room for the border that paint draws around the image, which
    // sits at offset 1.
    size = new Dimension(this.w+2, this.h+2);
    setSize(size);
    time1 = System.currentTimeMillis();
    source = null;
  }

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  public synchronized Dimension getMinimumSize()
  {
    return size;
  }

  public void paint(Graphics g)
  {
    if(image != null)
    {
      g.drawImage(image, 1, 1, null);
    }
    g.drawRect(0, 0, w+1, h+1);
  }

  /**
   * Paints directly, skipping AWT's default background clear.
   */
  public void update(Graphics g)
  {
    paint(g);
  }

  public void updateImage(double[][] pixels) throws SimuException
  {
    // Buffers are made once, and the source built below keeps reading them, so later frames
    // rewrite them in place.
    if(pix==null && bpix==null)
    {
      if(palette==null)
        pix = new int[w*h];
      else bpix = new byte[w*h];
    }

    // Pixels are indexed [x][y]: the outer length must be w, and the first column's length must be
    // h.
    if(pixels.length != w)
    {
      throw new SimuException(Messages.get("longueur_image")+" "+pixels.length+" != "+w);
    }
    if(pixels[0].length != h)
    {
      throw new SimuException(Messages.get("largeur_image")+" "+pixels[0].length+" != "+h);
    }

    int p = 0;
    if(palette==null)
    {
      for(int y=0; y<h; y++)
      {
        for(int x=0; x<w; x++)
        {
          int val = (int) Math.round(pixels[x][y]);
          // The value is used for red, green and blue with full alpha; for example, 128 gives
          // 0xFF808080.
          pix[p++] = 255<<24|val<<16|val<<8|val;
        }
      }
    }
    else
    {
      for(int y=0; y<h; y++)
      {
        for(int x=0; x<w; x++)
        {
          bpix[p++] = (byte) Math.round(pixels[x][y]);
        }
      }
    }
    verifDelai();

    if(source==null)
    {
      if(palette==null)
        source = new MemoryImageSource(w, h, pix, 0, w);
      else source = new MemoryImageSource(w, h, palette, bpix, 0, w);
      source.setAnimated(true);
      image = createImage(source);
    }
    else source.newPixels();
    repaint();
  }

  public void updateImage(Image img) throws SimuException
  {
    if(img.getWidth(null)!=w)
    {
      throw new SimuException("Longueur image "+img.getWidth(null)+" != "+w);
    }
    if(img.getHeight(null)!=h)
    {
      throw new SimuException("Largeur image "+img.getHeight(null)+" != "+h);
    }
    image = img;
    repaint();
    verifDelai();
  }

  protected void verifDelai()
  {
    long time2 = System.currentTimeMillis();
    // Example: with delai 100 and the last update 30 ms ago, the thread sleeps 70 ms.
    if(time2-time1 < delai)
    {
        try{
            Thread.sleep(delai-(time2-time1));
        }catch(InterruptedException e){
            // The interrupt is kept for the thread's owner.
            Thread.currentThread().interrupt();
        }
    }
    time1 = System.currentTimeMillis();
  }
}
