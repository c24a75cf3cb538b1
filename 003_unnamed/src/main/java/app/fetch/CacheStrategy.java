package app.fetch;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public enum CacheStrategy {
    ANY,
    DEFAULT;

    // ANY keeps an image as it was loaded; DEFAULT keeps it in the one ARGB layout
    public BufferedImage apply(BufferedImage image) {
        // The image comes back as the same object unless DEFAULT has to convert it from another
        // layout.
        if (this == ANY || image == null || image.getType() == BufferedImage.TYPE_INT_ARGB) {
            return image;
        }
        BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = converted.createGraphics();
        // Drawing the image onto the new one converts its pixels into ARGB.
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return converted;
    }

    // the layout an image that is drawn anew is kept in
    public int getImageType() {
        return BufferedImage.TYPE_INT_ARGB;
    }
}
