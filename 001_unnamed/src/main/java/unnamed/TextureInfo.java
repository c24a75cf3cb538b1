package unnamed;

/* What is known of the image a shape is fitted to (Quadrilateral, PolygonSelection, PlanarPlate.fitToImage):
   its width in metres, so that width / pixel columns is the size of one pixel */
public class TextureInfo {

    /**
     * Divided by pixel columns gives one pixel: 2.0 over 1000 columns is 0.002.
     */
    public final double widthMeters;

    public TextureInfo(double widthMeters) {
        this.widthMeters = widthMeters;
    }
}
