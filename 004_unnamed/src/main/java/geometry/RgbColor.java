/*
 * An RGB color held as three floats in vecmath's Color3f, with x, y and z as red, green and blue;
 * it converts to and from java.awt.Color and copies components from any ModelNode.
 */
package geometry;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

/**
 * This class defines a Color3f representing an RGB color that implements
 * ModelNode.
 */

public class RgbColor extends Color3f implements ModelNode {
	public static RgbColor fromAwtColor(final Color color) {
		return new RgbColor(color);
	}

	public RgbColor(final Color color) {
		// getColorComponents fills the given three-slot array with the color's components as
		// floats from 0 to 1, without alpha.
		super(color.getColorComponents(new float[3]));
	}

	public RgbColor() {
		super(0, 0, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param r
	 * @param g
	 * @param b
	 */
	public RgbColor(final float r, final float g, final float b) {
		super(r, g, b);
	}

	/**
	 * Constructor from another ModelNode
	 * 
	 * @param p1
	 */
	public RgbColor(final ModelNode p1) {
		super(p1.getFloatX(), p1.getFloatY(), p1.getFloatZ());
	}

	public Color toAwtColor() {
		// The AWT float constructor rejects any component outside 0 to 1 with
		// IllegalArgumentException, so out-of-range values fail here.
		return new Color(x, y, z);
	}



	@Override
	public float getFloatX() {
		return x;
	}

	@Override
	public float getFloatY() {
		return y;
	}

	@Override
	public void setX(double v) {
		setFloatX((float) v);
	}

	@Override
	public void setY(double v) {
		setFloatY((float) v);
	}

	@Override
	public void setFloatX(float v) {
		x = v;
	}

	@Override
	public void setFloatY(float v) {
		y = v;
	}


	@Override
	public float getFloatZ() {
		return z;
	}

	@Override
	public void setZ(double v) {
		setFloatZ((float) v);
	}

	@Override
	public void setFloatZ(float v) {
		z = v;
	}

	@Override
	public boolean matches(final ModelNode node) {
		return epsilonEquals(node.asPoint3f(), (float) 1e-7);
	}
}
