package unnamed;

import geometry.FloatPoint3;

// the frame of a parallelogram from three of its corners in order; the fourth is the first plus the third minus the second
public class CornerFrameImpl extends CornerFrame {
	public FloatPoint3 floatPoint3;
	public FloatPoint3 floatPoint32;
	public FloatPoint3 floatPoint33;
	public CornerFrameImpl(FloatPoint3 floatPoint3, FloatPoint3 floatPoint32, FloatPoint3 floatPoint33) {
		this.floatPoint3 = floatPoint3;
		this.floatPoint32 = floatPoint32;
		this.floatPoint33 = floatPoint33;
		// A null corner leaves no corners and valid false.
		if (floatPoint3 != null && floatPoint32 != null && floatPoint33 != null) {
			// Corners (0,0,0), (1,0,0), (1,1,0) give the fourth at (0,1,0), so the four run in
			// order around the frame.
			FloatPoint3 fourth = new FloatPoint3(floatPoint3.x + floatPoint33.x - floatPoint32.x, floatPoint3.y + floatPoint33.y - floatPoint32.y,
					floatPoint3.z + floatPoint33.z - floatPoint32.z);
			corners = new FloatPoint3[] { floatPoint3, floatPoint32, floatPoint33, fourth };
			double ux = floatPoint32.x - floatPoint3.x, uy = floatPoint32.y - floatPoint3.y, uz = floatPoint32.z - floatPoint3.z;
			double vx = floatPoint33.x - floatPoint3.x, vy = floatPoint33.y - floatPoint3.y, vz = floatPoint33.z - floatPoint3.z;
			double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
			// The cross product is zero when the three corners meet or lie on one line: there is
			// no plane, and distance must not divide by zero.
			valid = nx * nx + ny * ny + nz * nz > 0;
		}
	}
}
