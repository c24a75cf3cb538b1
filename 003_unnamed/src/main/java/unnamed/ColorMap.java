package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ColorMap {
    private static final int LEGEND_WIDTH = 256;
    private static final int LEGEND_HEIGHT = 16;

    private final float range;
    private BufferedImage image;

    public ColorMap(float range) {
        this.range = range;
    }

    public Color colorFor(float value) {
        // A non-positive range leaves the value unscaled, so it is read directly on -1..1.
        float t = range > 0 ? value / range : value;
        t = Math.max(-1f, Math.min(1f, t));
        // -range maps to blue, zero to green, +range to red
        float hue = (1f - (t + 1f) / 2f) * (2f / 3f);
        // Hue runs from 2/3 down to 0: t = 0.5 gives hue 1/6, yellow.
        return Color.getHSBColor(hue, 1f, 1f);
    }

    /**
     * Built once on first use and then cached. Synchronized so two threads do not both build it.
     */
    public synchronized BufferedImage getImage() {
        if (image == null) {
            image = new BufferedImage(LEGEND_WIDTH, LEGEND_HEIGHT, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < LEGEND_WIDTH; x++) {
                // Column 0 is -range and column 255 is +range.
                float value = range * (2f * x / (LEGEND_WIDTH - 1) - 1f);
                int rgb = colorFor(value).getRGB();
                for (int y = 0; y < LEGEND_HEIGHT; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
        }
        return image;
    }
}
