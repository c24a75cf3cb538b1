package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;

// a box item along a projection's frame: its extent from the frame's origin along the frame's x axis, y axis and normal
// (the role 004's callers gave the name SceneNode, which 001 holds as a scene-graph node; the twin of 003
// OrientedBoxShape, whose flag order the create forms follow)
public class ProjectedBox extends CacheEntry {
	/**
	 * The box owns its own frame. setBounds copies into it, so moving the caller's Projection
	 * later does not move the box.
	 */
	private final Projection frame = new Projection();
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	// the layer and the five flags the box was made with: two state flags, then the offsets per axis (as OrientedBoxShape)
	private float layer;
	/**
	 * Five entries in create's order: first, second, offsetX, offsetY, offsetZ. Forms without
	 * flags leave all five false.
	 */
	private boolean[] flags = new boolean[5];

	public ProjectedBox(AppContext4 context, Project2 project) {
		super(context, project);
	}

	// the style link of the group the box is filed in (RouteTask gives each box its group's style); GUESS: the second value
	// and the three flags after it are not read, the last records the change as setAttributes does
	private AnchorLink style;

	public void setStyle(AnchorLink style, Object unused, boolean flag, boolean flag2, boolean flag3, boolean record) {
		this.style = style;
		if (record)
			this.modified = true;
	}

	// a box of the given half sizes around the frame's origin
	public static ProjectedBox create(Projection frame, Project2 project, double halfX, double halfY, double halfZ) {
		// Only the bounds are set. The name, layer and flags keep their defaults: layer 0 and all
		// flags false.
		ProjectedBox box = new ProjectedBox(null, project);
		box.setBounds(frame, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
		return box;
	}

	// a box of the given half sizes around the frame's origin (ImageSlicer passes halves, as the five-argument form takes)
	public static ProjectedBox create(Projection frame, Project2 project, double halfX, double halfY, double halfZ, String name,
			float layer, boolean first, boolean second, boolean offsetX, boolean offsetY, boolean offsetZ) {
		// Example: halfX 2 gives x from -2 to 2, a size of 4 along the frame's x axis.
		return create(frame, project, -halfX, -halfY, -halfZ, halfX, halfY, halfZ, name, layer, first, second, offsetX, offsetY,
				offsetZ);
	}

	public static ProjectedBox create(Projection frame, Project2 project, double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ, String name, float layer, boolean first, boolean second, boolean offsetX, boolean offsetY,
			boolean offsetZ) {
		ProjectedBox box = new ProjectedBox(null, project);
		box.setBounds(frame, minX, minY, minZ, maxX, maxY, maxZ);
		box.setName(name, false);
		box.layer = layer;
		box.flags = new boolean[] { first, second, offsetX, offsetY, offsetZ };
		return box;
	}

	// a box of the given sizes centred on the frame's origin that carries its owner's material and display, style and
	// layer attributes (SphereItem's child box); the two flags are the state flags
	public static ProjectedBox create(Projection frame, Project2 project, double sizeX, double sizeY, double sizeZ, String name,
			String material, boolean first, boolean second, String display, String style, String layerName) {
		// The sizes are halved to get the extent around the origin. Example: sizeX 4 gives x from
		// -2 to 2. The layer is 0 and there are no offsets.
		ProjectedBox box = create(frame, project, 0.5 * sizeX, 0.5 * sizeY, 0.5 * sizeZ, name, 0f, first, second, false, false, false);
		box.setMaterial(material, false);
		box.setAttributes(null, null, display, style, layerName, false);
		return box;
	}

	// the box that fills the bounds given along the frame
	public static ProjectedBox fromBounds(Projection frame, Project2 project, double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ) {
		ProjectedBox box = new ProjectedBox(null, project);
		box.setBounds(frame, minX, minY, minZ, maxX, maxY, maxZ);
		return box;
	}

	// the world-aligned box of the body; null when the body holds nothing
	public static ProjectedBox create(Body body, Project2 project) {
		// An empty body gives no box at all, so callers must handle null.
		if (!Body.isValid(body)) {
			return null;
		}
		ProjectedBox box = new ProjectedBox(null, project);
		box.setBody(body);
		return box;
	}

	public void setBounds(Projection frame, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		// A null frame means the identity frame: origin at zero and the world axes.
		this.frame.set(frame != null ? frame : new Projection());
		// Each axis is put in order, so bounds given the wrong way round still make the same box.
		// Example: minX 2 and maxX -1 give x from -1 to 2.
		min[0] = Math.min(minX, maxX);
		min[1] = Math.min(minY, maxY);
		min[2] = Math.min(minZ, maxZ);
		max[0] = Math.max(minX, maxX);
		max[1] = Math.max(minY, maxY);
		max[2] = Math.max(minZ, maxZ);
		// The world bounds and the valid flag come from min, max and the frame, so they must be
		// rebuilt after every change to any of them.
		rebuildBounds();
	}

	// the box becomes the body's world-aligned bounds
	public void setBody(Body body) {
		DoublePoint3 lo = body.getMin();
		DoublePoint3 hi = body.getMax();
		// An identity frame makes the local bounds the body's world bounds.
		setBounds(new Projection(), lo.x, lo.y, lo.z, hi.x, hi.y, hi.z);
	}

	public Projection getProjection() {
		return frame;
	}

	// the extent along each axis of the frame, in world units when scaled
	public double getSizeX(boolean scaled) {
		// The extent is taken in the frame's units. Example: min -1 and max 3 give 4, times
		// getUnitScale when scaled.
		return (max[0] - min[0]) * (scaled ? getUnitScale() : 1);
	}

	public double getSizeY(boolean scaled) {
		return (max[1] - min[1]) * (scaled ? getUnitScale() : 1);
	}

	public double getSizeZ(boolean scaled) {
		return (max[2] - min[2]) * (scaled ? getUnitScale() : 1);
	}

	// corner i (bit 0: x, bit 1: y, bit 2: along the normal; a set bit takes the upper bound), in the frame's own
	// coordinates or, with world, placed by the frame
	public FloatPoint3 getCorner(int i, boolean world) {
		// Example: i = 5 (binary 101) takes the upper x, the lower y and the upper w. Only the low
		// three bits are read, so 0 to 7 name all eight corners.
		double u = (i & 1) == 0 ? min[0] : max[0];
		double v = (i & 2) == 0 ? min[1] : max[1];
		double w = (i & 4) == 0 ? min[2] : max[2];
		return world ? new FloatPoint3(frame.toWorld(u, v, w)) : new FloatPoint3((float) u, (float) v, (float) w);
	}

	// the middle of the box, placed by the frame
	public FloatPoint3 getCenter() {
		// The midpoint of min and max is taken in the frame and then placed in the world, so a
		// turned frame still gives the true center.
		return new FloatPoint3(frame.toWorld(0.5 * (min[0] + max[0]), 0.5 * (min[1] + max[1]), 0.5 * (min[2] + max[2])));
	}

	// a box is there to draw while it has an extent along every axis
	public boolean isRenderable() {
		return isValid();
	}

	// the world-aligned bounds of the eight corners; the box counts as valid while it has an extent along every axis
	private void rebuildBounds() {
		// These are world-axis bounds around the turned corners, so they can be larger than the
		// box itself when the frame is rotated.
		Body bounds = new Body();
		for (int i = 0; i < 8; i++) {
			bounds.extend(new DoublePoint3(getCorner(i, true)));
		}
		body = bounds;
		// Strict comparisons, so a box that is flat along any axis is not valid and is not drawn.
		valid = max[0] > min[0] && max[1] > min[1] && max[2] > min[2];
	}
}
