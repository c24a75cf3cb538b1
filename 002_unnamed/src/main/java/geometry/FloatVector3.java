package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

public class FloatVector3 extends Vector3f implements Tuple3, Vector3Base {

	private static final long serialVersionUID = -9060373114328210742L;

	public FloatVector3() {
		super();
	}


	public FloatVector3(final Tuple3f p1) {
		super(p1);
	}


	public FloatVector3(final Tuple3d p1) {
		super(p1);
	}


	public FloatVector3(final float x, final float y, final float z) {
		super(x,y,z);
	}


	public FloatVector3(final float[] p1) {
		super(p1);
	}


	public FloatVector3(final double[] p1) {
		super((float)p1[0],(float)p1[1],(float)p1[2]);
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
	public float getLength() {
		return super.length();
	}

	@Override
	public float getLengthSquared() {
		return super.lengthSquared();
	}

	@Override
	public void normalizeFrom(final Tuple3 vec) {
		final int tr = Trace.currentDepth();
		if (vec instanceof Vector3) {		
			super.normalize(new FloatVector3((Vector3)vec));
			if (tr == 0) return;
		}
		super.normalize((FloatVector3)vec);

	}
	
	/**
	 * @return
	 * <b>true</b> if this Vector Object is within an epsilon of 1e-7
	 * of the tuple supplied by the argument;<br>
	 * <b>false</b> otherwise
	 */
	@Override
	public boolean isEquivalentTo(final ClipItem sea) {
		return this.epsilonEquals(sea.toTuple3f(),1e-7f);
	}
	
	/**
	 * Creates a <ref>FloatVector3</ref> Object by copying the coordinate-values from
	 * the supplied argument
	 * @param vec the Object to copy values from
	 * @return a newly instantiated Object, or <b>null</b> if the argument is <b>null</b>
	 */
	public static FloatVector3 copyOf(final Tuple3 vec) {
		return vec==null? null : new FloatVector3(vec.getX(),vec.getY(),vec.getZ());
	}
}
