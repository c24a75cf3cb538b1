package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;

public class HandleStyle {
	public Color color;
	public Color color2;
	public Object value;
	public BasicStroke basicStroke;
	public AlphaComposite alphaComposite;
	public Object value2;
	public Object value3;
	/**
	 * All seven values are stored by reference without checks, and any of them may be null.
	 */
	public HandleStyle(Color color, Color color2, Object value, BasicStroke basicStroke, AlphaComposite alphaComposite, Object value2, Object value3) {
		this.color = color;
		this.color2 = color2;
		this.value = value;
		this.basicStroke = basicStroke;
		this.alphaComposite = alphaComposite;
		this.value2 = value2;
		this.value3 = value3;
	}
}
