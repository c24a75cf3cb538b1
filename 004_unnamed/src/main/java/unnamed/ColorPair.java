package unnamed;

import java.awt.Color;

import javafx.util.Pair;

/**
 * A name paired with a color.
 */
public class ColorPair extends Pair<String,Color> {

	public ColorPair(String name, Color color) {
		super(name, color);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return getKey();
	}

	/**
	 * @return the color
	 */
	public Color getColor() {
		return getValue();
	}
}
