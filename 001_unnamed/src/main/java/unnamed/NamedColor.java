package unnamed;

import java.awt.Color;

import javafx.util.Pair;

/**
 * Pairs a name with a color.
 */
public class NamedColor extends Pair<String, Color> {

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

}
