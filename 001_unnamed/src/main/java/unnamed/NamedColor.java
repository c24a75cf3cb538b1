package unnamed;

import java.awt.Color;

import geometry.Color3f2;
import geometry2.Rgb;
import javafx.util.Pair;

/**
 * Pairs a name with a color.
 */
public class NamedColor extends Pair<String, Color> {

    public static final NamedColor COLOR_WHITE = new NamedColor("white", Color.WHITE);
    public static final NamedColor COLOR_RED = new NamedColor("red", Color.RED);
    public static final NamedColor COLOR_GREEN = new NamedColor("green", Color.GREEN);
    public static final NamedColor COLOR_DARK_GREEN = new NamedColor("dark green", new Color(0, 100, 0));
    public static final NamedColor COLOR_BLUE = new NamedColor("blue", Color.BLUE);
    public static final NamedColor COLOR_YELLOW = new NamedColor("yellow", Color.YELLOW);
    public static final NamedColor COLOR_LIGHT_GRAY = new NamedColor("light gray", Color.LIGHT_GRAY);
    public static final NamedColor COLOR_DARK_GRAY = new NamedColor("dark gray", Color.DARK_GRAY);
    public static final NamedColor COLOR_BLACK = new NamedColor("black", Color.BLACK);

    private static final NamedColor[] VALUES = { COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_DARK_GREEN, COLOR_BLUE,
            COLOR_YELLOW, COLOR_LIGHT_GRAY, COLOR_DARK_GRAY, COLOR_BLACK };

    /**
     * Returns the predefined named colors.
     * @return a new array of the predefined colors
     */
    public static NamedColor[] values() {
        return VALUES.clone();
    }

    /**
     * Creates new pair from name and color.
     * @param name name of color
     * @param color actual color
     */
    public NamedColor(String name, Color color) {
        super(name, color);
    }

    /**
     * Returns color name.
     * @return color name
     */
    public String getName() {
        return getKey();
    }

    /**
     * Returns color.
     * @return color
     */
    public Color getColor() {
        return getValue();
    }

    /**
     * Returns color as float components.
     * @return color components in 0..1
     */
    public Rgb getRgb() {
        return new Rgb(getValue());
    }

    /**
     * Returns color as a vecmath color.
     * @return color components in 0..1
     */
    public Color3f2 getVector() {
        return new Color3f2(getValue());
    }

}
