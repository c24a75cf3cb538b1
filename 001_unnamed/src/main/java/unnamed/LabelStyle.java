/*
 * Mutable holder of text, color, hint and three integer size settings for a label.
 */
package unnamed;

import java.awt.Color;

class LabelStyle {
	public String text = "";
	public Color color = null;
	public String hint = "";
	
	public int fontSize;
	
	public int padding;
	
	public int borderWidth;
}
