package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatVector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// Plain stand-in for the mesher of a test area (BatchBuildTask, BatchPreviewTask): every hit within the area (half the
// width along the plane's x axis and half the depth along its y axis from its origin) becomes a mesh point with the
// plane's normal; its weight is the hit's distance from the plane, kept within [minRadius, maxRadius] (GUESS).
// Nothing is written to the output folder.
public class Mesher {

	private final List<Sample> results = new ArrayList<>();

	public static Mesher generate(PlaneFrame plane, double width, double depth, BundleBase session, List<Hit> hits,
			Constants mode, double offset, Path outputDir, String name, boolean closed, Object extra, double minRadius,
			double maxRadius, double firstScale, double secondScale, Constants flags) {
		Mesher mesher = new Mesher();
		// A null plane or null hits yields an empty result rather than an error.
		if (plane == null || hits == null) {
			return mesher;
		}
		DoublePoint3 origin = plane.getOrigin();
		FloatVector3 xAxis = plane.getXAxis();
		FloatVector3 yAxis = plane.getYAxis();
		DoubleVector3 normal = plane.getNormal();
		for (Hit hit : hits) {
			double dx = hit.x - origin.x, dy = hit.y - origin.y, dz = hit.z - origin.z;
			// u and v are projections on the plane axes and equal distances only when those axes
			// are unit length.
			double u = dx * xAxis.x + dy * xAxis.y + dz * xAxis.z;
			double v = dx * yAxis.x + dy * yAxis.y + dz * yAxis.z;
			// The comparison is strict, so hits exactly on the edge of the area are kept.
			if (Math.abs(u) > width / 2 || Math.abs(v) > depth / 2) {
				continue;
			}
			double height = Math.abs(dx * normal.x + dy * normal.y + dz * normal.z) + offset;
			// Example: minRadius 0.5, maxRadius 2, distance 0.1 and offset 0 give weight 0.5. If
			// minRadius exceeds maxRadius, the weight is always minRadius.
			double weight = Math.max(minRadius, Math.min(maxRadius, height));
			mesher.results.add(new Sample(hit.x, hit.y, hit.z, normal, weight));
		}
		return mesher;
	}

	public List<Sample> getResults() {
		// The live list, not a copy.
		return results;
	}
}
