package unnamed;

import geometry.Point32;

/**
 * A solid box in a local frame: it spans [minU, maxU] x [minV, maxV] x [minW, maxW] along the frame's axes.
 */
public class Geometry3 extends BaseSolid implements LayerItem {
	public static final int TYPE_ID = 3431;

	private Frame2 basis = new Frame2();
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	private String label = "";
	private final boolean[] faceFlags = { true, true, true, true, true, true };
	private StringMultimap options;

	public Geometry3(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	// a box of the given half sizes around the frame's origin
	public static Geometry3 create(Frame2 frame, AppContext6 context, double halfWidth, double halfHeight,
			double halfDepth) {
		// A box centred on the frame's origin with an empty label, material key 0 and all flags
		// false.
		return create(frame, context, -halfWidth, -halfHeight, -halfDepth, halfWidth, halfHeight, halfDepth, "", 0f,
				false, false, false, false, false);
	}

	// the section box a trace cuts with (GUESS: the three sizes are its half sizes along the frame's axes, as create's)
	public static Geometry3 createSection(Frame2 frame, AppContext6 context, double halfWidth, double halfHeight,
			double halfDepth) {
		return create(frame, context, halfWidth, halfHeight, halfDepth);
	}

	// a rotation (radians) as the dialogs show it: degrees in [0, 360)
	// where the ray from origin through point meets the plane of the ring about center (normal axis), when that point lies
	// on the ring: at radius from the center, within the ring's width and the tolerance (a share of the radius); none
	// otherwise, nor behind the origin unless both ways are asked
	public static geometry2.DoublePoint3 pickRing(geometry2.DoublePoint3 center, geometry2.DoubleVector3 axis, double radius,
			double width, geometry2.DoublePoint3 origin, geometry2.DoublePoint3 point, boolean bothWays, double tolerance) {
		org.jogamp.vecmath.Vector3d normal = new org.jogamp.vecmath.Vector3d(axis);
		org.jogamp.vecmath.Vector3d direction = new org.jogamp.vecmath.Vector3d();
		direction.sub(point, origin);
		double denominator = normal.dot(direction);
		// No hit for a zero axis or a ray parallel to the ring's plane; the 1e-12 bound keeps the
		// division below away from zero.
		if (normal.lengthSquared() == 0.0 || Math.abs(denominator) < 1.0e-12)
			return null;
		org.jogamp.vecmath.Vector3d toCenter = new org.jogamp.vecmath.Vector3d();
		toCenter.sub(center, origin);
		// The ray parameter: 0 at origin, 1 at point, negative behind the origin.
		double t = normal.dot(toCenter) / denominator;
		if (t < 0.0 && !bothWays)
			return null;
		geometry2.DoublePoint3 hit = new geometry2.DoublePoint3(origin.x + t * direction.x, origin.y + t * direction.y,
				origin.z + t * direction.z);
		double distance = hit.distance(center);
		// Radius 10, width 2, tolerance 0.05 accepts hits whose distance from the center is within
		// 1.5 of 10.
		return Math.abs(distance - radius) <= 0.5 * width + tolerance * radius ? hit : null;
	}

	public static double toDisplayAngle(double rotation) {
		// % keeps the sign, so -90 degrees stays -90 and is moved to 270.
		double degrees = Math.toDegrees(rotation) % 360.0;
		return degrees < 0 ? degrees + 360.0 : degrees;
	}

	// a rotation (radians) as the angle a transform turns by: in (-pi, pi]
	public static double toRotationAngle(double rotation) {
		// IEEEremainder gives [-pi, pi], e.g. 3pi/2 gives -pi/2; -pi is mapped to pi so the range
		// is (-pi, pi].
		double angle = Math.IEEEremainder(rotation, 2 * Math.PI);
		return angle == -Math.PI ? Math.PI : angle;
	}

	public static Geometry3 build(Frame2 frame, AppContext6 context, double halfWidth, double halfHeight,
			double halfDepth) {
		return create(frame, context, halfWidth, halfHeight, halfDepth);
	}

	public static Geometry3 create(Frame2 frame, AppContext6 context, double halfWidth, double halfHeight,
			double halfDepth, String label, float materialKey, boolean a, boolean b, boolean c, boolean d, boolean e) {
		return create(frame, context, -halfWidth, -halfHeight, -halfDepth, halfWidth, halfHeight, halfDepth, label,
				materialKey, a, b, c, d, e);
	}

	public static Geometry3 create(Frame2 frame, AppContext6 context, double minU, double minV, double minW,
			double maxU, double maxV, double maxW, String label, float materialKey, boolean a, boolean b, boolean c,
			boolean d, boolean e) {
		Geometry3 box = new Geometry3(null, context);
		// A null label becomes empty, and the same text names the box.
		box.label = label != null ? label : "";
		box.setMaterialKey(materialKey, false);
		box.setName(box.label, false);
		// rebuild orders each min/max pair, so swapped bounds still give a box.
		box.rebuild(frame, minU, minV, minW, maxU, maxV, maxW);
		return box;
	}

	// the box of a world bounding box; null when the bounding box is empty
	public static Geometry3 create(BoundingBox bounds, AppContext6 context) {
		// Invalid bounds give null, not a zero box.
		if (!BoundingBox.isValid(bounds)) {
			return null;
		}
		Geometry3 box = new Geometry3(null, context);
		box.setBounds(bounds);
		return box;
	}

	// the box takes part (isolates the cloud) while it is enabled (GUESS)
	public boolean isActive() {
		return isEnabled();
	}

	public void setBounds(BoundingBox bounds) {
		Frame2 frame = new Frame2();
		// A new frame with only its origin set, at the bounds' centre; the extent is symmetric
		// about it.
		frame.setOrigin(bounds.getCenter());
		double hw = bounds.getWidth() / 2, hh = bounds.getHeight() / 2, hd = bounds.getDepth() / 2;
		rebuild(frame, -hw, -hh, -hd, hw, hh, hd);
	}

	public void rebuild(Frame2 frame, double minU, double minV, double minW, double maxU, double maxV, double maxW) {
		basis = new Frame2(frame);
		// Each pair is ordered here, so min <= max holds on every axis whatever order the caller
		// passes.
		min[0] = Math.min(minU, maxU);
		min[1] = Math.min(minV, maxV);
		min[2] = Math.min(minW, maxW);
		max[0] = Math.max(minU, maxU);
		max[1] = Math.max(minV, maxV);
		max[2] = Math.max(minW, maxW);
		invalidate();
	}

	public void setBox(Frame2 frame, double minU, double minV, double minW, double maxU, double maxV, double maxW) {
		rebuild(frame, minU, minV, minW, maxU, maxV, maxW);
	}

	// a box of the given sizes around the origin of its frame
	public void setSize(double width, double height, double depth, boolean notify) {
		// Keeps the frame and recentres the extent on its origin: width 4 spans u from -2 to 2.
		rebuild(basis, -width / 2, -height / 2, -depth / 2, width / 2, height / 2, depth / 2);
		// Only the change notice is optional; rebuild always invalidates.
		if (notify)
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	// the options of the template the box was made from
	public void setOptions(StringMultimap options) {
		this.options = options;
	}

	// which of the six faces (-u, +u, -v, +v, -w, +w) are drawn
	public void setFaceFlags(boolean[] flags) {
		// Copies at most six flags; with a shorter array the remaining faces keep their flags, and
		// extra entries are ignored.
		System.arraycopy(flags, 0, faceFlags, 0, Math.min(flags.length, faceFlags.length));
		invalidate();
	}

	public boolean isValid() {
		// A flat box counts as valid, but a box that is a single point does not.
		return basis != null && max[0] >= min[0] && max[1] >= min[1] && max[2] >= min[2]
				&& (max[0] > min[0] || max[1] > min[1] || max[2] > min[2]);
	}

	// a box is complete once it has a valid extent
	public boolean isComplete() {
		return isValid();
	}

	public Frame2 getFrame() {
		return getBasis();
	}

	public Frame2 getBasis() {
		// Each call returns a new Frame2, not the box's own field.
		return new Frame2(basis);
	}

	// the box's six faces: its base at minW through its frame, raised along the frame's W axis to maxW
	@Override
	public Object getSceneGeometry() {
		// The base corners run in order around the rectangle, so they form a closed loop.
		double[][] corners = { { min[0], min[1] }, { max[0], min[1] }, { max[0], max[1] }, { min[0], max[1] } };
		java.util.List<geometry.Point3f> base = new java.util.ArrayList<>();
		for (double[] corner : corners)
			base.add(basis.toWorld(new geometry.Point3f((float) corner[0], (float) corner[1], (float) min[2])));
		org.jogamp.vecmath.Vector3f normal = new org.jogamp.vecmath.Vector3f();
		normal.cross(basis.getAxisX(), basis.getAxisY());
		// The height is negated when X × Y points away from Z, i.e. for a left-handed frame.
		float side = normal.dot(basis.getAxisZ()) < 0 ? -1f : 1f;
		return ShapeUtil.createGeometries(base, null, side * (float) (max[2] - min[2]), null);
	}

	public double getWidth(boolean half) {
		return half ? (max[0] - min[0]) / 2 : max[0] - min[0];
	}

	public double getHeight(boolean half) {
		return half ? (max[1] - min[1]) / 2 : max[1] - min[1];
	}

	public double getDepth(boolean half) {
		return half ? (max[2] - min[2]) / 2 : max[2] - min[2];
	}

	public String getLabel() {
		return label;
	}

	public void initialize() {
		refresh();
	}

	public void updateBounds() {
		invalidate();
		refresh();
	}

	@Override
	public String getTypeName() {
		return "Box";
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		// Tested in box coordinates with inclusive bounds, so a point on a face counts as inside.
		Point32 p = basis.toLocal(x, y, z);
		return p.x >= min[0] && p.x <= max[0] && p.y >= min[1] && p.y <= max[1] && p.z >= min[2] && p.z <= max[2];
	}

	// the distance from the box's surface to a point outside it, 0 inside
	@Override
	public double getDistance(double x, double y, double z) {
		Point32 p = basis.toLocal(x, y, z);
		// How far p lies outside the box along each axis, 0 within it: p.x 7 with bounds [0, 5]
		// gives 2.
		double dx = Math.max(Math.max(min[0] - p.x, 0), p.x - max[0]);
		double dy = Math.max(Math.max(min[1] - p.y, 0), p.y - max[1]);
		double dz = Math.max(Math.max(min[2] - p.z, 0), p.z - max[2]);
		// Near a corner this is the distance to the corner; inside it is 0, never a negative
		// depth.
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	// the box has no mesh of its own: its world bounds follow from the frame's corners
	@Override
	public void rebuildMesh() {
		BoundingBox box = new BoundingBox();
		for (int i = 0; i < 8; i++) {
			// Bits 0, 1 and 2 of i pick min or max on u, v and w, so 0 to 7 covers all eight
			// corners.
			box.include(basis.toWorld((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1],
					(i & 4) == 0 ? min[2] : max[2]));
		}
		setBoundingBox(box);
	}
}
