/*
 * Static helpers that fill the three paint slots of a Control, either one at a time or all with
 * the same paint. They also build a paint that switches between two paints by a condition, and
 * load an image into an Icon2. Loading resolves the file through an ImageKey, acquires an image
 * source for the given observer and builds the image. If no image is built, it logs the failure
 * and uses the fallback image, then scales the result when a height is given.
 */
package ui;

import app.image.AppInfo;
import app.image.Guard;
import image.ImageKey;
import app.image.ImageSource;
import app.image.ImageKeyFactory;

import java.awt.Color;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import unnamed.ImageUtil;
import unnamed.Log;

public class PaintUtils {
    static final Paint TRANSPARENT;
    /**
     * Log format used, with the file's text, when an image source builds nothing.
     */
    private static final String errorTag;

    private PaintUtils() {

    }

    public static void applyPaints(Control item, Paint paint) {
        setPrimaryPaint(item, paint);
        setSecondaryPaint(item, paint);
        setTertiaryPaint(item, paint);
    }

    public static void setPrimaryPaint(Control item, Paint paint) {
        item.primaryPaint = paint;
    }

    public static void setSecondaryPaint(Control item, Paint paint) {
        item.secondaryPaint = paint;
    }

    public static void setTertiaryPaint(Control item, Paint paint) {
        item.tertiaryPaint = paint;
    }

    /**
     * ActionGuard receives the supplier first, then the on-ground paint, then the off-ground
     * paint: the reverse of this method's paint order.
     */
    public static Paint createConditionalPaint(Paint offGroundColor, Paint onGroundColor, BooleanSupplier isOnGround) {
        return new ActionGuard(isOnGround, onGroundColor, offGroundColor);
    }

    public static Icon2 loadFileImage(Path path, int height, Object imageObserver) {
        return loadImage(path, AppInfo.APP_PACKAGE, height, imageObserver);
    }

    public static <T> Icon2 loadImage(T file, ImageKey<T> fromFormat, int height, Object imageObserver) {
        // The file is resolved into a key, the key loads a factory, and the factory gives a source
        // tied to the observer.
        var factory = ImageKeyFactory.load(fromFormat.resolve(file));
        var imageSource = factory.acquire(Guard.forObserver(imageObserver));
        BufferedImage bufferedImage = imageSource.build();

        if (bufferedImage == null) {
            Log.LOGGER.error(errorTag, file.toString());
            bufferedImage = ImageSource.fallback().build();
        }
        // A height of 0 keeps the image's own size; any other value scales it to that height.
        if (height != 0) {
            bufferedImage = ImageUtil.scale(bufferedImage, height);
        }
        return new Icon2(bufferedImage);

    }

    static {
        // decode the error message for images that cannot be loaded
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (91 ^ mask));
            index++;
        } while (index < chars.length);
        errorTag = new String(chars).intern();

        // A colour with every channel 0, including alpha, so whatever is filled with it stays
        // invisible.
        TRANSPARENT = new Color(0, 0, 0, 0);
    }
}
