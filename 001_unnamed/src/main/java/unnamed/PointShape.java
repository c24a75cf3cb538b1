package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

import settings.IsolateMode;
import settings.LayerEntry;

// A shape given by its points in its own coordinates and a radius around them: the points are
// placed one by one while the shape is drawn. Asked for in the world, a point is moved by the
// shape's transform.
public abstract class PointShape extends BaseShape2 {
	private static final int MASK_START = 2112;
	private static final int MASK_END = 2048;
	private static final String POINT_KEY = "point";
	private static final String RADIUS_KEY = "radius";

	/**
	 * Points in the shape's own coordinates; pointAt with world true maps them through
	 * getTransform.
	 */
	protected final List<DoublePoint3> points = new ArrayList<>();
	// the number of points the shape needs before it can be placed
	protected static final int REQUIRED_POINTS = 2;
	/**
	 * Kept only so getExtraItems can return it.
	 */
	private Object editor;
	// the point picked for dragging, -1 where none is
	protected int selectedIndex = -1;

	protected PointShape(AppSettings2 settings, BundleBase bundle) {
		super(settings, bundle);
	}

	protected DoublePoint3 pointAt(int index, boolean world) {
		DoublePoint3 p = new DoublePoint3(points.get(index));
		if (world) {
			getTransform().transform(p);
		}
		return p;
	}

	protected List<DoublePoint3> pointsAt(boolean world) {
		List<DoublePoint3> list = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			list.add(pointAt(i, world));
		}
		return list;
	}

	protected DoublePoint3 toOwn(DoublePoint3 world) {
		DoublePoint3 p = new DoublePoint3(world);
		// The inverse of pointAt(…, true): maps a world point back to own coordinates.
		getInverse().transform(p);
		return p;
	}

	// the mean of the points
	public FloatPoint3 getCenter(boolean world) {
		// Null when there are no points, so the mean never divides by zero.
		if (points.isEmpty()) {
			return null;
		}
		DoublePoint3 c = new DoublePoint3();
		for (DoublePoint3 p : pointsAt(world)) {
			c.add(p);
		}
		// E.g. points (0,0,0) and (2,4,0) give the centre (1,2,0).
		c.scale(1.0 / points.size());
		return new FloatPoint3(c);
	}

	// puts the shape into a content node; a prefix goes before its name
	public void addTo(AudioContent content, String prefix, boolean visible, boolean selectable, boolean locked,
			boolean notify) {
		// The prefix goes before the current name; null or empty leaves the name as is.
		if (prefix != null && !prefix.isEmpty()) {
			setName(prefix + getName(), false);
		}
		setVisible(visible, false);
		setSelectable(selectable, false);
		setLocked(locked);
		// A null content throws here.
		content.add(this, notify);
	}

	@Override
	public boolean isValid() {
		// Valid only once creation has finished and at least REQUIRED_POINTS points are there.
		return ready && points.size() >= REQUIRED_POINTS;
	}

	// the points still to place
	@Override
	public int getStage() {
		// E.g. one point placed gives 1; never negative once more are placed.
		return Math.max(0, REQUIRED_POINTS - points.size());
	}

	@Override
	public void update() {
		// minBox holds own-coordinate points and maxBox world points; each grows by the radius in
		// its own space.
		minBox = new BoundingBox();
		maxBox = new BoundingBox();
		for (DoublePoint3 p : points) {
			minBox.include(p);
		}
		for (DoublePoint3 p : pointsAt(true)) {
			maxBox.include(p);
		}
		if (!points.isEmpty()) {
			// Empty boxes are not grown, so a shape without points has no extent.
			minBox.expand(radius);
			maxBox.expand(getRadiusValue(true));
		}
		// E.g. radius 0.5 and a minBox radius of 20 give 1.1 · scale · 1.0; handles never drop
		// below the radius.
		handleSize = 1.1f * getScaleFactor() * Math.max(radius, (float) minBox.radius() * 0.05f);
		refreshEditor();
	}

	// reads back one line that saveToLines wrote
	@Override
	public boolean setProperty(String line) {
		// Blank lines are accepted and ignored.
		if (line == null || line.isEmpty()) {
			return true;
		}
		// Accepted lines are "point x y z" and "radius r"; any other key or count returns false.
		String[] parts = line.trim().split("\\s+");
		try {
			if (POINT_KEY.equals(parts[0]) && parts.length == 4) {
				// Each point line appends, so the points come back in saved order.
				points.add(new DoublePoint3(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
						Double.parseDouble(parts[3])));
			} else if (RADIUS_KEY.equals(parts[0]) && parts.length == 2) {
				radius = Float.parseFloat(parts[1]);
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		// update runs after every accepted line, keeping the boxes current while loading.
		update();
		return true;
	}

	@Override
	public List<String> saveToLines() {
		List<String> lines = new ArrayList<>();
		for (DoublePoint3 p : points) {
			// %s writes each double as Double.toString does, which parseDouble reads back exactly.
			lines.add(String.format(Locale.ROOT, "%s %s %s %s", POINT_KEY, p.x, p.y, p.z));
		}
		lines.add(RADIUS_KEY + " " + radius);
		return lines;
	}

	@Override
	public void startDrag(ManipulatorController controller, AppearanceProvider view, DoublePoint3 world,
			DoubleVector3 ray, CopyJob job, boolean explicitShift) {
		// Adds a point only while some are still missing.
		if (world == null || getStage() == 0) {
			return;
		}
		points.add(toOwn(world));
		update();
	}

	// moves the point the drag step stands for
	@Override
	public void onDragStep(ManipulatorController controller, AppearanceProvider view, DoublePoint3 world,
			int stage, CopyJob job, boolean explicitShift) {
		// stage is the index of the point to move; out-of-range stages do nothing.
		if (world == null || stage < 0 || stage >= points.size()) {
			return;
		}
		points.set(stage, toOwn(world));
		update();
		fireChange(ChangeType.STRUCTURE_MODIFIED, false);
	}

	@Override
	public void setEditor(Object editor, Checker checker) {
		this.editor = editor;
	}

	@Override
	public FloatPoint3 getAnchor(int index, boolean model) {
		if (index < 0 || index >= points.size()) {
			return null;
		}
		// model true means own coordinates, hence the negation for pointAt's world flag.
		return new FloatPoint3(pointAt(index, !model));
	}

	// the editor the shape is being edited in, if any
	@Override
	public Object getExtraItems() {
		return editor == null ? Collections.emptyList() : Collections.singletonList(editor);
	}

	// the edges the overlay draws, as pairs of world points
	protected List<DoublePoint3[]> outlineEdges() {
		List<DoublePoint3[]> edges = new ArrayList<>();
		List<DoublePoint3> list = pointsAt(true);
		int n = list.size();
		for (int i = 1; i < n; i++) {
			edges.add(new DoublePoint3[] { list.get(i - 1), list.get(i) });
		}
		// The closing edge needs at least three points, so two points never give a doubled edge.
		if (isClosed() && n > 2) {
			edges.add(new DoublePoint3[] { list.get(n - 1), list.get(0) });
		}
		return edges;
	}

	// the outline in the shape's colour, with a handle at each point while it is selected
	@Override
	public void paintOverlay(AppearanceProvider view, Graphics2D g) {
		if (view == null || points.isEmpty()) {
			return;
		}
		g.setColor(getSelectedRgb());
		for (DoublePoint3[] edge : outlineEdges()) {
			Point a = toScreen(view, edge[0]);
			Point b = toScreen(view, edge[1]);
			g.drawLine(a.x, a.y, b.x, b.y);
		}
		if (isSelected()) {
			List<DoublePoint3> list = pointsAt(true);
			for (int i = 0; i < list.size(); i++) {
				Point p = toScreen(view, list.get(i));
				g.setColor(i == selectedIndex ? Color.ORANGE : getSelectedRgb());
				// Handles are 7-pixel squares centred on the point; the point picked for dragging
				// is orange.
				g.fillRect(p.x - 3, p.y - 3, 7, 7);
			}
		}
		drawExtras(view, g);
	}

	private static Point toScreen(AppearanceProvider view, DoublePoint3 p) {
		Point3d q = new Point3d(p);
		Transform3D t = view.getTransform();
		// Without a view transform only the scale applies.
		if (t != null) {
			t.transform(q);
		}
		double s = view.getScale();
		// E.g. q.x 12.3 at scale 10 gives x 123.
		return new Point((int) Math.round(q.x * s), (int) Math.round(q.y * s));
	}

	@Override
	public boolean isSelectable(ManipulatorController controller, AppearanceProvider view) {
		// Only finished shapes can be selected.
		return ready;
	}

	// a command on a shape still being drawn ends the drawing once it has its points
	@Override
	public boolean onCommand(String title, ManipulatorController controller, AppearanceProvider view, Event event,
			int x, int y, DoublePoint3 world, boolean drag, CopyJob job) {
		if (!ready && points.size() >= REQUIRED_POINTS) {
			finishCreate();
			return true;
		}
		return false;
	}

	@Override
	public boolean onMousePress(ManipulatorController controller, AppearanceProvider view, Event event, int x, int y,
			DoublePoint3 world, boolean drag, CopyJob job) {
		if (world == null) {
			return false;
		}
		if (ready) {
			// A finished shape picks the nearest point within the larger of the handle size and
			// the world radius; -1 leaves the press unhandled.
			selectedIndex = pickIndex(x, y, view, world, Math.max(handleSize, getRadiusValue(true)));
			return selectedIndex != -1;
		}
		// While drawing, each press with a world point adds a point through startDrag.
		startDrag(controller, view, world, null, job, false);
		return true;
	}

	@Override
	public boolean onRelease() {
		boolean hadPoint = selectedIndex != -1;
		selectedIndex = -1;
		// super.onRelease always runs, and the pick is cleared either way.
		return super.onRelease() || hadPoint;
	}

	@Override
	public boolean onMouseRelease(ManipulatorController controller, AppearanceProvider view, Event event, int x, int y,
			DoublePoint3 world, boolean drag, CopyJob job) {
		boolean handled = onRelease();
		// Creation ends on the release that completes the required points.
		if (!ready && getStage() == 0) {
			finishCreate();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onMouseClick(ManipulatorController controller, AppearanceProvider view, Event event, int x, int y,
			DoublePoint3 world, boolean drag, CopyJob job) {
		if (ready || world == null) {
			return false;
		}
		// A click while drawing adds a point even past REQUIRED_POINTS, unlike startDrag.
		points.add(toOwn(world));
		update();
		return true;
	}

	// from a point in the world to the surface, negative inside
	@Override
	public double distanceTo(double x, double y, double z) {
		// An invalid shape is never reached.
		if (!isValid()) {
			return Double.MAX_VALUE;
		}
		DoublePoint3 q = toOwn(new DoublePoint3(x, y, z));
		double best = Double.MAX_VALUE;
		int n = points.size();
		// Closed shapes also measure the edge from the last point back to the first, which % n
		// wraps.
		int segments = isClosed() ? n : n - 1;
		for (int i = 0; i < Math.max(1, segments); i++) {
			best = Math.min(best, segmentDistance(q, points.get(i), points.get((i + 1) % n)));
		}
		// E.g. 3 units from the nearest segment with radius 1 and scale 2 gives 4.
		return getScaleFactor() * (best - radius);
	}

	protected static double segmentDistance(DoublePoint3 q, DoublePoint3 a, DoublePoint3 b) {
		DoubleVector3 ab = new DoubleVector3(b.x - a.x, b.y - a.y, b.z - a.z);
		double len2 = ab.lengthSquared();
		// t is the projection onto ab, clamped to the segment; a zero-length segment measures to
		// a.
		double t = len2 == 0 ? 0 : ((q.x - a.x) * ab.x + (q.y - a.y) * ab.y + (q.z - a.z) * ab.z) / len2;
		t = Math.max(0, Math.min(1, t));
		return q.distance(new DoublePoint3(a.x + t * ab.x, a.y + t * ab.y, a.z + t * ab.z));
	}

	// the first point along the ray that comes within the radius, sought in steps of the radius
	@Override
	public Intersection hitTest(DoublePoint3 origin, DoubleVector3 ray) {
		if (!isValid() || ray == null || maxBox == null || maxBox.isEmpty()) {
			return null;
		}
		DoubleVector3 dir = new DoubleVector3(ray);
		dir.normalize();
		// Reach runs from the origin past the far side of maxBox.
		double reach = origin.distance(new DoublePoint3(maxBox.getCenter())) + maxBox.radius();
		// Half the world radius per step, but no more than 2000 steps over the reach, e.g. reach
		// 100 and radius 0.01 give step 0.05.
		double step = Math.max(getRadiusValue(true), reach / 1000.0) * 0.5;
		for (double t = 0; t <= reach; t += step) {
			DoublePoint3 p = new DoublePoint3(origin.x + t * dir.x, origin.y + t * dir.y, origin.z + t * dir.z);
			if (distanceTo(p.x, p.y, p.z) <= 0) {
				// The normal points back along the ray, not out of the surface.
				FloatVector3 normal = new FloatVector3((float) -dir.x, (float) -dir.y, (float) -dir.z);
				Intersection hit = new Intersection(p, normal);
				// Colour 0 when no selected colour is set.
				hit.setColor(getSelectedRgb() != null ? getSelectedRgb().getRGB() : 0);
				return hit;
			}
		}
		return null;
	}

	@Override
	public boolean intersectsBox(BoundingBox bounds) {
		return isValid() && maxBox != null && maxBox.intersects(bounds);
	}

	@Override
	public InclusionState classify(BoundingBox bounds) {
		if (!intersectsBox(bounds)) {
			return InclusionState.EXCLUDED;
		}
		BoundingBox all = new BoundingBox(bounds);
		all.union(maxBox);
		// Fully inside when adding maxBox does not grow the bounds in any dimension.
		boolean inside = all.getWidth() == bounds.getWidth() && all.getHeight() == bounds.getHeight()
				&& all.getDepth() == bounds.getDepth();
		return inside ? InclusionState.INCLUDED : InclusionState.PARTIALLY;
	}

	@Override
	public List<String> getDescriptionLines(Matrix4Buffer transform, String prefix, String defaultName) {
		List<String> lines = new ArrayList<>();
		// The label falls back to defaultName, then to an empty string.
		String label = getLabel() == null || getLabel().isEmpty() ? (defaultName == null ? "" : defaultName) : getLabel();
		lines.add(prefix + " " + label);
		for (DoublePoint3 p : pointsAt(true)) {
			lines.add(getDescriptionPoint(new FloatPoint3(p), transform, null));
		}
		// World radius with three decimals, e.g. 0.5 gives "0.500".
		lines.add(String.format(Locale.ROOT, "%.3f", getRadiusValue(true)));
		return lines;
	}

	// the index of the point nearest to the world point, -1 where none is within the threshold
	@Override
	public int pickIndex(int x, int y, AppearanceProvider view, DoublePoint3 world, double threshold) {
		if (world == null) {
			return -1;
		}
		int index = -1;
		// The threshold caps the search; with <=, a later point at equal distance wins.
		double min = threshold;
		List<DoublePoint3> list = pointsAt(true);
		for (int i = 0; i < list.size(); i++) {
			double d = list.get(i).distance(world);
			if (d <= min) {
				min = d;
				index = i;
			}
		}
		return index;
	}

	@Override
	public MeshData getHandle() {
		MeshData mesh = MeshFactory.create(3, handleSize);
		// Uses the shape's transform so the handle follows the shape.
		mesh.setTransform(getTransform());
		return mesh;
	}

	@Override
	public MeshData createHandleFor(boolean world, boolean worldSpace, double size, int layer, double gridSize,
			boolean collapseCommonFaces, boolean flat) {
		MeshData mesh = MeshFactory.create(layer, (float) size);
		if (world) {
			mesh.setTransform(getTransform());
		}
		return mesh;
	}

	@Override
	public boolean supportsPick() {
		return true;
	}

	@Override
	public boolean supportsScale() {
		return true;
	}

	@Override
	public boolean supportsRotate() {
		return true;
	}

	// a copy grown by pad on every side; a negative pad shrinks it
	protected abstract PointShape copyGrown(double pad);

	protected abstract double surfaceArea();

	// a point on the surface drawn at random, with the outward normal there
	protected abstract void randomSurfacePoint(Random random, DoublePoint3 point, DoubleVector3 normal);

	// the shape grown by the padding as kept layer and shrunk by it as excluded layer
	protected Guard3 buildLayers(List<Flags2> dimensions, List<ExtraItem> sourceLayers, boolean sampleColors,
			int qualityLevel) {
		PointShape outer = copyGrown(Constants.PADDING);
		outer.init();
		List<LayerEntry> retained = new ArrayList<>();
		retained.add(new LayerEntry(outer));

		List<ExtraItem> insetLayers = new ArrayList<>();
		// sourceLayers is read, not changed; null counts as none.
		if (sourceLayers != null) {
			insetLayers.addAll(sourceLayers);
		}
		// The core shrinks by PADDING, but by no more than radius − MIN_SIZE, so its radius does
		// not fall below MIN_SIZE.
		PointShape core = copyGrown(-Math.min(Constants.PADDING, radius - Constants.MIN_SIZE));
		core.init();
		insetLayers.add(new LayerEntry(core, IsolateMode.EXCLUDE));

		Guard3 shapeLayer = new TexturedRenderer();
		shapeLayer.setLayers(dimensions, retained, insetLayers, sampleColors, qualityLevel,
				TexturedRenderer.computeSteps(maxBox == null ? radius : maxBox.radius()));
		return shapeLayer;
	}

	// points on the surface, one for every grid cell of its area, handed to the target
	protected void scatterOnSurface(SurfaceSampler target, ProgressPanel progressPanel, double density) {
		if (!isValid()) {
			return;
		}
		double grid = target.getStepX();
		double ps = target.getStepY();
		Random random = target.getRandom();
		// One point per grid² of area, e.g. area 12 with grid 0.5 gives 48; a count of zero ends
		// early.
		int count = (int) (surfaceArea() / (grid * grid));
		if (count == 0) {
			return;
		}
		double progress = progressPanel != null ? progressPanel.getProgress() : 0.0;
		// Each point adds density/count, so the whole pass adds density to the progress.
		double step = density / count;
		int prc = (int) (100 * progress);
		Matrix m = getTransform();
		DoublePoint3 p = new DoublePoint3();
		DoubleVector3 n = new DoubleVector3();
		for (int i = 0; i < count; i++) {
			randomSurfacePoint(random, p, n);
			// Each point is moved along its normal by up to half of ps either way, before the
			// transform.
			p.scaleAdd((random.nextDouble() - 0.5) * ps, n, p);
			m.transform(p);
			// Point and normal go through the same transform; the normal is renormalised after.
			m.transform(n);
			n.normalize();
			Intersection hit = new Intersection();
			hit.set((float) p.x, (float) p.y, (float) p.z, getSelectedRgb() != null ? getSelectedRgb().getRGB() : 0);
			hit.setPackedNormal(SkyMapRenderer.packDirection(n.x, n.y, n.z, 10));
			target.add(hit);
			if (progressPanel != null) {
				progress += step;
				// The panel is told only when the whole percent rises.
				if ((int) (100 * progress) > prc) {
					prc = (int) (100 * progress);
					progressPanel.setProgress((float) progress);
				}
			}
		}
	}

	@Override
	public int getMaskStart() {
		return MASK_START;
	}

	@Override
	public int getMaskEnd() {
		return MASK_END;
	}

	/**
	 * The alternative masks return the same values as the main ones.
	 */
	@Override
	public int getMaskStartAlt() {
		return MASK_START;
	}

	@Override
	public int getMaskEndAlt() {
		return MASK_END;
	}
}
