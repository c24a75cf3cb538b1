// Plain stand-in for the plane detection engine over a point-cloud model (003 PlaneMatching is its twin there): detection is not rebuilt, so fit finds no planes; groupByProjection does group the fits it is given.
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jogamp.vecmath.Vector3d;

public final class PlaneFitting {
	private PlaneFitting() {
	}

	public static List<PlaneFit> fit(Project2 project, FileModel model, double radius, int maxCount, double spacing, int minWeight,
			int maxWeight, ProgressPanel progress, double maxAngle) {
		return new ArrayList<>();
	}

	// fits whose normals are parallel (either way when bothWays) and whose planes lie within minDistance of the
	// group's first fit share one projection (origin and normal of that first fit); groups under minPoints fits go
	public static Map<Projection, List<PlaneFit>> groupByProjection(List<PlaneFit> fits, double minDistance, int minPoints, boolean bothWays) {
		List<List<PlaneFit>> groups = new ArrayList<>();
		for (PlaneFit fit : fits) {
			List<PlaneFit> home = null;
			for (List<PlaneFit> group : groups) {
				PlaneFit first = group.get(0);
				double cos = first.normal.dot(fit.normal) / (first.normal.length() * fit.normal.length());
				Vector3d offset = new Vector3d(fit.origin);
				offset.sub(first.origin);
				double distance = Math.abs(offset.dot(first.normal)) / first.normal.length();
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
