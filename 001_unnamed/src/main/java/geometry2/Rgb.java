package geometry2;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

public class Rgb extends Color3f {
	private static final long serialVersionUID = 1L;

	public Rgb() {
	}

	public Rgb(float r, float g, float b) {
		super(r, g, b);
	}

	public Rgb(Color color) {
		// Alpha is dropped, and 8-bit channels map to 0..1, so 255 becomes 1.0.
		super(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
	}
}
