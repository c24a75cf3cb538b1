package unnamed;

import geom.Point32;

import org.jogamp.vecmath.Matrix4d;

// a facet point of a plane fit: a copy of a scan point that a matrix can move (its point and its position; the
// values in the scan's own frame stay)
public class Context5 extends PointFeature {
	private final Point32 point;
	private final Point32 position;

	/**
	 * Coordinates are copied, so transform moves this feature and leaves the source scan point as
	 * it is.
	 */
	private Context5(ScanPoint source) {
		super(source);
		point = new Point32(source.getX(), source.getY(), source.getZ());
		position = new Point32(source.getPosX(), source.getPosY(), source.getPosZ());
	}

	public static Context5 fromFeature(ScanPoint feature) {
		return new Context5(feature);
	}

	public void transform(Matrix4d matrix) {
		// Point and position are moved by the same matrix, so they stay in one frame.
		matrix.transform(point);
		matrix.transform(position);
	}

	@Override
	public float getX() {
		// The point is held in double precision and narrowed to float only on read.
		return (float) point.x;
	}

	@Override
	public float getY() {
		return (float) point.y;
	}

	@Override
	public float getZ() {
		return (float) point.z;
	}

	@Override
	public double getPosX() {
		return position.x;
	}

	@Override
	public double getPosY() {
		return position.y;
	}

	@Override
	public double getPosZ() {
		return position.z;
	}

	@Override
	public Point32 getPosition() {
		// Callers get a new point, so changing it leaves this feature unchanged; only transform
		// moves it.
		return new Point32(position);
	}

	@Override
	public Point32 getPoint() {
		return new Point32(point);
	}
}
