package unnamed;

import java.awt.Color;

public final class ColorUtil {
    public static final Color DEFAULT = new Color(0, 150, 0);
    public static final Color WARNING = new Color(204, 102, 0);
    // a path that does not exist yet (FilePathPanel's WARNING)
    public static final Color NORMAL = WARNING;
    public static final Color progressForeground = new Color(51, 153, 255);

    private ColorUtil() {
    }

    public static int pack(int alpha, int red, int green, int blue) {
        return ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }

    public static int alphaOf(Color color) {
        return color.getAlpha();
    }
}
