package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public enum ImageConstant {
    /**
     * A single pixel with alpha 0, so it is fully transparent.
     */
    TRANSP(filled(new Color(0, 0, 0, 0))),
    WHITE(filled(Color.WHITE)),
    /**
     * A 16 by 16 white square crossed by a red X.
     */
    ERROR(crossed());

    public final BufferedImage image;

    ImageConstant(BufferedImage image) {
        this.image = image;
    }

    private static BufferedImage filled(Color color) {
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, color.getRGB());
        return img;
    }

    private static BufferedImage crossed() {
        int size = 16;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, size, size);
            g.setColor(Color.RED);
            g.setStroke(new BasicStroke(2f));
            // The lines run from 2 to 13, so the 2-pixel stroke stays inside the 16 pixels.
            g.drawLine(2, 2, size - 3, size - 3);
            g.drawLine(size - 3, 2, 2, size - 3);
        } finally {
            // Disposed in finally, so the graphics are let go even if drawing throws.
            g.dispose();
        }
        return img;
    }
}
