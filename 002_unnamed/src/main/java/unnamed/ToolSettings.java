package unnamed;

import java.awt.Color;

// the stroke, font size and colours the screenshot dialog draws new annotations with; the colours and font size
// start as a text label's
public class ToolSettings {
	/**
	 * Plain fields without accessors; code in this package reads and sets them directly.
	 */
	int strokeWidth = 3;
	int fontSize = 15;
	Color primaryColor = Color.WHITE;
	Color secondaryColor = Color.BLACK;
}
