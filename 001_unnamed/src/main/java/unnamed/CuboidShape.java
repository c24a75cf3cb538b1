package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jogamp.vecmath.Matrix4d;

// A box in a frame of its own: the transform places the frame, the two points are the box's
// lowest and highest corners in it.
public class CuboidShape extends PointShape {
	// which of the six faces (-x, +x, -y, +y, -z, +z) are drawn
	private boolean[] faces = { true, true, true, true, true, true };
	/**
	 * Set only by setField and cleared by configure, so it holds a world box only while the
	 * transform is the identity one setField puts in.
	 */
	private BoundingBox field;

	public CuboidShape() {
		this(null, null);
	}

	public CuboidShape(AppSettings2 settings, BundleBase bundle) {
		super(settings, bundle);
	}

	public static CuboidShape create(ListUtil frame, BundleBase bundle, double halfX, double halfY, double halfZ) {
		CuboidShape box = new CuboidShape(null, bundle);
		// Centred on the frame's origin. For example, halves 1, 2 and 3 give a box 2 by 4 by 6.
		box.configure(frame, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
		return box;
	}

	// a named box with its material and drawing flags (GUESS: the two flags after the material lock and hide it)
	public static CuboidShape create(ListUtil frame, BundleBase bundle, double halfX, double halfY, double halfZ, String name,
			String material, boolean locked, boolean hidden, boolean drawMode, boolean drawTexture, boolean drawShading) {
		CuboidShape box = create(frame, bundle, halfX, halfY, halfZ);
		box.setName(name, false);
		box.setMaterial(material, false);
		box.setLocked(locked);
		box.setHidden(hidden, false);
		box.setPart(null, null, drawMode, drawTexture, drawShading, false);
		return box;
	}

	public static CuboidShape createFittedBox(ListUtil frame, BundleBase bundle, double minX, double minY,
			double minZ, double maxX, double maxY, double maxZ, String label, float transparency, boolean locked,
			boolean hidden, boolean selected, boolean highlighted, boolean readOnly) {
		CuboidShape box = new CuboidShape(null, bundle);
		box.configure(frame, minX, minY, minZ, maxX, maxY, maxZ);
		box.setLabel(label, false);
		box.setTransparency(transparency, false);
		box.setLocked(locked);
		box.setHidden(hidden, false);
		box.setSelected(selected, false);
		box.setHighlighted(highlighted);
		box.setMovable(!readOnly, false);
		return box;
	}

	// the box of a field in world coordinates, null where the field has no volume
	public static CuboidShape of(BoundingBox field, BundleBase bundle) {
		// Unlike fromField, this also turns away a field that has no volume.
		if (!BoundingBox.hasVolume(field)) {
			return null;
		}
		return fromField(field, bundle);
	}

	public static CuboidShape fromField(BoundingBox field, BundleBase bundle) {
		if (!BoundingBox.isValid(field)) {
			return null;
		}
		CuboidShape box = new CuboidShape(null, bundle);
		box.setField(field);
		box.initialize();
		return box;
	}

	public void configure(ListUtil frame, double minX, double minY, double minZ, double maxX, double maxY,
			double maxZ) {
		if (frame != null) {
			// A null frame keeps the current transform, and only the corners change.
			setTransform(new Matrix((Matrix4d) Angles.fromAxes(frame.getXDirection(), frame.getYDirection(),
					frame.getZDirection(), frame.getOrigin())));
		}
		// Cleared so getField rebuilds the bounds from the new corners instead of returning the
		// previous world box.
		field = null;
		points.clear();
		// Each axis is sorted, so points[0] is always the low corner and points[1] the high one.
		// The extents, corners and distances rely on this. Min x 2 and max x -1 give x from -1 to
		// 2.
		points.add(new DoublePoint3(Math.min(minX, maxX), Math.min(minY, maxY), Math.min(minZ, maxZ)));
		points.add(new DoublePoint3(Math.max(minX, maxX), Math.max(minY, maxY), Math.max(minZ, maxZ)));
		init();
	}

	public void setBounds(ListUtil frame, double minX, double minY, double minZ, double maxX, double maxY,
			double maxZ) {
		configure(frame, minX, minY, minZ, maxX, maxY, maxZ);
		// Same as configure, plus the structure change notice.
		fireChange(ChangeType.STRUCTURE_MODIFIED, false);
	}

	// an axis-aligned box in world coordinates
	public void setField(BoundingBox field) {
		this.field = new BoundingBox(field);
		// The identity transform lets the world min and max serve directly as the box's own
		// corners.
		setTransform(Angles.identity());
		points.clear();
		points.add(new DoublePoint3(field.getMin()));
		points.add(new DoublePoint3(field.getMax()));
	}

	public BoundingBox getField() {
		// Under a transform this is the axis-aligned box around the eight placed corners, built
		// anew on each call. With fewer than two points the stored field is returned, which may be
		// null.
		if (field == null && points.size() == 2) {
			BoundingBox box = new BoundingBox();
			for (int i = 0; i < 8; i++) {
				box.include(getCorner(i, false));
			}
			return box;
		}
		return field;
	}

	@Override
	public void initialize() {
		init();
	}

	public void setFaces(boolean[] faces) {
		// The copy keeps exactly six flags. Missing entries become false and extra ones are
		// dropped, and the caller's array is not kept.
		this.faces = Arrays.copyOf(faces, 6);
		fireChange(ChangeType.APPEARANCE_MODIFIED, false);
	}

	// the frame of the box: its centre and its axes
	public ListUtil fittedPlane() {
		// The origin is the midpoint of the two corners, carried into world coordinates.
		ListUtil frame = new ListUtil(getTransform());
		DoublePoint3 c = new DoublePoint3();
		c.interpolate(points.get(0), points.get(1), 0.5);
		getTransform().transform(c);
		frame.setOrigin(c);
		return frame;
	}

	private double extent(int axis, boolean world) {
		DoublePoint3 a = points.get(0), b = points.get(1);
		double e = axis == 0 ? b.x - a.x : axis == 1 ? b.y - a.y : b.z - a.z;
		// Never negative once configure has sorted the corners. World sizes are multiplied by the
		// scale factor.
		return world ? e * getScaleFactor() : e;
	}

	public double width(boolean world) {
		return extent(0, world);
	}

	public double height(boolean world) {
		return extent(1, world);
	}

	public double depth(boolean world) {
		return extent(2, world);
	}

	public boolean hasVolume() {
		return points.size() == 2 && width(false) > 0 && height(false) > 0 && depth(false) > 0;
	}

	// corner i has bit 0 for x, bit 1 for y and bit 2 for z set where it lies on the high side
	public FloatPoint3 getCorner(int index, boolean model) {
		DoublePoint3 a = points.get(0), b = points.get(1);
		DoublePoint3 p = new DoublePoint3((index & 1) == 0 ? a.x : b.x, (index & 2) == 0 ? a.y : b.y,
				(index & 4) == 0 ? a.z : b.z);
		if (!model) {
			getTransform().transform(p);
		}
		return new FloatPoint3(p);
	}

	// the twelve edges of the box
	@Override
	protected List<DoublePoint3[]> outlineEdges() {
		List<DoublePoint3[]> edges = new ArrayList<>();
		// From each corner, an edge runs along each axis bit the corner lacks, so every edge is
		// listed once from its low end: 8 corners times 3 bits over 2 gives 12.
		for (int i = 0; i < 8; i++) {
			for (int bit = 1; bit < 8; bit <<= 1) {
				if ((i & bit) == 0) {
					edges.add(new DoublePoint3[] { new DoublePoint3(getCorner(i, false)),
							new DoublePoint3(getCorner(i | bit, false)) });
				}
			}
		}
		return edges;
	}

	@Override
	public int getTypeId() {
		return 3431;
	}

	@Override
	public double getVolumeValue() {
		// In the box's own units, without the scale factor. -1 marks an invalid shape.
		return isValid() ? width(false) * height(false) * depth(false) : -1;
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	@Override
	public int getIconIndex() {
		return 8;
	}

	@Override
	public boolean supportsFill() {
		return true;
	}

	// outside the distance to the box, inside the negative distance to the nearest face
	@Override
	public double distanceTo(double x, double y, double z) {
		if (!isValid()) {
			return Double.MAX_VALUE;
		}
		DoublePoint3 q = toOwn(new DoublePoint3(x, y, z));
		DoublePoint3 a = points.get(0), b = points.get(1);
		// Positive outside the x slab, and minus the distance to the nearer x face inside it.
		double dx = Math.max(a.x - q.x, q.x - b.x);
		double dy = Math.max(a.y - q.y, q.y - b.y);
		double dz = Math.max(a.z - q.z, q.z - b.z);
		// For box 0..2 on every axis, the point (3,1,1) gives 1 and (1,1,1) gives -1. The outside
		// part is 0 inside and the inside part is 0 outside.
		double outside = Math.sqrt(Math.pow(Math.max(dx, 0), 2) + Math.pow(Math.max(dy, 0), 2)
				+ Math.pow(Math.max(dz, 0), 2));
		double inside = Math.min(Math.max(dx, Math.max(dy, dz)), 0);
		return getScaleFactor() * (outside + inside);
	}

	@Override
	protected PointShape copyGrown(double pad) {
		CuboidShape copy = new CuboidShape(null, getBundle());
		copy.setTransform(getTransform());
		DoublePoint3 a = points.get(0), b = points.get(1);
		// Each side moves out by pad in own units, so each extent grows by 2 * pad.
		copy.points.add(new DoublePoint3(a.x - pad, a.y - pad, a.z - pad));
		copy.points.add(new DoublePoint3(b.x + pad, b.y + pad, b.z + pad));
		// Cloned so the copy's face flags change apart from this box's.
		copy.faces = faces.clone();
		return copy;
	}

	private double faceArea(int face) {
		// Faces come in pairs per axis: even is the low side, odd the high one. Face 3 (+y) has
		// width times depth.
		int axis = face / 2;
		return axis == 0 ? height(false) * depth(false) : axis == 1 ? width(false) * depth(false) : width(false) * height(false);
	}

	// the faces that are drawn
	@Override
	protected double surfaceArea() {
		double area = 0;
		for (int f = 0; f < 6; f++) {
			if (faces[f]) {
				area += faceArea(f);
			}
		}
		return area;
	}

	@Override
	protected void randomSurfacePoint(Random random, DoublePoint3 point, DoubleVector3 normal) {
		// Picks a drawn face with probability proportional to its area, subtracting face areas
		// until the pick is spent. With no face drawn, face stays 0.
		double pick = random.nextDouble() * surfaceArea();
		int face = 0;
		for (int f = 0; f < 6; f++) {
			if (faces[f]) {
				face = f;
				pick -= faceArea(f);
				if (pick <= 0) {
					break;
				}
			}
		}
		DoublePoint3 a = points.get(0), b = points.get(1);
		// A random point in the box, then flattened onto the chosen face below.
		point.set(a.x + random.nextDouble() * (b.x - a.x), a.y + random.nextDouble() * (b.y - a.y),
				a.z + random.nextDouble() * (b.z - a.z));
		double sign = (face & 1) == 0 ? -1 : 1;
		normal.set(0, 0, 0);
		switch (face / 2) {
		case 0:
			point.x = sign < 0 ? a.x : b.x;
			normal.x = sign;
			break;
		case 1:
			point.y = sign < 0 ? a.y : b.y;
			normal.y = sign;
			break;
		default:
			point.z = sign < 0 ? a.z : b.z;
			normal.z = sign;
			break;
		}
	}

	@Override
	public Guard3 buildGeometry(List<Flags2> dimensions, List<ExtraItem> sourceLayers, boolean sampleColors,
			int qualityLevel) {
		return buildLayers(dimensions, sourceLayers, sampleColors, qualityLevel);
	}

	@Override
	public void scatterPoints(SurfaceSampler target, ProgressPanel progressPanel, double density) {
		scatterOnSurface(target, progressPanel, density);
	}
}
