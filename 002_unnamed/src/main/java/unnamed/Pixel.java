package unnamed;

import java.awt.Color;

import org.jogamp.vecmath.Matrix4d;

import geometry.Point32;

public class Pixel extends Vertex {

	private int encoded;
	// the surface's normal at the point, none where the point has no surface
	private geometry.FloatVector3 normal;

	public Pixel() {
		super();
	}

	public Pixel(Vertex v) {
		super(v);
	}

	public static Pixel copyOf(Vertex v) {
		return new Pixel(v);
	}

	public void setPoint(float x, float y, float z, int rgb) {
		set(x, y, z);
		setColor(rgb);
	}

	public void setColor(int rgb) {
		// new Color(rgb, true) keeps the top byte as alpha, so 0x80FF0000 is half-transparent red.
		setColor(new Color(rgb, true));
	}

	public void setEncoded(int encoded) {
		this.encoded = encoded;
	}

	public geometry.FloatVector3 getNormal() {
		return normal;
	}

	public void setNormal(geometry.FloatVector3 normal) {
		this.normal = normal;
	}

	public Point32 getPoint() {
		return getPosition();
	}

	/**
	 * Moves the stored position in place; the normal is left untransformed.
	 */
	public void transform(Matrix4d m) {
		m.transform(getPosition());
	}
}
