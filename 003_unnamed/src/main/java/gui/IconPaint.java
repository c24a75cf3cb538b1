package gui;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class IconPaint extends TexturePaint {
    public IconPaint(BufferedImage image) {
        super(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
    }
}
