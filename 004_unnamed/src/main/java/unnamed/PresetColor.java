package unnamed;

import geometry.RgbColor;

import java.awt.Color;

public enum PresetColor {
	COLOR_BLACK(Color.BLACK),
	COLOR_WHITE(Color.WHITE),
	COLOR_RED(Color.RED),
	COLOR_GREEN(Color.GREEN),
	/**
	 * AWT has no dark green constant, so it is built from RGB 0, 100, 0.
	 */
	COLOR_DARK_GREEN(new Color(0, 100, 0)),
	COLOR_BLUE(Color.BLUE),
	COLOR_YELLOW(Color.YELLOW),
	COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
	COLOR_DARK_GRAY(Color.DARK_GRAY);

	private final Color color;

	PresetColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Each call builds a new RgbColor from the preset's color.
	 */
	public RgbColor getVector() {
		return new RgbColor(color);
	}
}
