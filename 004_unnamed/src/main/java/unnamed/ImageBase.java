/*
 * Abstract base for images with a fixed width, height and colour space. toMat feeds
 * toBufferedImage through MatConverter, and toBufferedImage feeds toImageComponent through
 * ImageWriter. Those two are final, so a subclass changes every output form by overriding toMat
 * alone. The base toMat throws UnsupportedOperationException unless ImageWriter reports that
 * OpenCV is available. Otherwise it returns an unfilled Mat of the colour space's type. Static
 * factories build RGB solid or gradient fills, and the solid one defaults to blue.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

import geometry.RgbColor;
import app.MatConverter;
import org.jogamp.java3d.ImageComponent2D;
import org.opencv.core.Mat;

public abstract class ImageBase {

    protected final int width;
    protected final int height;
    final ColorSpace colorSpace;

    private static final String UNSUPPORTED_MESSAGE;

    public static final RgbColor DEFAULT_COLOR;

    static {
        // decodes the message used when a Mat cannot be created
        char[] charArray = "".toCharArray();
        // Each character is XORed in place with keyConst XOR a mask. The mask is chosen by the
        // character's index modulo 7, and the result is interned.
        char[] cArray = charArray;
        int keyConst = 99;
        for (int idx = 0; idx < cArray.length; idx++) {
            char ch = cArray[idx];
            int mask = switch (idx % 7) {
                case 0 -> 0x4d;
                case 1 -> 0x4f;
                case 2 -> 0x3d;
                case 3 -> 0x19;
                case 4 -> 0x2c;
                case 5 -> 0x6b;
                default -> 0x0b;
            };
            cArray[idx] = (char) (ch ^ (keyConst ^ mask));
        }
        UNSUPPORTED_MESSAGE = new String(charArray).intern();
        DEFAULT_COLOR = RgbColor.fromAwtColor(Color.BLUE);
    }

    protected ImageBase(int width, int height) {
        // Images made without a colour space use RGB.
        this(width, height, ColorSpace.RGB);
    }

    protected ImageBase(int width, int height, ColorSpace colorSpace) {
        this.width = width;
        this.height = height;
        this.colorSpace = colorSpace;
    }

    public final ImageComponent2D toImageComponent() {
        return ImageWriter.toImageComponent(toBufferedImage());
    }

    public final BufferedImage toBufferedImage() {
        return MatConverter.toBufferedImage(toMat());
    }

    public Mat toMat() {
        if (!ImageWriter.isOpenCvAvailable()) {
            throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
        }
        // Mat takes rows first, so height comes before width.
        return new Mat(height, width, colorSpace.cvType);
    }

    public static SolidFill create(int width, int height) {
        return create(width, height, DEFAULT_COLOR);
    }

    public static SolidFill create(int width, int height, RgbColor fill) {
        return new SolidFill(width, height, ColorSpace.RGB, fill);
    }

    public static GradientFill create(int width, int height, RgbColor fill1, RgbColor fill2) {
        return new GradientFill(width, height, ColorSpace.RGB, fill1, fill2);
    }

    /**
     * Builds a new SolidFill from this image and the colour, and leaves this image unchanged.
     */
    public SolidFill withBackground(RgbColor newBackgroundFill) {
        return new SolidFill(this, newBackgroundFill);
    }
}
