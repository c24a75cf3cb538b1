package unnamed;

import geometry.DoublePoint3;
import java.awt.Color;

// a point as the writer keeps it: the element's position and normal, with the colour it was shaded to
public class ElementRecord implements Element3 {
	public Element3 element3;
	private Color color;
	public ElementRecord(Element3 element3) {
		this.element3 = element3;
		// The colour is read once here; later changes to the wrapped element's colour are not
		// seen.
		this.color = element3.getColor();
	}

	public void setColor(int argb) {
		// The top byte is kept as alpha, e.g. 0x80FF0000 is red at about half opacity.
		this.color = new Color(argb, true);
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public DoublePoint3 getPoint() {
		return element3.getPoint();
	}

	@Override
	public Object getNormal() {
		return element3.getNormal();
	}
}
