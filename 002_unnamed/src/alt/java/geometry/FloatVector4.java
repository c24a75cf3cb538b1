/*
 * A single-precision 4-D vector built on the vecmath Vector4f, exposing its components as float or
 * double through Vector4Like; double setters narrow to float, and length and normalization
 * delegate to the superclass.
 */
package geometry;

import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;
import org.jogamp.vecmath.Vector4f;

import unnamed.Settings4;

public class FloatVector4 extends Vector4f implements Vector4Like {

	private static final long serialVersionUID = -7320598015698055669L;

	public FloatVector4() {
		super();
	}

	public FloatVector4(final Tuple4f p1) {
		super(p1);
	}

	public FloatVector4(final Tuple4d p1) {
		super(p1);
	}

	public FloatVector4(final float x, final float y, final float z, final float w) {
		super(x,y,z,w);
	}

	public FloatVector4(final float[] p1) {
		super(p1);
	}

	/**
	 * Narrows each of the first four elements to float, so the array needs at least four entries;
	 * Settings4.warn is called with an empty message whenever the trace depth is nonzero.
	 */
	public FloatVector4(final double[] p1) {
		super((float)p1[0],(float)p1[1],(float)p1[2],(float)p1[3]);
		final int tr = Trace.currentDepth();
		if (tr!=0) Settings4.warn("");
	}

	@Override
	public double getXAsDouble() {
		return this.x;
	}

	@Override
	public double getYAsDouble() {
		return this.y;
	}

	@Override
	public double getZAsDouble() {
		return this.z;
	}

	@Override
	public double getWAsDouble() {
		return this.w;
	}

	@Override
	public float getX() {
		return this.x;
	}

	@Override
	public float getY() {
		return this.y;
	}

	@Override
	public float getZ() {
		return this.z;
	}

	@Override
	public float getW() {
		return this.w;
	}

	/**
	 * Narrowing keeps only float precision: 0.1 is stored as the nearest float.
	 */
	@Override
	public void setX(final double newX) {
		this.x = (float)newX;	
	}

	@Override
	public void setY(final double newY) {
		this.y = (float)newY;
	}

	@Override
	public void setZ(final double newZ) {
		this.z = (float)newZ;
	}

	@Override
	public void setW(final double newW) {
		this.w = (float)newW;
	}

	@Override
	public void setX(final float newX) {
		this.x = newX;
	}

	@Override
	public void setY(final float newY) {
		this.y = newY;
	}

	@Override
	public void setZ(final float newZ) {
		this.z = newZ;
	}

	@Override
	public void setW(final float newW) {
		this.w = newW;
	}

	/**
	 * Euclidean length of all four components: (1,2,2,4) gives sqrt(25) = 5.
	 */
	@Override
	public float getLength() {		
		return super.length();
	}

	@Override
	public float getLengthSquared() {
		return super.lengthSquared();
	}

	/**
	 * A zero vector yields NaN components, because the scale factor is 1/0.
	 */
	@Override
	public void normalizeInPlace() {
		super.normalize();
	}

	@Override
	public void normalizeFrom(final Vector4Like vec) {
		// A Vector4 argument is copied, then normalized into this vector; the method returns there
		// only at trace depth zero. Otherwise execution reaches the cast below, which throws
		// ClassCastException for anything that is not a FloatVector4.
		final int tr = Trace.currentDepth();
		if (vec instanceof Vector4) {			
			super.normalize(new FloatVector4((Vector4)vec));
			if (tr == 0) return;
		}
		super.normalize((FloatVector4)vec);
	}
	
	/**
	 * @return
	 * <b>false</b> (always)
	 */
	@Override
	public boolean isEquivalentTo(final ClipItem sea) {
		return false;
	}
}
