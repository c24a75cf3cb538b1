/*
 * Models a plane as the half-space behind it: a point counts as inside when its signed distance,
 * the dot product of (point − origin) with the normal, is zero or negative. The inside test, the
 * clamped distance and the box checks all derive from planeDistance, and the box checks look only
 * at the box corners. Surface and ray queries are unsupported, and the tree-node methods report a
 * node with no children.
 */
package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

/**
 * Implicit representation of an infinitely large plane.
 */
public class PlaneImplicit implements VolumeRegion {

    private static int[] scratch;
    private static final String logTag;
    private Point32 origin;
    private Vector3 normal;

    static {
        if (getScratch() != null) {
            setScratch(new int[2]);
        }
        // decodes the obfuscated string
        final int[] mask = {55, 124, 118, 116, 80, 48, 69};
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (102 ^ mask[j % 7]));
            j++;
        } while (j < chars.length);
        logTag = new String(chars).intern();
    }

    public PlaneImplicit(Point32 origin, Vector3 normal) {
        this.origin = origin;
        this.normal = normal;
    }

    @Override
    public boolean isInside(double x, double y, double z) {
        // A point is inside exactly when planeDistance is at most zero, because the clamp leaves
        // only zero or a positive value; with origin (0,0,0) and normal (0,0,1), point (1,2,-3) is
        // inside and (0,0,2) is not.
        return nonNegativeDistance(x, y, z) <= 0;
    }

    @Override
    public double nonNegativeDistance(double x, double y, double z) {
        // Points inside the half-space report 0, so a positive result appears only on the outer
        // side.
        return Math.max(0, planeDistance(x, y, z));
    }

    @Override
    public double clampedDistance(double x, double y, double z) {
        return nonNegativeDistance(x, y, z);
    }

    @Override
    public double planeDistance(double x, double y, double z) {
        int[] scratch = PlaneImplicit.getScratch();
        Vector3 px = new Vector3(x - origin.x, y - origin.y, z - origin.z);
        // The dot product is in world units only when the normal has length one; a normal of
        // length 2 doubles every reported distance.
        double nP = VectorMath.dot(px, normal);
        if (scratch != null) {
            Settings4.log("");
        }
        return nP;
    }

    @Override
    public double minDistance(BoundingBox volume) {
        // Takes the smallest clamped corner distance, so any inside corner makes the result 0;
        // corners at heights 3 and 5 above the plane give 3.
        Point32[] cornerPoints = volume.getCorners();
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Point32 corner : cornerPoints) {
            bestDistance = Math.min(bestDistance, pointDistance(new Point3f(corner)));
        }
        return bestDistance;
    }

    @Override
    public Inclusion classify(BoundingBox volume) {
        Point32[] cornerPoints = volume.getCorners();
        // Counts the corners on the inside; none gives EXCLUDED, eight gives INCLUDED, and any
        // other count gives PARTIALLY.
        int inCount = 0;
        for (Point32 corner : cornerPoints) {
            if (containsPoint(new Point3f(corner))) {
                inCount++;
            }
        }
        if (inCount == 0) {
            return Inclusion.EXCLUDED;
        }
        if (inCount == 8) {
            return Inclusion.INCLUDED;
        }
        if (Settings4.getCache() != null) {
            setScratch(new int[3]);
        }
        return Inclusion.PARTIALLY;
    }

    @Override
    public Matrix4 getSurface() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSurface(Matrix4 restrictTo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix4 intersectRay(Transform line, SettingsStore settings, boolean from, boolean all, boolean flipDirection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix4 intersectRay(Transform line, SettingsStore settings, boolean from, boolean all) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setPosition(float x, float y, float z, boolean check) {
        // Moves the origin in place and keeps the normal; the check flag is ignored and the call
        // always reports success.
        origin.set(x, y, z);
        return true;
    }

    @Override
    public Point3f getOrigin() {
        // Hands out a new point built from the origin rather than the stored field itself.
        return new Point3f(origin);
    }

    @Override
    public ColumnDef getChild(int index) {
        return null;
    }

    @Override
    public ColumnDef getChildNode(int index) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean hasChild(int index) {
        return false;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public void setChild(int index, @NonNull ColumnDef child) {
    }

    @Override
    public boolean reportClassify(BoundingBox volume) {
        Log.logger.debug(logTag);
        return intersects(volume);
    }

    public double pointDistance(Point3f point) {
        return nonNegativeDistance(point.x, point.y, point.z);
    }

    public boolean containsPoint(Point3f point) {
        return isInside(point.x, point.y, point.z);
    }

    // the half-space meets the box when one of its corners lies inside
    public boolean intersects(BoundingBox volume) {
        return classify(volume) != Inclusion.EXCLUDED;
    }

    public static void setScratch(int[] scratch) {
        PlaneImplicit.scratch = scratch;
    }

    public static int[] getScratch() {
        return scratch;
    }

}
