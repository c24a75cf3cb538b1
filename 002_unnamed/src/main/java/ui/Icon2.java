package ui;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class Icon2 extends TexturePaint {

    public Icon2(BufferedImage image) {
        // The anchor is the image's own size at the origin, so the texture tiles unscaled from
        // 0,0.
        super(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
    }

    public int getWidth() {
        return getImage().getWidth();
    }

    public int getHeight() {
        return getImage().getHeight();
    }

    public BufferedImage getBufferedImage() {
        return getImage();
    }
}
