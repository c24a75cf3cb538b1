package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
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
		if (text == null || text.isEmpty()) {
			return null;
		}
		return new SettingsStore(text);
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
		if (points == null || points.size() < 2) {
			return;
		}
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

	private static Appearance createAppearance(Color color, boolean dashed, float width, boolean antialiased,
			boolean visible, boolean overlay) {
		Appearance appearance = new Appearance();
		Color3f c = new Color3f((color == null ? Color.WHITE : color).getRGBColorComponents(null));
		appearance.setColoringAttributes(new ColoringAttributes(c, ColoringAttributes.FASTEST));
		appearance.setLineAttributes(new LineAttributes(width > 0f ? width : 1f,
				dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, antialiased));
		RenderingAttributes rendering = new RenderingAttributes();
		rendering.setVisible(visible);
		if (overlay) {
			rendering.setDepthBufferEnable(false);
		}
		appearance.setRenderingAttributes(rendering);
		return appearance;
	}

	// a live group takes only branch groups: each line comes in one that can be detached again
	private static void addShape(Group group, Shape3D shape, String name, boolean pickable, String key) {
		shape.setName(name);
		shape.setPickable(pickable);
		shape.setUserData(key);
		BranchGroup branch = new BranchGroup();
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		branch.addChild(shape);
		group.addChild(branch);
	}
}
