package geometry;

/**
 * A vecmath colour with only the three-float constructor exposed.
 */
public class Color3f extends org.jogamp.vecmath.Color3f {
	private static final long serialVersionUID = 1L;

	public Color3f(float r, float g, float b) {
		super(r, g, b);
	}
}
