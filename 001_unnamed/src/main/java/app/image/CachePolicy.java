package app.image;

import java.awt.image.BufferedImage;

public enum CachePolicy {
    ANY;

    /**
     * ANY hands the image back as it is
     */
    public BufferedImage apply(BufferedImage image) {
        return image;
    }

    public BufferedImage convert(BufferedImage image) {
        return apply(image);
    }

    // the pixel type an image drawn for this policy is made in (with alpha, so nothing of the source is lost)
    public int getImageType() {
        return BufferedImage.TYPE_INT_ARGB;
    }
}
