package unnamed;

import geometry.FloatPoint3;

import java.util.ArrayList;
import java.util.List;

// the field of a closed outline in a plane: which points lie over the outline, how far a point is from it, the
// outline's corners in order (its handles) and the plane's frame; an empty field holds nothing
public class ImplicitField {
	public boolean valid;
	public Projection projection;

	public boolean contains(double d, double d2, double d3) {
		return false;
	}

	public double evaluate(double d, double d2, double d3) {
		return Double.POSITIVE_INFINITY;
	}

	// the corner indices in order around the outline; closed repeats the first at the end
	public List<Integer> getHandles(boolean flag) {
		// Indices 0 to n-1 of getPoints. With closed set and at least one point, 0 is added again
		// at the end: 4 corners give [0, 1, 2, 3, 0]. No points give an empty list even when
		// closed.
		List<Integer> indices = new ArrayList<>();
		int n = getPoints().size();
		for (int i = 0; i < n; i++)
			indices.add(i);
		if (flag && n > 0)
			indices.add(0);
		return indices;
	}

	// the outline's corners
	public List<FloatPoint3> getPoints() {
		return new ArrayList<>();
	}

	public Projection getProjection() {
		return projection;
	}

	public boolean isValid() {
		return valid;
	}
}
