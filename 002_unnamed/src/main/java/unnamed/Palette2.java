package unnamed;

import java.awt.Color;
import java.awt.Font;

public final class Palette2 {
	public static final Font NORMAL_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
	/**
	 * This is the bold form of the normal font. The lower-case names below are the same objects
	 * under other names.
	 */
	public static final Font SELECTED_FONT = NORMAL_FONT.deriveFont(Font.BOLD);
	public static final Font plainFont = NORMAL_FONT;
	public static final Font selectedFont = SELECTED_FONT;
	public static final Color OK_COLOR = new Color(0, 128, 0);
	public static final Color okColor = OK_COLOR;
	public static final Color successColor = OK_COLOR;
	public static final Color textColor = Color.BLACK;
	public static final Color activeBackground = new Color(204, 229, 255);

	private Palette2() {
	}
}
