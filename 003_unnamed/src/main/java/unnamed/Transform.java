package unnamed;

import geom.Point32;

import java.util.List;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

// an axis-aligned box in world space; empty until a point is added
public class Transform {

    /**
     * Infinite starts make min greater than max, which isEmpty reads as empty; the first point
     * then sets both ends.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double minZ = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private double maxZ = Double.NEGATIVE_INFINITY;

    public static boolean isEmpty(Transform box) {
        // Null counts as empty; a single point gives min equal to max, which is not empty.
        return box == null || box.minX > box.maxX || box.minY > box.maxY || box.minZ > box.maxZ;
    }

    public static boolean isValid(Transform box) {
        return !isEmpty(box);
    }

    public void addPoint(double x, double y, double z) {
        // A NaN coordinate makes that bound NaN for good, since Math.min and Math.max return NaN.
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
    }

    public void include(Point32 p) {
        addPoint(p.x, p.y, p.z);
    }

    public void include(ScanPoint p) {
        addPoint(p.getX(), p.getY(), p.getZ());
    }

    public void add(Point32 p) {
        include(p);
    }

    public void addFeature(ScanPoint p) {
        include(p);
    }

    // the bounds of these points only
    public void setItems(List<ScanPoint> points) {
        clear();
        for (ScanPoint p : points) {
            include(p);
        }
    }

    // the bounds of the listed points that the mask marks with 1 (all of them without a mask)
    public void fit(List<?> points, short[] mask) {
        clear();
        // With no extractor the box stays empty, as clear has already run.
        BiPredicate<Object, double[]> coordinates = CollectionUtil.coordinateExtractor(points);
        if (coordinates == null) {
            return;
        }
        double[] v = new double[3];
        for (int i = 0; i < points.size(); i++) {
            // The mask must be at least as long as the list; only entries equal to 1 count, and
            // points the extractor rejects are skipped.
            if ((mask == null || mask[i] == 1) && coordinates.test(points.get(i), v)) {
                addPoint(v[0], v[1], v[2]);
            }
        }
    }

    // grows the box to take in the other one too
    public void add(Transform other) {
        // The other box's two extreme corners are enough to cover all of it.
        if (!isEmpty(other)) {
            addPoint(other.minX, other.minY, other.minZ);
            addPoint(other.maxX, other.maxY, other.maxZ);
        }
    }

    // the box around this box's corners taken through the matrix
    public Transform combine(Matrix4d matrix) {
        Transform result = new Transform();
        if (isEmpty(this)) {
            return result;
        }
        // The bits of i pick min or max per axis: i = 5 (binary 101) is (maxX, minY, maxZ). The
        // result is axis-aligned, so a rotation generally grows the box.
        for (int i = 0; i < 8; i++) {
            Point3d corner = new Point3d((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ);
            matrix.transform(corner);
            result.addPoint(corner.x, corner.y, corner.z);
        }
        return result;
    }

    // the box's corners carried by the matrix, as a bounding box (empty for an empty box)
    public BoundingBox project(Matrix4d matrix) {
        BoundingBox box = new BoundingBox();
        if (isEmpty(this)) {
            return box;
        }
        for (int i = 0; i < 8; i++) {
            Point3d corner = new Point3d((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ);
            // A null matrix keeps the corners as they are.
            if (matrix != null) {
                matrix.transform(corner);
            }
            box.addCoords(corner.x, corner.y, corner.z);
        }
        return box;
    }

    // the same bounds as the other box; empty when it is null
    public void set(Transform other) {
        if (other == null) {
            clear();
            return;
        }
        minX = other.minX;
        minY = other.minY;
        minZ = other.minZ;
        maxX = other.maxX;
        maxY = other.maxY;
        maxZ = other.maxZ;
    }

    public void setState(Transform other) {
        set(other);
    }

    public void clear() {
        minX = minY = minZ = Double.POSITIVE_INFINITY;
        maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
    }

    public void expand(double dx, double dy, double dz) {
        // An empty box stays empty; negative values shrink it, and shrinking past zero size makes
        // it read as empty.
        if (isEmpty(this)) {
            return;
        }
        minX -= dx;
        minY -= dy;
        minZ -= dz;
        maxX += dx;
        maxY += dy;
        maxZ += dz;
    }

    public void grow(double d) {
        expand(d, d, d);
    }

    // the box scaled by the factor about its centre
    public void scale(double factor) {
        if (isEmpty(this)) {
            return;
        }
        // Each side moves by half the growth: factor 2 on a size of 4 moves each side out by 1,
        // giving 8; factor 0 collapses the box to its centre.
        expand(0.5 * (factor - 1.0) * getSizeX(), 0.5 * (factor - 1.0) * getSizeY(), 0.5 * (factor - 1.0) * getSizeZ());
    }

    public Point32 getMin() {
        return new Point32(minX, minY, minZ);
    }

    public Point32 getMax() {
        return new Point32(maxX, maxY, maxZ);
    }

    /**
     * An empty box gives NaN coordinates, since infinity minus infinity is NaN.
     */
    public Point32 getCenter() {
        return new Point32(0.5 * (minX + maxX), 0.5 * (minY + maxY), 0.5 * (minZ + maxZ));
    }

    public Point32 getPosition() {
        return getCenter();
    }

    // radius of the sphere around the box
    public double getRadius() {
        // Half the diagonal: a 2×3×6 box gives 0.5·7 = 3.5; an empty box gives 0.
        return 0.5 * Math.sqrt(getSizeX() * getSizeX() + getSizeY() * getSizeY() + getSizeZ() * getSizeZ());
    }

    public double getSizeX() {
        return isEmpty(this) ? 0.0 : maxX - minX;
    }

    public double getSizeY() {
        return isEmpty(this) ? 0.0 : maxY - minY;
    }

    public double getSizeZ() {
        return isEmpty(this) ? 0.0 : maxZ - minZ;
    }

    public double getWidth() {
        return getSizeX();
    }

    public double getHeight() {
        return getSizeY();
    }

    // distance from the box to the point; 0 inside
    public double distanceTo(double x, double y, double z) {
        // Per axis this is the gap outside the box, or 0 within it; an empty box gives an infinite
        // distance.
        double dx = Math.max(0.0, Math.max(minX - x, x - maxX));
        double dy = Math.max(0.0, Math.max(minY - y, y - maxY));
        double dz = Math.max(0.0, Math.max(minZ - z, z - maxZ));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
