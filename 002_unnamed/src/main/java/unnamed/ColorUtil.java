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

    // the material's colour lit from the light's direction: diffuse shading over a small ambient share (GUESS: the view
    // direction does not change a diffuse surface); as it is where no normal is known
    public static Color shade(Color material, geometry.Vector3 normal, geometry.Vector3 light, geometry.Vector3 view) {
        // Zero-length vectors would divide by zero below, so the material is returned unchanged.
        if (normal == null || light == null || normal.length() == 0 || light.length() == 0)
            return material;
        // The factor runs from 0.2 to 1.0. A normal parallel to the light gives 1 and a
        // perpendicular one 0.2; abs lights both faces alike.
        double f = 0.2 + 0.8 * Math.abs(normal.dot(light)) / (normal.length() * light.length());
        return new Color((int) Math.round(material.getRed() * f), (int) Math.round(material.getGreen() * f),
                (int) Math.round(material.getBlue() * f), material.getAlpha());
    }

    public static int pack(int alpha, int red, int green, int blue) {
        // Each part is masked to 8 bits, so 256 packs as 0; alpha goes in the top byte.
        return ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }

    public static int alphaOf(Color color) {
        return color.getAlpha();
    }
}
