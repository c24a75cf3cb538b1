package unnamed;

import java.awt.Color;

/**
 * Both colours stay null until a caller sets them.
 */
public class EditorSettings {
	public int thickness;
	public int fontSize;
	public Color strokeColor;
	public Color fillColor;
}
