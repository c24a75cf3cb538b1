package geometry;

import java.awt.Color;

public class Color3f2 extends geom.Color3 implements ClipItem {
	private static final long serialVersionUID = 1L;

	public Color3f2() {
		super();
	}

	public Color3f2(float r, float g, float b) {
		super(r, g, b);
	}

	public Color3f2(Color color) {
		// Maps 0-255 channels to 0..1; for example 255 becomes 1.0 and 128 about 0.502.
		super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
	}

	public Color3f2(ClipItem item) {
		set(item.toTuple3f());
	}

	@Override
	public org.jogamp.vecmath.Tuple3f toTuple3f() {
		return this;
	}

	public static Color3f2 fromColor(Color color) {
		return new Color3f2(color);
	}

	public Color toColor() {
		// Each channel is clamped to 0..1 first, because java.awt.Color rejects floats outside
		// that range.
		return new Color(clamp(x), clamp(y), clamp(z));
	}

	private static float clamp(float v) {
		return Math.max(0f, Math.min(1f, v));
	}
}
