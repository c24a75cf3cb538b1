package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Point3f extends org.jogamp.vecmath.Point3f implements Tuple3 {

	private static final long serialVersionUID = 1L;

	public Point3f() {
		super();
	}

	public Point3f(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Point3f(final Tuple3f p) {
		super(p);
	}

	public Point3f(final Tuple3d p) {
		super(p);
	}

	public Point3f(final float[] p) {
		super(p);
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
	public void setX(final double newX) {
		// Narrowing to float can round, so a value set and read back may differ.
		this.x = (float) newX;
	}

	@Override
	public void setY(final double newY) {
		this.y = (float) newY;
	}

	@Override
	public void setZ(final double newZ) {
		this.z = (float) newZ;
	}

	@Override
	public float getLength() {
		// The square root of the float sum, so lengths stay in float precision.
		return (float) Math.sqrt(getLengthSquared());
	}

	@Override
	public float getLengthSquared() {
		return x * x + y * y + z * z;
	}

	@Override
	public void normalizeFrom(final Tuple3 vec) {
		// A zero-length vec divides by zero and gives NaN or infinite components.
		final float len = vec.getLength();
		set(vec.getX() / len, vec.getY() / len, vec.getZ() / len);
	}

	@Override
	public boolean isEquivalentTo(final ClipItem sea) {
		// Each component must lie within 1e-7; at magnitudes of 1 or more that is below one float
		// step, so only exact matches pass.
		return this.epsilonEquals(sea.toTuple3f(), 1e-7f);
	}
}
