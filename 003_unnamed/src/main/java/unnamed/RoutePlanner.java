package unnamed;

import app.IsolatedFilter;
import app.IsolationMode;

import geom.ComplexCoordinate;
import geom.Direction3f;
import geom.Model;
import geom.Point32;
import geom.Point33;
import geom.Point4;
import geom.Vector3;
import geom.Vector4;
import geom.VectorMath;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class RoutePlanner {

	private static final int SAMPLE_LIMIT = 50;
	private static final int MODE_NONE = 0;
	private static final int MODE_FIRST = 1;
	private static final int MODE_SECOND = 2;

	private static final List<Point4> samplePoints;
	private static final List<Vector3> axisVectors;
	private static final String[] logTexts;

	static {
		String[] texts = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '"';
		int offset = -1;
		int key = 87;
		boolean lastBlock = false;
		// the texts are stored XOR-encoded as length-prefixed parts in two blocks
		while (true) {
			String part = encoded.substring(++offset, offset + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 122;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 111;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 65;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			texts[count++] = new String(chars).intern();
			if ((offset += partLength) < encodedLength) {
				partLength = encoded.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\u0005';
			offset = -1;
			key = 121;
			lastBlock = true;
		}
		logTexts = texts;
		samplePoints = SamplePoints.create(360);
		axisVectors = new ArrayList<Vector3>();
		for (Direction3f dir : DirectionSets.get(2).directions) {
			Vector3 vec = new Vector3(dir);
			vec.normalize();
			RoutePlanner.axisVectors.add(vec);
		}
	}

	private static List<Pair<Point32, Double>> simplifyPairs(List<Pair<Point32, Double>> points, double maxAngle) {
		if (CollectionUtil.isEmpty(points) || points.size() <= 3) {
			return points;
		}
		int size = points.size();
		double cosThreshold = Math.cos(maxAngle);
		List<Point32> prepared = new ArrayList<Point32>();
		for (int i = 0; i < size; i++) {
			Point32 current = points.get((size - 1) - i).getKey();
			prepared.add(current);
		}
		List<Vector3> edges = new ArrayList<Vector3>();
		for (int i = 0; i < prepared.size() - 1; i++) {
			Vector3 edge = VectorMath.direction(prepared.get(i + 1), prepared.get(i));
			edges.add(edge);
		}
		List<Vector3> normals = new ArrayList<Vector3>();
		List<Double> dots = new ArrayList<Double>();
		for (int i = 0; i < edges.size() - 1; i++) {
			Vector3 normal = VectorMath.cross(edges.get(i + 1), edges.get(i));
			normals.add(normal);
			double dot = VectorMath.dot(edges.get(i + 1), edges.get(i));
			dots.add(Double.valueOf(dot));
		}
		List<Integer> decisions = new ArrayList<Integer>();
		Vector3 pivot = null;
		for (int i = 0; i < normals.size(); i++) {
			int decision = 0;
			if (Math.abs(dots.get(i).doubleValue()) < cosThreshold) {
				if (pivot == null) {
					decision = 2;
				} else if (VectorMath.dot(pivot, normals.get(i)) > 0.0) {
					decision = 1;
				} else {
					decision = -1;
				}
				pivot = normals.get(i);
			}
			decisions.add(Integer.valueOf(decision));
		}
		boolean[] removed = new boolean[size];
		for (int i = 0; i < normals.size(); i++) {
			int index = (size - 1) - i;
			int decision = decisions.get(i).intValue();
			if (decision == -1) {
				removed[index] = true;
			}
		}
		List<Pair<Point32, Double>> kept = new ArrayList<Pair<Point32, Double>>();
		for (int i = 0; i < removed.length; i++) {
			if (!removed[i]) {
				Pair<Point32, Double> pair = points.get(i);
				kept.add(pair);
			}
		}
		return kept;
	}

	private static List<Sphere4> simplifySpheres(List<Sphere4> spheres, double maxAngle) {
		if (CollectionUtil.isEmpty(spheres) || spheres.size() <= 3) {
			return spheres;
		}
		int size = spheres.size();
		double cosThreshold = Math.cos(maxAngle);
		List<Point32> prepared = new ArrayList<Point32>();
		for (int i = 0; i < size; i++) {
			Sphere4 current = spheres.get((size - 1) - i);
			Point32 center = current.getTransform().getCenter();
			prepared.add(center);
		}
		List<Vector3> edges = new ArrayList<Vector3>();
		for (int i = 0; i < prepared.size() - 1; i++) {
			Vector3 edge = VectorMath.direction(prepared.get(i + 1), prepared.get(i));
			edges.add(edge);
		}
		List<Vector3> normals = new ArrayList<Vector3>();
		List<Double> dots = new ArrayList<Double>();
		for (int i = 0; i < edges.size() - 1; i++) {
			Vector3 normal = VectorMath.cross(edges.get(i + 1), edges.get(i));
			normals.add(normal);
			double dot = VectorMath.dot(edges.get(i + 1), edges.get(i));
			dots.add(Double.valueOf(dot));
		}
		List<Integer> decisions = new ArrayList<Integer>();
		Vector3 pivot = null;
		for (int i = 0; i < normals.size(); i++) {
			int decision = 0;
			if (Math.abs(dots.get(i).doubleValue()) < cosThreshold) {
				if (pivot == null) {
					decision = 2;
				} else if (VectorMath.dot(pivot, normals.get(i)) > 0.0) {
					decision = 1;
				} else {
					decision = -1;
				}
				pivot = normals.get(i);
			}
			decisions.add(Integer.valueOf(decision));
		}
		boolean[] removed = new boolean[size];
		for (int i = 0; i < normals.size(); i++) {
			int index = (size - 1) - i;
			int decision = decisions.get(i).intValue();
			if (decision == -1) {
				removed[index] = true;
			}
		}
		List<Sphere4> kept = new ArrayList<Sphere4>();
		for (int i = 0; i < removed.length; i++) {
			if (!removed[i]) {
				Sphere4 sphere = spheres.get(i);
				kept.add(sphere);
			}
		}
		return kept;
	}

	private static Vector3 estimateDirection(List<Sphere4> spheres) {
		if (CollectionUtil.isEmpty(spheres)) {
			return null;
		}
		if (spheres.size() == 1) {
			Vector3 direction = new Vector3(spheres.get(0).getTransform().getAxis());
			return direction;
		}
		if (spheres.size() == 2) {
			Vector3 direction = VectorMath.direction(spheres.get(0).getTransform().getCenter(),
					spheres.get(1).getTransform().getCenter());
			return direction;
		}
		if (spheres.size() == 3) {
			Vector3 first = VectorMath.directionBetween((ComplexCoordinate) spheres.get(0).getTransform().getCenter(),
					(ComplexCoordinate) spheres.get(1).getTransform().getCenter());
			Vector3 second = VectorMath.directionBetween((ComplexCoordinate) spheres.get(1).getTransform().getCenter(),
					(ComplexCoordinate) spheres.get(2).getTransform().getCenter());
			Vector3 direction = new Vector3(first.x + second.x, first.y + second.y, first.z + second.z);
			direction.normalize();
			return direction;
		}
		int size = spheres.size();
		int minWindow = 4;
		double cosThreshold = Math.cos(0.17453292519943295);
		double totalRadius = 0.0;
		for (Sphere4 sphere : spheres) {
			totalRadius += sphere.radius;
		}
		double normalization = 10.0 * (totalRadius / spheres.size());
		double pathLength = 0.0;
		List<Point32> points = new ArrayList<Point32>();
		int index = size - 1;
		for (int i = 0; i < minWindow; i++) {
			Sphere4 sphere = spheres.get(index);
			Point32 center = sphere.getTransform().getCenter();
			points.add(center);
			if (i > 0) {
				double segmentLength = VectorMath.distance(points.get(i - 1), points.get(i));
				pathLength += segmentLength;
			}
			index--;
		}
		List<Vector3> edges = new ArrayList<Vector3>();
		for (int i = 0; i < points.size() - 1; i++) {
			Vector3 edge = VectorMath.direction(points.get(i + 1), points.get(i));
			edges.add(edge);
		}
		List<Vector3> normals = new ArrayList<Vector3>();
		List<Double> dots = new ArrayList<Double>();
		for (int i = 0; i < edges.size() - 1; i++) {
			Vector3 normal = VectorMath.cross(edges.get(i + 1), edges.get(i));
			normals.add(normal);
			double dot = VectorMath.dot(edges.get(i + 1), edges.get(i));
			dots.add(Double.valueOf(dot));
		}
		List<Integer> decisions = new ArrayList<Integer>();
		Vector3 pivot = null;
		for (int i = 0; i < normals.size(); i++) {
			int decision = 0;
			if (Math.abs(dots.get(i).doubleValue()) < cosThreshold) {
				if (pivot == null) {
					decision = 2;
				} else if (VectorMath.dot(pivot, normals.get(i)) > 0.0) {
					decision = 1;
				} else {
					decision = -1;
				}
				pivot = normals.get(i);
			}
			decisions.add(Integer.valueOf(decision));
		}
		for (int i = 0; i < decisions.size(); i++) {
			int decision = decisions.get(i).intValue();
			if (decision == 1) {
				Vector3 direction = new Vector3(spheres.get(0).getTransform().getAxis());
				return direction;
			}
		}
		while (true) {
			index--;
			if (index < 0 || pathLength > normalization) {
				Vector3 direction = VectorMath.direction(points.get(points.size() - 1), points.get(0));
				return direction;
			}
			Sphere4 sphere = spheres.get(index);
			Point32 prevCenter = sphere.getTransform().getCenter();
			points.add(prevCenter);
			double segmentLength = VectorMath.distance(points.get(points.size() - 1), points.get(points.size() - 2));
			pathLength += segmentLength;
			Vector3 prevEdge = VectorMath.direction(points.get(points.size() - 1), points.get(points.size() - 2));
			edges.add(prevEdge);
			Vector3 normal = VectorMath.cross(edges.get(edges.size() - 1), edges.get(edges.size() - 2));
			normals.add(normal);
			double dot = VectorMath.dot(edges.get(edges.size() - 1), edges.get(edges.size() - 2));
			dots.add(Double.valueOf(dot));
			int decision = 0;
			if (Math.abs(dots.get(normals.size() - 1).doubleValue()) < cosThreshold) {
				Vector3 currentPivot = normals.get(normals.size() - 1);
				if (pivot == null) {
					decision = 1;
				} else if (VectorMath.dot(pivot, currentPivot) > 0.0) {
					decision = 1;
				} else {
					decision = -1;
				}
				pivot = currentPivot;
			}
			decisions.add(Integer.valueOf(decision));
			if (decisions.get(decisions.size() - 1).intValue() == 1) {
				Vector3 direction = VectorMath.direction(points.get(points.size() - 2), points.get(0));
				return direction;
			}
		}
	}

	public static LinearMeasurement buildRoute(Point32 w1, Vector3 e1, double d1, LayerModel kw,
			int i, Path path, String key, Map<CachedSceneNode, CachedSceneNode> map,
			boolean gh, Item4 item) {
		return RoutePlanner.buildRoute(w1, e1, d1, kw, i, path, key, map, gh, item, false);
	}

	private static Plane createPlane(List<Sphere4> path, Point32 w1, Vector3 e1, double d1, int i) {
		Sphere4 k2 = CollectionUtil.isEmpty(path) ? null : path.get(path.size() - 1);
		Vector3 e2 = k2 == null ? e1 : RoutePlanner.estimateDirection(path);
		Point32 w2 = k2 == null ? null : k2.toPoint();
		Point32 w3 = VectorMath.offset(w2 == null ? w1 : VectorMath.offset(w2, e2, d1), e2, i * d1);
		Plane plane = new Plane();
		plane.setOrigin((Tuple3d) w3);
		plane.setNormal(e2, false);
		return plane;
	}

	public static LinearMeasurement buildRoute(Point32 w1, Vector3 e1, double d1,
			LayerModel kw, int i, Path path, String key, Map<CachedSceneNode, CachedSceneNode> map,
			boolean gh, Item4 item, boolean limitOnly) {
		double d2 = 0.1;
		double d3 = 3.0;
		double d4 = 0.8;
		int j = 8;
		double maxAngle = Math.cos(VectorMath.toRadians(45.0F));
		double maxTurn = VectorMath.toRadians(5.0F);
		double stepAngle = VectorMath.toRadians(5.0F);
		double stepRadius = (d3 - d4) / j;
		AppContext4 appContext = Services.lookup(kw, AppContext4.class);
		int k = 0;
		boolean finished = false;
		Vector3 direction = e1;
		Point32 position = w1;
		double radius = d1;
		double maxLengthFactor = 6.0;
		double distance = 0.0;
		List<Triple<Point32, Double, Integer>> path2 = null;
		new HashMap<>();
		List<Triple<Point32, Double, Integer>> plan = new ArrayList<Triple<Point32, Double, Integer>>();
		plan.add(new Triple<Point32, Double, Integer>(position, radius, RoutePlanner.MODE_NONE));
		LinearMeasurement local = null;
		LinearMeasurement directory = null;
		while (true) {
			if (finished) {
				if (directory != null) {
					kw.remove(directory);
				}
				String countText;
				if (!CollectionUtil.isEmpty(plan)) {
					countText = RoutePlanner.logTexts[0] + plan.size();
				} else {
					countText = "";
				}
				Log.logger.debug(RoutePlanner.logTexts[21] + key + RoutePlanner.logTexts[10] + countText);
				List<Point32> defaultName = new ArrayList<Point32>();
				double all = 0;
				for (Triple<Point32, Double, Integer> elem : plan) {
					defaultName.add(elem.getFirst());
					all += elem.getSecond();
				}
				double gb = all / plan.size();
				if (gh && local != null) {
					return local;
				}
				LinearMeasurement result = new LinearMeasurement(null, appContext);
				result.setPersistent(false);
				result.setPoints(defaultName);
				result.setRadius(gb, false);
				result.setName(key, false);
				result.update();
				return result;
			}
			k++;
			Log.logger.debug(RoutePlanner.logTexts[24] + k);
			double searchRadius = d3 * radius;
			List<ScanPoint> fb = RoutePlanner.collectFeatures(position, direction, kw, radius, searchRadius, map);
			if (CollectionUtil.isEmpty(fb)) {
				position = VectorMath.offset(position, direction, searchRadius);
				plan.add(new Triple<Point32, Double, Integer>(position, radius, RoutePlanner.MODE_SECOND));
				distance += searchRadius;
				Log.logger.debug(RoutePlanner.logTexts[1] + direction + RoutePlanner.logTexts[23] + distance + "");
			} else {
				Triple<Vector3, Double, Double> best = null;
				try {
					List<Vector3> list = new ArrayList<Vector3>();
					list.add(direction);
					boolean relaxLimits = false;
					if (plan.size() > 3) {
						Triple<Point32, Double, Integer> last = plan.get(plan.size() - 1);
						Triple<Point32, Double, Integer> l2 = plan.get(plan.size() - 2);
						Triple<Point32, Double, Integer> l3 = plan.get(plan.size() - 3);
						Point32 p3 = last.getFirst();
						Point32 p2 = l2.getFirst();
						Point32 p1 = l3.getFirst();
						Vector3 dir1 = VectorMath.direction(p2, p3);
						Vector3 dir2 = VectorMath.direction(p1, p2);
						Vector4 axisAngle = MatrixUtil.axisAngle(dir2, dir1);
						if (axisAngle != null) {
							double angle = axisAngle.w;
							Vector3 axis = new Vector3(axisAngle.x, axisAngle.y, axisAngle.z);
							if (Math.abs(angle) > maxTurn) {
								int steps = (int) (Math.abs(2.0 * angle) / stepAngle);
								if (steps > 0) {
									for (int step = 1; step < steps; step++) {
										list.add(MatrixUtil.rotate(dir1, axis, step * stepAngle));
										list.add(MatrixUtil.rotate(dir1, axis, -step * stepAngle));
									}
								}
							}
						}
					}
					for (Vector3 planeNormal : list) {
						best = RoutePlanner.findBestDirection(position, planeNormal, fb, radius, d3,
								stepRadius, j, maxAngle, relaxLimits);
						if (best != null) {
							direction = best.getFirst();
							position = VectorMath.offset(position, direction, best.getThird().doubleValue());
							plan.add(new Triple<Point32, Double, Integer>(position, radius, RoutePlanner.MODE_FIRST));
							distance = 0.0;
							break;
						}
					}
				} catch (Exception e) {
					Log.logger.error(RoutePlanner.logTexts[30]);
					Log.logger.error(Log.stackTrace(e));
				}
				if (best == null) {
					position = VectorMath.offset(position, direction, searchRadius);
					plan.add(new Triple<Point32, Double, Integer>(position, radius, RoutePlanner.MODE_SECOND));
					distance += searchRadius;
					Log.logger.debug(RoutePlanner.logTexts[9] + direction + RoutePlanner.logTexts[4] + distance + "");
				}
			}
			if (distance > maxLengthFactor * radius) {
				Log.logger.debug(RoutePlanner.logTexts[25]);
				List<Triple<Point32, Double, Integer>> retry = new ArrayList<Triple<Point32, Double, Integer>>();
				for (Triple<Point32, Double, Integer> elem : plan) {
					if (elem.getThird().intValue() == RoutePlanner.MODE_SECOND) {
						continue;
					}
					retry.add(elem);
				}
				plan = retry;
				if (path2 == null && plan.size() > 2) {
					Log.logger.debug(RoutePlanner.logTexts[2]);
					path2 = new ArrayList<Triple<Point32, Double, Integer>>();
					path2.addAll(plan);
					Point32 intersection = plan.get(plan.size() - 1).getFirst();
					plan.remove(plan.size() - 1);
					double restart = 0.0;
					Triple<Point32, Double, Integer> lastPoint = plan.get(plan.size() - 1);
					Triple<Point32, Double, Integer> prevPoint = plan.get(plan.size() - 2);
					direction = VectorMath.direction(prevPoint.getFirst(), lastPoint.getFirst());
					position = VectorMath.intersectPlane(intersection, direction, prevPoint.getFirst(), direction);
					plan.add(new Triple<Point32, Double, Integer>(position, radius, RoutePlanner.MODE_SECOND));
					distance = restart + searchRadius;
				} else {
					if (path2 != null && path2.size() > plan.size()) {
						plan = path2;
					}
					finished = true;
				}
			}
			Log.logger.debug(RoutePlanner.logTexts[7] + plan.size() + RoutePlanner.logTexts[5] + direction);
			LinearMeasurement[] output = RoutePlanner.emitRoute(plan, local, directory, key, kw, gh,
					item, true, d2, false);
			if (output != null) {
				local = output[0];
				directory = output[1];
				Log.logger.debug(RoutePlanner.logTexts[12] + output[0].getPointCount() + RoutePlanner.logTexts[11]);
			}
		}
	}

	private static List<ScanPoint> collectFeatures(Point32 w1, Vector3 e1, LayerModel kw, double d1,
			double d2, Map<CachedSceneNode, CachedSceneNode> map) {
		double d3 = 3.0;
		double d4 = d3 * d1;
		if (kw == null || w1 == null || e1 == null) {
			return null;
		}
		AppContext4 appContext = Services.lookup(kw, AppContext4.class);
		Plane plane = new Plane();
		plane.setOrigin((Tuple3d) w1);
		plane.setNormal(e1, false);
		OrientedBoxShape morph = OrientedBoxShape.create(plane, appContext, -d4 / 2.0, -d4 / 2.0, 0.0, d4 / 2.0,
				d4 / 2.0, d2, "", 0.0F, false, false, false, false, false);
		List<IsolatedFilter> filters = new ArrayList<IsolatedFilter>();
		filters.add(new IsolatedFilter(morph, appContext));
		kw.addFilter(morph, appContext, IsolationMode.ISOLATE);
		List<ScanPoint> features = ModelExporter.collectFromScene(kw, appContext, 2, null, 0, PointFeature::new,
				map);
		kw.remove(morph);
		return features;
	}

	private static Triple<Vector3, Double, Double> findBestDirection(Point32 w1, Vector3 e1, List<ScanPoint> fb,
			double d1, double d2, double d3, int i, double d4, boolean flag) {
		for (int j = 0; j < i; j++) {
			double distance = d2 - j * d3;
			Triple<Vector3, Double, Double> cur = RoutePlanner.probeDirection(w1, e1, fb, d1,
					distance * d1, flag);
			if (cur != null) {
				if (VectorMath.isWithinAngle((Model) cur.getFirst(), e1, d4, false)) {
					return cur;
				}
				Log.logger.debug(RoutePlanner.logTexts[6]);
			}
		}
		return null;
	}

	private static Triple<Vector3, Double, Double> probeDirection(Point32 w1, Vector3 e1, List<ScanPoint> fb,
			double d1, double d2, boolean flag) {
		double d3 = 0.00001;
		if (CollectionUtil.isEmpty(fb) || w1 == null || e1 == null) {
			return null;
		}
		Vector3[] planeAxes = Plane.perpendicularAxes(e1, false);
		Vector3 a1 = e1;
		Vector3 a2 = planeAxes[0];
		Vector3 a3 = planeAxes[1];
		Plane plane = new Plane();
		plane.setOrigin((Tuple3d) w1);
		plane.setAxes(a1, a2, false, false);
		List<ScanPoint> candidates = new ArrayList<ScanPoint>();
		double minB = Double.POSITIVE_INFINITY;
		double maxB = Double.NEGATIVE_INFINITY;
		for (ScanPoint fe : fb) {
			Point32 mc = fe.getPosition();
			double b = plane.alongNormal(mc);
			double c = plane.alongFirstAxis(mc);
			double d = plane.alongSecondAxis(mc);
			if (b < 0 || b > d2) {
				continue;
			}
			if (b < minB) {
				minB = b;
			}
			if (b > maxB) {
				maxB = b;
			}
			ScanPoint pixel = new PointFeature(new Point32(b, c, d));
			candidates.add(pixel);
		}
		if (flag) {
			int hp = 100;
			Hull h = new Hull(hp, d1 / 10.0, candidates, null);
			h.build();
			Set<Integer> indices = new HashSet<Integer>();
			for (Point4 s : RoutePlanner.samplePoints) {
				double x = d1 * s.x;
				double z = d1 * s.y;
				HullNode cen = h.locate(0.0, x, z);
				if (cen != null) {
					indices.add(cen.getIndex());
				}
			}
			for (Integer index : indices) {
				HullCell cell = h.getCell(index.intValue());
				if (cell != null && !CollectionUtil.isEmpty(cell.getFeatures())) {
					candidates.addAll(cell.getFeatures());
				}
			}
		}
		double[] start = { Math.PI / 2, 0.0 };
		double[] errors = new double[candidates.size()];
		AbstractModel model = new AxisFitModel(d1);
		model.setInitialValues(start);
		model.fit(candidates, null, errors);
		double[] normal = model.getSolution();
		if (normal != null && !(model.getError() > d3)) {
			Vector3 n2 = AxisFitModel.toDirection(normal);
			if (n2.x < 0.0) {
				n2.negate();
			}
			double maxT = Double.NEGATIVE_INFINITY;
			for (ScanPoint cp : candidates) {
				double d = VectorMath.dotProduct(cp.getX(), cp.getY(), cp.getZ(), n2.x, n2.y, n2.z);
				if (d > maxT) {
					maxT = d;
				}
			}
			Vector3 center = new Vector3(plane.toGlobal(n2.x, n2.y, n2.z));
			return new Triple<Vector3, Double, Double>(center, d1, maxT);
		}
		return null;
	}

	private static LinearMeasurement[] emitRoute(List<Triple<Point32, Double, Integer>> plan, LinearMeasurement existing,
			LinearMeasurement exclude, String name, LayerModel kw, boolean hideExisting, Item4 item, boolean save,
			double simplifyFactor, boolean excludeOnly) {
		if (plan == null || plan.size() < 2 || kw == null) {
			return null;
		}
		int switchSize = 5;
		double excludeFactor = 1.2;
		AppContext4 appContext = Services.lookup(kw, AppContext4.class);
		double dist = 0;
		ArrayList<Point32> list = new ArrayList<Point32>();
		for (Triple<Point32, Double, Integer> elem : plan) {
			Point32 current = elem.getFirst();
			list.add(current);
			dist += elem.getSecond();
		}
		double avgDist = dist / plan.size();
		if (save && plan.size() > switchSize) {
			ListMath.simplify(list, (float) (simplifyFactor * avgDist));
		}
		LinearMeasurement localExisting = existing;
		LinearMeasurement localExclusion = exclude;
		if (hideExisting && item != null) {
			boolean add = false;
			if (localExisting == null) {
				add = true;
				localExisting = new LinearMeasurement(null, appContext);
				localExisting.setPersistent(false);
				localExisting.setName(name, false);
			}
			localExisting.setPoints(list);
			localExisting.setRadius(avgDist, false);
			localExisting.invalidate();
			localExisting.fireChange(ChangeType.STRUCTURE_MODIFIED, true);
			if (add) {
				localExisting.attach(item, null, true, true, false, true);
			}
		}
		if (excludeOnly) {
			if (localExclusion == null) {
				localExclusion = new LinearMeasurement(null, appContext);
				localExclusion.setPersistent(false);
				kw.addFilter(localExclusion, appContext, IsolationMode.EXCLUDE);
			}
			localExclusion.setPoints(list);
			localExclusion.setRadius(excludeFactor * avgDist, false);
			localExclusion.update();
		}
		LinearMeasurement[] results = new LinearMeasurement[2];
		results[0] = localExisting;
		results[1] = localExclusion;
		return results;
	}

	@Deprecated
	public static Settings2 describeRoute(Point32 w1, AppContext4 appContext) {
		double d1 = 0.002;
		double d2 = 0.03;
		double d3 = 0.8;
		double d4 = 1.5 * d3;
		double d5 = 0.005;
		int loops = 8;
		if (appContext == null) {
			return null;
		}
		ProjectDocument pd = appContext.getProject();
		if (pd == null) {
			return null;
		}
		PointCloudDocument d4doc = pd.getDocument();
		if (d4doc == null) {
			return null;
		}
		List cuts = new ArrayList<>();
		cuts.add(pd.getModel());
		Item4 item = appContext.getWorkspace().getItem(true);
		boolean createMeasure = true;
		String path = appContext.getWorkspace().getDirectory() + RoutePlanner.logTexts[28];
		Path dbp = Paths.get(path);
		FileUtils2.createDirectories(dbp);
		FitOptions mtdt = new FitOptions(true, d5, d3);
		Sphere4 sphere = DoubleUtil.fitSphere(w1, d4, d1, d2, mtdt, appContext, cuts, null, false,
				0, null, null, true, null, 2);
		boolean foundRoute = false;
		LayerModel scene = null;
		String msg = "";
		Settings2 props = new Settings2();
		if (sphere != null) {
			Vector3 normal = new Vector3(sphere.getTransform().getAxis());
			String rs = CollectionUtil.format(sphere.radius);
			String ps = CollectionUtil.join(sphere.getX(), sphere.getY(), sphere.getZ(),
					" ");
			String axis = CollectionUtil.join(normal.x, normal.y, normal.z, " ");
			msg = RoutePlanner.logTexts[18] + rs + RoutePlanner.logTexts[19] + ps + RoutePlanner.logTexts[27]
					+ axis;
			scene = new LayerModel(d4doc, null, true, RoutePlanner.logTexts[15]);
			Map<CachedSceneNode, CachedSceneNode> map = new HashMap<CachedSceneNode, CachedSceneNode>();
			Point32 center = new Point32(sphere.getX(), sphere.getY(), sphere.getZ());
			Vector3 tangent = new Vector3(sphere.getTransform().getAxis());
			String layerName = RoutePlanner.logTexts[26];
			LinearMeasurement first = RoutePlanner.buildRoute(center, tangent, sphere.radius, scene, loops, dbp,
					layerName, map, createMeasure, item);
			tangent.negate();
			LinearMeasurement second = RoutePlanner.buildRoute(center, tangent, sphere.radius, scene, loops, null, null,
					map, createMeasure, item);
			if (first != null || second != null) {
				List<Point33> firstPoints = first == null ? null : first.getPoints(false);
				List<Point33> secondPoints = second == null ? null : second.getPoints(false);
				List<Point33> segs = new ArrayList<Point33>();
				if (first == null) {
					segs.addAll(secondPoints);
				} else if (second == null) {
					segs.addAll(firstPoints);
				} else {
					// the second route runs backwards, so it is reversed and joined to the first
					for (int i = secondPoints.size() - 1; i >= 0; i--) {
						Point33 bp = secondPoints.get(i);
						segs.add(bp);
					}
					for (int i = 1; i < firstPoints.size(); i++) {
						Point33 ap = firstPoints.get(i);
						segs.add(ap);
					}
				}
				double segr = 0.0;
				int segc = 0;
				if (first != null) {
					segr += (double) (first.getPointCount() * first.getRadius(false));
					segc += first.getPointCount();
				}
				if (second != null) {
					segr += (double) (second.getPointCount() * second.getRadius(false));
					segc += second.getPointCount();
				}
				double segrm = segr / segc;
				LinearMeasurement totalSegment = new LinearMeasurement(null, appContext);
				totalSegment.setPersistent(false);
				totalSegment.setPoints(segs.stream().map(Point32::new).toList());
				totalSegment.setRadius(segrm, false);
				totalSegment.setLabel(RoutePlanner.logTexts[13], false);
				totalSegment.attach(item, "", true, true, false, true);
				if (createMeasure) {
					List<LinearMeasurement> mg = new ArrayList<LinearMeasurement>();
					if (first != null) {
						mg.add(first);
					}
					if (second != null) {
						mg.add(second);
					}
					Settings2 xtprops = new Settings2();
					xtprops.put(RoutePlanner.logTexts[3], mg);
					xtprops.put(RoutePlanner.logTexts[8], true);
					EventBus.getInstance().post(xtprops);
				}
				props.put(RoutePlanner.logTexts[29], totalSegment);
				msg += RoutePlanner.logTexts[16];
				foundRoute = true;
			} else {
				msg += RoutePlanner.logTexts[20];
				foundRoute = false;
			}
			CachedSceneNode.invalidateMap(map);
		} else {
			msg = RoutePlanner.logTexts[14];
		}
		props.put(RoutePlanner.logTexts[17], foundRoute);
		props.put((Object) RoutePlanner.logTexts[22], (Object) msg);
		return props;
	}
}
