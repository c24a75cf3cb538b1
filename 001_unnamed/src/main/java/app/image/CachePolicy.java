package app.image;

import java.awt.image.BufferedImage;

public enum CachePolicy {
    ANY;

    public BufferedImage apply(BufferedImage image) {
        return image;
    }
}
