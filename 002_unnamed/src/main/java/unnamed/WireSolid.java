package unnamed;

import geometry.Matrix4;

import org.jogamp.vecmath.Point3d;

// the bend where two wires cross: the band between the inner and the outer radius about the Z axis of the solid's
// frame, swept by the angle from its X axis; its section is the circle that spans the band. Closed bends count their
// end faces, filled ones their inside.
public class WireSolid extends BaseSolid {
	public static final int TYPE_ID = 3410;
	/**
	 * Angle steps for the bounding box; 0..FACETS inclusive samples 25 angles, both ends included.
	 */
	private static final int FACETS = 24;

	private double innerRadius;
	private double outerRadius;
	private double angle;
	private boolean closed;
	private boolean filled;
	private StringMultimap options;

	public WireSolid(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
		invalidate();
	}

	public void setOuterRadius(double outerRadius) {
		this.outerRadius = outerRadius;
		invalidate();
	}

	public void setAngle(double angle) {
		this.angle = angle;
		invalidate();
	}

	public void setClosed(boolean closed) {
		// No invalidate: the box from rebuildMesh does not depend on closed or filled.
		this.closed = closed;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setOptions(StringMultimap options) {
		this.options = options;
	}

	@Override
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	/**
	 * Inner 2 and outer 4 give bend 3 and tube 1; swapped radii give the same.
	 */
	private double getBendRadius() {
		return 0.5 * (innerRadius + outerRadius);
	}

	private double getTubeRadius() {
		return 0.5 * Math.abs(outerRadius - innerRadius);
	}

	private Point3d toLocal(double x, double y, double z) {
		Matrix4 inverse = new Matrix4(getTransform());
		inverse.invert();
		Point3d p = new Point3d(x, y, z);
		inverse.transform(p);
		return p;
	}

	// signed distance to the surface of the bend, negative inside
	private double signedDistance(double x, double y, double z) {
		Point3d p = toLocal(x, y, z);
		double bend = getBendRadius();
		double tube = getTubeRadius();
		// phi lies in [0, 2π), so angle is in radians and 2π or more covers the full ring.
		double phi = Math.atan2(p.y, p.x);
		if (phi < 0)
			phi += 2 * Math.PI;
		double rho = Math.hypot(p.x, p.y);
		if (phi <= angle)
			return Math.hypot(rho - bend, p.z) - tube;
		// beyond the sweep: measure to the nearer end face
		double endAngle = (phi - angle < 2 * Math.PI - phi) ? angle : 0.0;
		double cx = Math.cos(endAngle), cy = Math.sin(endAngle);
		double radial = p.x * cx + p.y * cy - bend;
		double along = -p.x * cy + p.y * cx;
		double offFace = Math.hypot(radial, p.z);
		// Closed: points within the tube radius of the face's centre lie on the cap (0); open:
		// only its rim counts.
		double rim = closed ? Math.max(0.0, offFace - tube) : Math.abs(offFace - tube);
		return Math.hypot(rim, along);
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		double d = signedDistance(x, y, z);
		// An unfilled bend holds only points within 1e-9 of its surface.
		return filled ? d <= 0.0 : Math.abs(d) < 1.0e-9;
	}

	@Override
	public double getDistance(double x, double y, double z) {
		double d = signedDistance(x, y, z);
		return filled ? Math.max(0.0, d) : Math.abs(d);
	}

	// the box around the swept section, in world coordinates
	@Override
	public void rebuildMesh() {
		BoundingBox box = new BoundingBox();
		Matrix4 matrix = getTransform();
		double bend = getBendRadius();
		double tube = getTubeRadius();
		for (int i = 0; i <= FACETS; i++) {
			double theta = angle * i / FACETS;
			double c = Math.cos(theta), s = Math.sin(theta);
			for (double r : new double[] { bend - tube, bend + tube }) {
				for (double h : new double[] { -tube, tube }) {
					Point3d p = new Point3d(r * c, r * s, h);
					matrix.transform(p);
					box.include(p);
				}
			}
		}
		setBoundingBox(box);
	}
}
