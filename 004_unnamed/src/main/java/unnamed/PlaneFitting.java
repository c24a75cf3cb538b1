// the plane detection over a point-cloud model (003 PlaneMatching is its twin there): planes fitted around seed points, grouped by projection
package unnamed;

import geometry.DoublePoint3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.jogamp.vecmath.Vector3d;

public final class PlaneFitting {
	private PlaneFitting() {
	}

	public static List<PlaneFit> fit(Project2 project, FileModel model, double radius, int maxCount, double spacing, int minWeight,
			int maxWeight, ProgressPanel progress, double maxAngle) {
		// the planes fitted through the model's points within radius of up to maxCount seeds spread over them, kept where
		// no point lies farther than spacing from the plane and the normal is within maxAngle degrees of the vertical
		// (either way); GUESS: minWeight is the least count of points a fit takes, the project and maxWeight are not read
		List<Element3> points = new ArrayList<>();
		model.loadFeatures(null, null, points, false, 0, Function.identity(), 1);
		List<PlaneFit> fits = new ArrayList<>();
		// For example, 1000 points and maxCount 100 seed at every 10th point. maxCount 0 is
		// treated as 1.
		int stride = Math.max(1, points.size() / Math.max(1, maxCount));
		for (int i = 0; i < points.size(); i += stride) {
			DoublePoint3 seed = points.get(i).getPosition();
			List<DoublePoint3> near = new ArrayList<>();
			// Every point is tested against every seed, so the cost grows with seeds times points.
			for (Element3 point : points)
				if (point.getPosition().distance(seed) <= radius)
					near.add(point.getPosition());
			// A plane needs at least 3 points, whatever minWeight says.
			if (near.size() < Math.max(3, minWeight))
				continue;
			PlaneFit fit = PlaneFit.fitBestPlane(near, spacing, false);
			// A residual of 0 means no point lies beyond spacing. Math.min keeps |z| at most 1
			// against rounding, so acos stays defined.
			if (fit.plane != null && fit.residual == 0 && Math.toDegrees(Math.acos(Math.min(1, Math.abs(fit.plane.z)))) <= maxAngle)
				fits.add(fit);
			if (progress != null)
				progress.setProgressValue(100 * (i + 1) / points.size());
		}
		return fits;
	}

	// fits whose normals are parallel (either way when bothWays) and whose planes lie within minDistance of the
	// group's first fit share one projection (origin and normal of that first fit); groups under minPoints fits go
	public static Map<Projection, List<PlaneFit>> groupByProjection(List<PlaneFit> fits, double minDistance, int minPoints, boolean bothWays) {
		List<List<PlaneFit>> groups = new ArrayList<>();
		for (PlaneFit fit : fits) {
			List<PlaneFit> home = null;
			// Each fit is compared only with a group's first fit and joins the first group that
			// matches, so the order of fits decides the grouping.
			for (List<PlaneFit> group : groups) {
				PlaneFit first = group.get(0);
				// Normals need not be unit length, so both lengths are divided out.
				double cos = first.normal.dot(fit.normal) / (first.normal.length() * fit.normal.length());
				Vector3d offset = new Vector3d(fit.origin);
				offset.sub(first.origin);
				double distance = Math.abs(offset.dot(first.normal)) / first.normal.length();
				// A cos threshold of 1 - 1e-6 allows about 0.08 degrees between normals.
				if ((cos > 1.0 - 1e-6 || (bothWays && cos < -1.0 + 1e-6)) && distance <= minDistance) {
					home = group;
					break;
				}
			}
			if (home == null) {
				home = new ArrayList<>();
				groups.add(home);
			}
			home.add(fit);
		}
		Map<Projection, List<PlaneFit>> result = new LinkedHashMap<>();
		for (List<PlaneFit> group : groups) {
			if (group.size() < minPoints)
				continue;
			Projection projection = new Projection();
			projection.setOrigin(group.get(0).origin);
			projection.setDirection(group.get(0).normal, true);
			result.put(projection, group);
		}
		return result;
	}
}
