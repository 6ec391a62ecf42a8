package simu;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

//ajuste une image pour passage dans un applet
public class ZoomImage {

    /**
    * Recopie une toile dans une nouvelle
    * @param imageOld Image
    * @param decalX XTranslation
    * @param decalY YTranslation
    * @param tailleCoupeX XLargeur
    * @param tailleCoupeY YHauteur
    * @param applet Applet
    * @param newTailleX XTaille
    * @param newTailleY YTaille
    * @return Image
    */
    
    public static Image ajusterImage(Image imageOld, int decalX, int decalY,
                int tailleCoupeX, int tailleCoupeY, 
                Applet applet, int newTailleX, int newTailleY) {

        if(applet == null) {
                System.err.println("ZoomImage: erreur: la référence à l'applet est nulle");
                return null;
        }
        if(imageOld == null) {
                System.err.println("ZoomImage: erreur: la référence à l'image est nulle");
                return null;
        }

        // Cuts the given pixel rectangle, then stretches it to the full image size.
        // SCALE_REPLICATE keeps the pixels blocky when zoomed.
        CropImageFilter cropFilter = new CropImageFilter(decalX, decalY,
            tailleCoupeX, tailleCoupeY);
        FilteredImageSource cropSource = new 
        FilteredImageSource(imageOld.getSource(), cropFilter);
        Image imageNew = applet.createImage(cropSource);

        imageNew = imageNew.getScaledInstance(newTailleX, newTailleY, Image.SCALE_REPLICATE);

        return imageNew;
    }

}
