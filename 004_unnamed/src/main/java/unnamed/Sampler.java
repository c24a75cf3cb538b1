// the point sampling over spatial sources: each source loads the features its criteria let through (loadFeatures); the
// forms over filters (12 arguments), layers, scan points and projects, which only files left out of the build call
// (ContourTracer, PathPlanner, ExportSupport, RouteSearch, SurfaceMeshTask), still pick no points
package unnamed;

import app.filters.IsolatingFilter;
import geom.Point32;
import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3f;

/**
 * Only loadFeatures and the around-origin filter pick points here; the other sample and collect
 * forms return a new empty list.
 */
public class Sampler {
	// flow flags the callers probe; never set but by setEnabled
	private static boolean enabled;
	private static boolean active;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		Sampler.enabled = enabled;
	}

	/**
	 * Nothing in this class assigns active, so this returns false.
	 */
	public static boolean isActive() {
		return active;
	}

	// a line through the points, back to the first when closed (the segment layout is not read)
	public static Shape3D buildShape(List<? extends Point3f> points, Object segments, Appearance appearance, boolean closed) {
		Shape3D shape = new Shape3D();
		shape.setAppearance(appearance);
		// Closing repeats the first point as an extra last vertex, e.g. 3 points closed gives 4
		// vertices. An empty list stays at 0, so points.get(0) is never reached.
		int count = points.size() + (closed && !points.isEmpty() ? 1 : 0);
		// A strip needs two vertices; below that the shape keeps its appearance but gets no
		// geometry.
		if (count < 2)
			return shape;
		LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
		for (int i = 0; i < points.size(); i++)
			line.setCoordinate(i, points.get(i));
		// True only when closed with at least one point.
		if (count > points.size())
			line.setCoordinate(points.size(), points.get(0));
		shape.setGeometry(line);
		return shape;
	}

	// the elements of the sources inside the filters' region
	public static List<Element3> sample(List<?> filters, List<?> sources, List<Criterion> criteria, ContentProject project, boolean refine,
			int seedCount, Object region, int level, Function<Body, ClipShape> clipFactory, Map<Node4, Node4> nodes, double band, int limit) {
		return new ArrayList<>();
	}

	// the elements of each source that match the criteria, each mapped by the transform (GUESS: a level above 0 keeps
	// only the elements of that level; the region, counts and node cache are not read)
	public static Map<AbstractSpatialSource, List<Element3>> sample(List<Criterion> criteria, List<AbstractSpatialSource> sources, Object region,
			int minCount, boolean refine, int seedCount, Object bounds, int level, Function<? super Element3, Element3> transform, Map<Node4, Node4> nodes) {
		Map<AbstractSpatialSource, List<Element3>> result = new HashMap<>();
		for (AbstractSpatialSource source : sources) {
			List<Element3> elements = new ArrayList<>();
			// A null transform becomes the identity, so loadFeatures always gets a function. The
			// flag is true exactly when a level above 0 is asked for.
			source.loadFeatures(criteria, null, elements, level > 0, level, transform != null ? transform : Function.identity(), 1);
			// Every source gets a list, empty ones included. A source listed twice is loaded
			// twice, and the later list replaces the earlier.
			result.put(source, elements);
		}
		return result;
	}

	// the elements the layer's filters isolate
	public static List<Element3> sample(LayerModel layer, Project2 project, int minCount, Object region, int level,
			Function<Body, ClipShape> clipFactory, Map<Node4, Node4> nodes) {
		return new ArrayList<>();
	}

	public static List<Element3> sample(Point32 origin, AppContext4 context, int radius, double step, List<ScanPoint> points, int resolution) {
		return new ArrayList<>();
	}

	// the elements of the sources around the origin
	public static List<Element3> sampleAround(DoublePoint3 origin, ContentProject project, double radius, Object region, List<AbstractSpatialSource> sources,
			List<Criterion> criteria, boolean refine, int count, Function<Body, ClipShape> clipFactory, int minCount, Map<Node4, Node4> nodes) {
		List<Element3> result = new ArrayList<>();
		// Level 0 and no transform are used. The distance test is inclusive, so an element exactly
		// at the radius is kept. Sources come in HashMap order, not list order.
		for (List<Element3> elements : sample(criteria, sources, region, minCount, refine, count, null, 0, null, nodes).values())
			for (Element3 element : elements)
				if (element.getPosition().distance(origin) <= radius)
					result.add(element);
		return result;
	}

	// the elements of the projects inside the included filters and outside the excluded ones
	public static List<Element3> collect(List<IsolatingFilter> included, List<Project3> projects, List<IsolatingFilter> excluded, Project2 project,
			int minCount, boolean refine, int seedCount, Object region, int level, Function<Body, ClipShape> clipFactory, Map<Node4, Node4> nodes) {
		return new ArrayList<>();
	}

	// the elements of each source that lie in the filling regions (a shape's isolating filters)
	public static Map<AbstractSpatialSource, List<Element3>> split(List<Criterion> fillers, List<AbstractSpatialSource> sources, Object region,
			int signature, boolean refine, int seedCount, Object bounds, int level, Function<Body, ClipShape> clipFactory, Map<Node4, Node4> nodes) {
		// The clip factory is dropped and signature goes in as the minimum count.
		return sample(fillers, sources, region, signature, refine, seedCount, bounds, level, null, nodes);
	}
}
