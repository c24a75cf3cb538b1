package unnamed;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.java3d.BranchGroup;

// Plain stand-in for the view patch of the level-of-detail tests: a viewing pyramid from a centre along a direction,
// its half angles across and up, and its near and far distances; points and boxes are tested against it and
// projected into its window (the tangents of the angles). Its scene node holds nothing (the outline is not drawn).
public class LodPatch {
    private final Point32 center;
    private final Vector3 up;
    private final Vector3 direction;
    private final Vector3 right;
    private final double halfWidth;
    private final double halfHeight;
    private final double near;
    private final double far;

    /**
     * up need not be square to direction: right is direction × up, then up is rebuilt as right ×
     * direction, so the axes end unit length and at right angles; an up parallel to direction
     * leaves right with no length. Half angles are radians, as fed to Math.tan and Math.cos
     */
    public LodPatch(Point32 center, Vector3 up, Vector3 direction, double halfWidth, double halfHeight, double near, double far) {
        // copied, and the getters hand out copies, so the patch cannot be changed from outside
        this.center = new Point32(center);
        this.direction = new Vector3(direction);
        this.direction.normalize();
        this.right = new Vector3();
        this.right.cross(this.direction, up);
        this.right.normalize();
        this.up = new Vector3();
        this.up.cross(this.right, this.direction);
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.near = near;
        this.far = far;
    }

    // the same patch moved by the transform
    public LodPatch(LodPatch patch, Transform t) {
        // goes through the constructor, so the moved axes are squared up again and right is
        // derived anew
        this(moved(patch.center, t), turned(patch.up, t), turned(patch.direction, t), patch.halfWidth, patch.halfHeight,
                patch.near, patch.far);
    }

    private static Point32 moved(Point32 p, Transform t) {
        Point32 out = new Point32(p);
        t.transform(out);
        return out;
    }

    private static Vector3 turned(Vector3 v, Transform t) {
        Vector3 out = new Vector3(v);
        t.transform(out);
        return out;
    }

    public Point32 getCenter() {
        return new Point32(center);
    }

    public Vector3 getUp() {
        return new Vector3(up);
    }

    public Vector3 getDirection() {
        return new Vector3(direction);
    }

    // the full angles across and up
    public geometry.Interval getExtents() {
        return new geometry.Interval(2 * halfWidth, 2 * halfHeight);
    }

    public double getNear() {
        return near;
    }

    public double getFar() {
        return far;
    }

    public double getDepth() {
        return far - near;
    }

    // x across, y up, z along the view, from the centre
    private double[] local(Point32 p) {
        Vector3 v = new Vector3(p.x - center.x, p.y - center.y, p.z - center.z);
        // the axes are unit and at right angles, so plain dot products give the local coordinates
        return new double[] { v.dot(right), v.dot(up), v.dot(direction) };
    }

    // whether a sphere of that radius around the point reaches into the pyramid
    public boolean containsPoint(Point32 p, double radius) {
        double[] l = local(p);
        if (l[2] + radius < near || l[2] - radius > far) {
            return false;
        }
        // points behind the centre count at depth 0, where the pyramid has no width
        double z = Math.max(l[2], 0);
        // a sphere meets a side plane when its offset less radius / cos(half angle) is within z ·
        // tan(half angle): at 45° and z 10, radius 1 passes up to about 11.41 across
        return Math.abs(l[0]) - radius / Math.cos(halfWidth) <= z * Math.tan(halfWidth)
                && Math.abs(l[1]) - radius / Math.cos(halfHeight) <= z * Math.tan(halfHeight);
    }

    private boolean inside(Point32 p) {
        double[] l = local(p);
        return l[2] >= near && l[2] <= far && Math.abs(l[0]) <= l[2] * Math.tan(halfWidth)
                && Math.abs(l[1]) <= l[2] * Math.tan(halfHeight);
    }

    // the window of the pyramid: the tangents of its half angles
    public Bounds2 getBounds() {
        Bounds2 b = new Bounds2();
        // in tangent units: half angles of 45° give -1..1 on each axis
        b.addPoint2D(-Math.tan(halfWidth), -Math.tan(halfHeight));
        b.addPoint2D(Math.tan(halfWidth), Math.tan(halfHeight));
        return b;
    }

    // the box's corners as seen in the window; false when a corner lies behind the centre
    public boolean projectInto(BoundingBox box, Bounds2 window) {
        for (Point32 corner : box.getCorners()) {
            double[] l = local(corner);
            // a corner at or behind the centre ends the projection, but points already added stay
            // in the window
            if (l[2] <= 0) {
                return false;
            }
            window.addPoint2D(l[0] / l[2], l[1] / l[2]);
        }
        return true;
    }

    public Inclusion classify(BoundingBox box) {
        int in = 0;
        Point32[] corners = box.getCorners();
        for (Point32 corner : corners) {
            if (inside(corner)) {
                in++;
            }
        }
        if (in == corners.length) {
            return Inclusion.INCLUDED;
        }
        // the sphere around the box is looser than the box, so this leans toward PARTIALLY
        if (in > 0 || containsPoint(box.center(), box.radius())) {
            return Inclusion.PARTIALLY;
        }
        return Inclusion.EXCLUDED;
    }

    public boolean isInside(BoundingBox box) {
        return classify(box) == Inclusion.INCLUDED;
    }

    public BranchGroup createNode() {
        BranchGroup node = new BranchGroup();
        // ALLOW_DETACH lets the node be detached once it is live
        node.setCapability(BranchGroup.ALLOW_DETACH);
        return node;
    }

    public void update(BranchGroup node) {
    }
}
