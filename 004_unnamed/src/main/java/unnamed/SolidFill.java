package unnamed;

import geometry.RgbColor;

import org.opencv.core.Mat;
import org.opencv.core.Scalar;

public class SolidFill extends ImageBase {
    private final RgbColor color;

    /**
     * Create a new filled image of the given colour and the same dimensions as
     * the providing image.
     *
     * @param existingImage the image whose size and colour space are used
     * @param newColor      the new colour to set (of type {@link RgbColor}).
     */
    SolidFill(ImageBase existingImage, RgbColor newColor) {
        this(existingImage.width, existingImage.height, existingImage.colorSpace, newColor);
    }

    /**
     * Create a plain image of the specified size, colour space and fill colour.
     *
     * @param width      the width
     * @param height     the height
     * @param colorSpace the colour space to use
     * @param fillColor  the colour to fill the image with
     */
    SolidFill(int width, int height, ColorSpace colorSpace, RgbColor fillColor) {
        super(width, height, colorSpace);
        this.color = fillColor;
    }

    public GradientFill blendWith(final RgbColor otherColor) {
        return new GradientFill(this, this.color, otherColor);
    }

    @Override
    public Mat toMat() {
        Mat m = super.toMat();
        m.setTo(new Scalar(color.getX(), color.getY(), color.getZ()));
        return m;
    }
}
