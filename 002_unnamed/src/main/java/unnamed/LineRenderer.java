package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

/**
 * Draws lines into a scene and reads the settings a line shape keeps as text.
 */
public class LineRenderer {

	private LineRenderer() {
	}

	/**
	 * @return the entries of the settings text, or null when there is no text
	 */
	public static SettingsStore parseSettings(String text) {
		// Null and empty text both mean there are no settings.
		if (text == null || text.isEmpty()) {
			return null;
		}
		return new SettingsStore(text);
	}

	/**
	 * @return the entries as the settings text parseSettings reads back, with the separators SettingsStore.parseEntries
	 * splits on; empty when there are no settings
	 */
	public static String serialize(SettingsStore settings) {
		if (settings == null) {
			return "";
		}
		List<String> entries = new ArrayList<>();
		for (java.util.Map.Entry<Object, Object> entry : settings.entries()) {
			entries.add(entry.getKey() + "" + entry.getValue());
		}
		return String.join("", entries);
	}

	/**
	 * @return a shape standing on the polygon of the points, height high, placed by the transform (as SceneRenderer builds
	 * one from a base section); none for fewer than three points
	 */
	public static ExtrudedShape extrude(List<? extends geometry.Point3f> points, double height, geometry.Matrix4 transform) {
		// A polygon needs at least three corners; with fewer no shape is made.
		if (points == null || points.size() < 3) {
			return null;
		}
		ExtrudedShape shape = new ExtrudedShape(null, null);
		// The shape gets a fresh list, so the caller may change its own list afterwards.
		shape.setFromBase(new ArrayList<geometry.Point3f>(points), null, null, height, false);
		if (transform != null) {
			shape.setTransform(transform);
		}
		return shape;
	}

	/**
	 * @return how much a drag from (x0, y0) to (x1, y1) scales the distance of start from center: both screen points taken
	 * onto the plane through the centre facing the view (as Sphere2 places its radius), start moved by their difference;
	 * 0 where the view ray misses that plane
	 */
	public static double measure(int x0, int y0, int x1, int y1, AppearanceProvider view, geometry.Point32 start,
			geometry.Point32 center, AppContext6 context) {
		geometry.Point32 from = pickOnPlane(view, x0, y0, center, context);
		geometry.Point32 to = pickOnPlane(view, x1, y1, center, context);
		double before = start.distance(center);
		// A start lying on the centre has distance 0 and the ratio would divide by it, so it
		// answers 0 as for a missed plane.
		if (from == null || to == null || before == 0) {
			return 0;
		}
		// The start moves by the drag measured on the plane, to minus from; a start 2 from the
		// centre moved 1 straight outward gives 3 / 2 = 1.5.
		geometry.Point32 moved = new geometry.Point32(start);
		moved.add(to);
		moved.sub(from);
		return moved.distance(center) / before;
	}

	private static geometry.Point32 pickOnPlane(AppearanceProvider view, int x, int y, geometry.Point32 center,
			AppContext6 context) {
		geometry.Point32 near = new geometry.Point32();
		geometry.Vector3 direction = new geometry.Vector3();
		// Only the near point and the direction of the ray through the pixel are kept; the other
		// outputs are dropped.
		view.getPicker(context).pick(x, y, 0, 0, context, near, new geometry.Point32(), direction, new geometry.Vector3());
		geometry.Vector3 normal = new geometry.Vector3();
		// The first vector computeRay fills becomes the plane's normal.
		view.computeRay(normal, new geometry.Point32(), new geometry.Vector3(), context);
		// The hit is null where the ray does not meet the plane.
		var hit = VectorMath.intersectPlane(near, direction, center, normal);
		return hit == null ? null : new geometry.Point32(hit);
	}

	/**
	 * @return the entries of the settings text as a key table, or null when there is no text
	 */
	public static KeyTable parse(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		KeyTable table = new KeyTable();
		table.parseEntries(text);
		return table;
	}

	/**
	 * Adds the line from (x1, y1, z1) to (x2, y2, z2) to the group. A width of 0 draws the thinnest line;
	 * an overlay line is drawn over the scene, without depth test. The key is kept as the shape's user data.
	 */
	public static void drawLine(Group group, double x1, double y1, double z1, double x2, double y2, double z2,
			Color color, String name, boolean dashed, float width, boolean antialiased, AppearanceProvider provider,
			boolean pickable, boolean visible, boolean overlay, String key) {
		// Only coordinates are stored; the colour comes from the appearance, not from the
		// vertices.
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, new Point3d(x1, y1, z1));
		line.setCoordinate(1, new Point3d(x2, y2, z2));
		addShape(group, new Shape3D(line, createAppearance(color, dashed, width, antialiased, visible, overlay)),
				name, pickable, key);
	}

	/**
	 * The line from one point to the other as a shape, with the same settings as {@link #drawLine}; the caller adds it.
	 */
	public static Shape3D createEdge(geometry.DoublePoint3 from, geometry.DoublePoint3 to, Color color, String name,
			boolean dashed, float width, boolean antialiased, AppearanceProvider provider, boolean pickable,
			boolean visible, boolean overlay, String key) {
		// A missing end gives no shape.
		if (from == null || to == null) {
			return null;
		}
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, from);
		line.setCoordinate(1, to);
		Shape3D shape = new Shape3D(line, createAppearance(color, dashed, width, antialiased, visible, overlay));
		shape.setName(name);
		shape.setPickable(pickable);
		shape.setUserData(key);
		return shape;
	}

	/**
	 * Adds the line through the points to the group; a closed line also joins the last point to the first.
	 */
	public static void drawPolyline(Group group, List<? extends Point3f> points, Color color, String name,
			boolean closed, boolean antialiased, AppearanceProvider provider, boolean pickable, boolean visible,
			boolean overlay, String key) {
		// Fewer than two points make no segment, so nothing is added.
		if (points == null || points.size() < 2) {
			return;
		}
		// A closed line repeats the first point at the end of one strip, so n points take n + 1
		// vertices; a triangle takes 4.
		int count = closed ? points.size() + 1 : points.size();
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
		for (int i = 0; i < points.size(); i++) {
			strip.setCoordinate(i, points.get(i));
		}
		if (closed) {
			strip.setCoordinate(points.size(), points.get(0));
		}
		addShape(group, new Shape3D(strip, createAppearance(color, false, 0f, antialiased, visible, overlay)),
				name, pickable, key);
	}

	/**
	 * The line from one point to the other as a shape; the caller adds it. A highlighted line takes the colour
	 * the palette class has for selected handles, a thick one is drawn twice as wide, an overlay one without depth test.
	 */
	public static Shape3D createLine(Point3f from, Point3f to, Color color, String paletteClass, boolean pickable,
			float width, boolean antialiased, AppearanceProvider provider, boolean highlighted, boolean thick,
			boolean overlay, String key) {
		if (from == null || to == null) {
			return null;
		}
		return createLine(new Point3d(from), new Point3d(to), color, paletteClass, pickable, width, antialiased, provider,
				highlighted, thick, overlay, key);
	}

	public static Shape3D createLine(Point3d from, Point3d to, Color color, String paletteClass, boolean pickable,
			float width, boolean antialiased, AppearanceProvider provider, boolean highlighted, boolean thick,
			boolean overlay, String key) {
		if (from == null || to == null) {
			return null;
		}
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, from);
		line.setCoordinate(1, to);
		Color shown = stateColor(color, paletteClass, highlighted, false, provider);
		// A width of 0 or less counts as 1 before doubling: width 0 and thick gives 2, width 3 and
		// thick gives 6.
		float w = (width > 0f ? width : 1f) * (thick ? 2f : 1f);
		Shape3D shape = new Shape3D(line, createAppearance(shown, false, w, antialiased, true, overlay));
		// Here the key serves as both the shape's name and its user data.
		shape.setName(key);
		shape.setPickable(pickable);
		shape.setUserData(key);
		return shape;
	}

	/**
	 * Adds the line from a to b to the group, in the colour the palette class has for the line's state.
	 */
	public static void addLine(BranchGroup group, Point3f a, Point3f b, Color color, String paletteClass,
			boolean pickable, float width, boolean dashed, AppearanceProvider provider, boolean highlighted,
			boolean hovered, boolean overlay, String name) {
		if (a == null || b == null) {
			return;
		}
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, a);
		line.setCoordinate(1, b);
		Color shown = stateColor(color, paletteClass, highlighted, hovered, provider);
		addShape(group, new Shape3D(line, createAppearance(shown, dashed, width, true, true, overlay)), name, pickable,
				name);
	}

	/**
	 * Adds the line through the points to the group, in the colour the palette class has for the line's state;
	 * a closed line also joins the last point to the first.
	 */
	public static void addPolyline(BranchGroup group, List<? extends Point3f> points, Color color,
			String paletteClass, boolean closed, boolean pickable, float width, boolean dashed,
			AppearanceProvider provider, boolean highlighted, boolean hovered, boolean overlay, String name) {
		drawPolyline(group, points, color, paletteClass, closed, pickable, width, dashed, provider, highlighted, hovered,
				overlay, name);
	}

	public static void drawPolyline(Group group, List<? extends Point3f> points, Color color, String paletteClass,
			boolean closed, boolean pickable, float width, boolean dashed, AppearanceProvider provider,
			boolean highlighted, boolean hovered, boolean overlay, String name) {
		LineStripArray strip = createStrip(points, closed);
		if (strip == null) {
			return;
		}
		Color shown = stateColor(color, paletteClass, highlighted, hovered, provider);
		addShape(group, new Shape3D(strip, createAppearance(shown, dashed, width, true, true, overlay)), name,
				pickable, name);
	}

	/**
	 * Adds the polygon through the points to the group as a filled area, and its outline when outlined is set.
	 * The transparency hint is the fill's transparency in percent; a negative one takes the colour's own alpha.
	 */
	public static void addFilledOutline(BranchGroup group, List<? extends Point3f> points, Color color,
			int transparencyHint, String paletteClass, boolean pickable, boolean outlined, AppearanceProvider provider,
			boolean highlighted, boolean hovered, boolean overlay, String name) {
		if (points == null || points.size() < 3) {
			return;
		}
		Color shown = stateColor(color, paletteClass, highlighted, hovered, provider);
		GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		org.jogamp.vecmath.Point3f[] coordinates = new org.jogamp.vecmath.Point3f[points.size()];
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i] = new org.jogamp.vecmath.Point3f(points.get(i));
		}
		info.setCoordinates(coordinates);
		info.setStripCounts(new int[] { coordinates.length });
		Appearance fill = createAppearance(shown, false, 0f, false, true, overlay);
		// Culling is off, so the fill shows from both sides whichever way its points wind.
		fill.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0f));
		// A hint above 100 is held at 100, and 40 gives 0.4; with a negative hint, alpha 255 gives
		// 0 (opaque) and alpha 0 gives 1.
		float transparency = transparencyHint >= 0 ? Math.min(transparencyHint, 100) / 100f
				: 1f - shown.getAlpha() / 255f;
		// A transparency of 0 adds no transparency attributes, so the fill is drawn opaque.
		if (transparency > 0f) {
			fill.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, transparency));
		}
		addShape(group, new Shape3D(info.getGeometryArray(), fill), name, pickable, name);
		if (outlined) {
			// The outline is always closed and drawn at width 0, the thinnest line, in the colour
			// of the same state.
			addPolyline(group, points, color, paletteClass, true, pickable, 0f, false, provider, highlighted, hovered,
					overlay, name);
		}
	}

	/**
	 * The line through the points as a shape; the caller adds it. The pattern is 0 for a solid line, 1 for a dashed one.
	 */
	public static Shape3D createLineShape(List<? extends Point3f> points, boolean closed, boolean pickable,
			float transparency, Color color, float width, int pattern) {
		LineStripArray strip = createStrip(points, closed);
		if (strip == null) {
			return null;
		}
		// Any pattern other than 1 draws a solid line.
		Appearance appearance = createAppearance(color, pattern == 1, width, true, true, false);
		if (transparency > 0f) {
			// A transparency above 1 is held at 1.
			appearance.setTransparencyAttributes(
					new TransparencyAttributes(TransparencyAttributes.BLENDED, Math.min(transparency, 1f)));
		}
		Shape3D shape = new Shape3D(strip, appearance);
		shape.setPickable(pickable);
		return shape;
	}

	private static LineStripArray createStrip(List<? extends Point3f> points, boolean closed) {
		if (points == null || points.size() < 2) {
			return null;
		}
		int count = closed ? points.size() + 1 : points.size();
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
		for (int i = 0; i < points.size(); i++) {
			strip.setCoordinate(i, points.get(i));
		}
		if (closed) {
			strip.setCoordinate(points.size(), points.get(0));
		}
		return strip;
	}

	private static Color stateColor(Color color, String paletteClass, boolean highlighted, boolean hovered,
			AppearanceProvider provider) {
		// Hovered wins over highlighted when both are set.
		HandleState state = hovered ? HandleState.HOVERED : highlighted ? HandleState.SELECTED : HandleState.UNSELECTED;
		Color shown = AppearanceProvider.resolveColor(state, paletteClass, color, null, provider);
		// Where no colour is resolved the line is drawn white.
		return shown == null ? Color.WHITE : shown;
	}

	private static Appearance createAppearance(Color color, boolean dashed, float width, boolean antialiased,
			boolean visible, boolean overlay) {
		Appearance appearance = new Appearance();
		// Only the RGB parts are taken; the colour's alpha is dropped here and transparency is set
		// through TransparencyAttributes.
		Color3f c = new Color3f((color == null ? Color.WHITE : color).getRGBColorComponents(null));
		appearance.setColoringAttributes(new ColoringAttributes(c, ColoringAttributes.FASTEST));
		// A width of 0 or less is drawn 1 pixel wide.
		appearance.setLineAttributes(new LineAttributes(width > 0f ? width : 1f,
				dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, antialiased));
		RenderingAttributes rendering = new RenderingAttributes();
		rendering.setVisible(visible);
		if (overlay) {
			// Without the depth test, an overlay line shows even through geometry in front of it.
			rendering.setDepthBufferEnable(false);
		}
		appearance.setRenderingAttributes(rendering);
		return appearance;
	}

	// a live group takes only branch groups: each line comes in one that can be detached again
	private static void addShape(Group group, Shape3D shape, String name, boolean pickable, String key) {
		// Name, pickability and user data are set while the shape is not yet live.
		shape.setName(name);
		shape.setPickable(pickable);
		shape.setUserData(key);
		BranchGroup branch = new BranchGroup();
		// The capability must be set before the branch is added, as capability bits cannot change
		// once a node is live.
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		branch.addChild(shape);
		group.addChild(branch);
	}
}
