package unnamed;

import java.awt.Color;

// The colours a saved mask is drawn in: the covered pixels in the foreground colour, the rest in the background colour.
public enum MaskColors {
	/**
	 * Covered pixels are drawn white, and the rest black.
	 */
	DEFAULT(Color.WHITE, Color.BLACK);

	private final Color foreground;
	private final Color background;

	MaskColors(Color foreground, Color background) {
		this.foreground = foreground;
		this.background = background;
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}
}
