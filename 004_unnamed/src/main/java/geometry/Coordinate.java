package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Coordinate extends Point3d implements geometry2.Coordinate {
	public Coordinate() {
	}

	public Coordinate(double x, double y, double z) {
		super(x, y, z);
	}

	public Coordinate(Tuple3f t) {
		super(t);
	}

	public Coordinate(Tuple3d t) {
		super(t);
	}

	@Override
	public double getXValue() {
		return x;
	}

	@Override
	public double getYValue() {
		return y;
	}

	@Override
	public double getZValue() {
		return z;
	}

	@Override
	public void setXValue(double x) {
		this.x = x;
	}

	@Override
	public void setYValue(double y) {
		this.y = y;
	}

	@Override
	public void setZValue(double z) {
		this.z = z;
	}

	@Override
	public boolean approximatelyEquals(geometry2.Coordinate v) {
		// The tolerance is 1e-20 per component, so for ordinary magnitudes only exactly equal
		// values match.
		return epsilonEquals(v.toDoublePoint3(), 1e-20);
	}
}
