package unnamed;

import java.awt.Font;

public class ColorLabel extends OutlinedLabel {
	public ColorLabel(String text, int align) {
		super(text, align);
	}

	/**
	 * Hands the font to OutlinedLabel's setCustomFont.
	 */
	public void applyFont(Font font) {
		setCustomFont(font);
	}
}
