package geometry;

import org.jogamp.vecmath.Point4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;

import unnamed.Settings4;

/**
 * A Point in Four-D Euclidean space (using single-precision values), exposing its properties publicly.<br /><br />
 * 
 * <strong>Notice:</strong> Many of these methods are not inherited directly from {@link org.jogamp.vecmath.Point4f}, but are implied by {@link Spatial}.
 *
 */
public class MutablePoint4f extends Point4f implements Spatial {

	private static final long serialVersionUID = -4643231239614665871L;

	/**
	 * Duplicates the behavior of {@link org.jogamp.vecmath.Point4f#Point4f()}
	 */
	public MutablePoint4f() {
		super();
	}

	/** 
	 * Duplicates the behavior of {@link org.jogamp.vecmath.Point4f#Point4f(Tuple4f p1)}
	 * @param p1
	 */
	public MutablePoint4f(final Tuple4f p1) {
		super(p1);
	}

	/** 
	 * Duplicates the behavior of {@link org.jogamp.vecmath.Point4f#Point4f(Tuple4d p1)}
	 * @param p1
	 */
	public MutablePoint4f(final Tuple4d p1) {
		super(p1);
	}

	/** 
	 * Duplicates the behavior of {@link org.jogamp.vecmath.Point4f#Point4f(float x, float y, float z, float w)}
	 * @param x x-axis
	 * @param y y-axis
	 * @param z z-axis
	 * @param w w-axis
	 */
	public MutablePoint4f(final float x, final float y, final float z, final float w) {
		super(x,y,z,w);
	}
	
	/** 
	 * Copies a point from a {@code float[]} array, using the first four elements
	 * @param p1 the array to copy from
	 * 
	 */
	public MutablePoint4f(final float[] p1) {
		this(p1[0],p1[1],p1[2],p1[3]);
	}

	/** 
	 * Copies a point from a {@code double[]} array, using the first four elements.
	 * @param p1 the array to copy from
	 * 
	 */
	public MutablePoint4f(final double[] p1) {
		this((float)p1[0],(float)p1[1],(float)p1[2],(float)p1[3]);
		int tr = Trace.currentDepth();
		if (Settings4.getCurrent()!=null) {
			tr++;
			Trace.setDepth(tr);
		}
	}

	/** 
	 * Copies a point from a {@link org.jogamp.vecmath.Tuple3d Tuple3d} object, padding the
	 * fourth element with zero
	 * @param p1 the tuple to copy from
	 * 
	 */
	public MutablePoint4f(final Tuple3d p1) {
		this((float)p1.x,(float)p1.y,(float)p1.z,0f);
	}

	/** 
	 * Copies a point from a {@link org.jogamp.vecmath.Tuple3f Tuple3f} object, padding the
	 * fourth element with zero
	 * @param p1 the tuple to copy from
	 * 
	 */
	public MutablePoint4f(final Tuple3f p1) {
		this(p1.x,p1.y,p1.z,0f);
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
	public float distanceTo(final Spatial spa) {
		return super.distance(spa.toPoint4f());
	}

	@Override
	public float manhattanDistanceTo(final Spatial spa) {
		return super.distanceL1(spa.toPoint4f());
	}
	
	@Override
	public float chebyshevDistanceTo(final Spatial spa) {
		return super.distanceLinf(spa.toPoint4f());
	}
	
	@Override
	public float squaredDistanceTo(final Spatial spa) {
		return super.distanceSquared(spa.toPoint4f());
	}

	@Override
	public void projectOnto(final Spatial spa) {
		super.project(spa.toPoint4f());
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
