package unnamed;

import geometry.FloatPoint3;

import java.util.ArrayList;
import java.util.List;

// a flat frame given by its corners in order around it
public class CornerFrame {
	/**
	 * Set only by subclasses; a plain frame has no corners and stays invalid.
	 */
	public boolean valid;
	protected FloatPoint3[] corners = new FloatPoint3[0];

	// the corner indices in order around the frame; closed repeats the first at the end
	public List<Integer> computeIndices(boolean flag) {
		List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < corners.length; i++)
			indices.add(i);
		// Four corners closed give [0, 1, 2, 3, 0]; no corners give an empty list even when
		// closed.
		if (flag && !indices.isEmpty())
			indices.add(0);
		return indices;
	}

	// the distance of the point from the frame's plane (through the first three corners)
	public double distance(double d, double d2, double d3) {
		// An invalid frame never compares as closer than any real distance.
		if (!isValid())
			return Double.POSITIVE_INFINITY;
		FloatPoint3 a = corners[0], b = corners[1], c = corners[2];
		double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
		double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
		// The normal is u × v; dividing by its length gives the distance without normalizing
		// first. Corners (0,0,0), (1,0,0), (0,1,0) and point (5, 5, 3) give 3.
		double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		return Math.abs(nx * (d - a.x) + ny * (d2 - a.y) + nz * (d3 - a.z)) / length;
	}

	public boolean isValid() {
		return valid;
	}
}
