package unnamed;

import annotations.NotNull;
import geom.Point32;
import geom.Vector3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A centre (x, y) and radius local to a plane. The getters map the centre to global coordinates
 * through the transform, or keep it at z = 0 when there is none.
 */
public class Sphere4 {

    public Plane getTransform() { return transform; }
    public void setTransform(Plane transform) { this.transform = transform; }
    private Plane transform;

    public double x, y, radius;
    public Model fit;
    public List<Feature> points;
    public List<Integer> indices;
    public Object tag;

    public Sphere4(Plane plane, double x, double y, double r, List<Integer> list, Model model) {
        this.x = x;
        this.y = y;
        radius = r;
        fit = model;
        setTransform(plane);
        indices = list;
    }

    public double getX() {
        // Local coordinates are taken in the plane at height 0.
        return transform == null ? x : transform.globalX(x, y, 0.0d);
    }

    public double getY() {
        return transform == null ? y : transform.globalY(x, y, 0.0d);
    }

    public double getZ() {
        return transform == null? 0.0d : transform.globalZ(x, y, 0.0d);
    }

    public Point32 toPoint() {
        return new Point32(getX(), getY(), getZ());
    }

    /**
     * indices must be non-null and each one within list. points follows the order of indices, with
     * duplicates kept.
     */
    public void resolvePoints(List<Feature> list) {
        points = new ArrayList<>();
        for (Integer i: indices)
            points.add(list.get(i));
    }

    @Override
    public String toString() {
        // Locale.US keeps '.' as the decimal mark whatever the default locale is.
        String strRadius = String.format(Locale.US, s[9], radius);
        String strX = String.format(Locale.US, s[5], x);
        String strY = String.format(Locale.US, s[5], y);
        String strFinalX = String.format(Locale.US, s[5], getX());
        String strFinalY = String.format(Locale.US, s[5], getY());
        String strFinalZ = String.format(Locale.US, s[5], getZ());

        String strTransform = s[2];
        if (transform != null) {
            Point32 pointAf = transform.getOrigin();
            String strXAf = String.format(Locale.US, s[5], pointAf.x);
            String strYAf = String.format(Locale.US, s[5], pointAf.y);
            String strZAf = String.format(Locale.US, s[5], pointAf.z);
            strTransform = s[10] + strXAf + " " + strYAf + " " + strZAf;
        }
        String strFit = s[0];
        String strPixels = s[6];
        if (fit != null) {
            strFit = s[11] + String.format(Locale.US, s[8], fit.getError());
            strPixels = s[4] + fit.getPointCount();
        }
        // The pieces come in a fixed order: radius, local centre, global centre, transform origin,
        // fit error and point count.
        return s[12] + strRadius + s[7] + strX + " " + strY + s[1] + strFinalX + " " + strFinalY + " " + strFinalZ + s[3] + strTransform + s[13] + strFit + s[13] + strPixels;
    }

    /**
     * Similar when both the radius difference and the global centre distance are within error
     * times a reference radius. For example, error 0.05 with radius 10 allows 0.5.
     */
    public boolean isSimilar(@NotNull Sphere4 sphere, double error) {
        Sphere4 result = pickLarger(this, sphere);
        // The reference is the radius of the sphere with more indices, or the larger radius when
        // the counts tie.
        double maxR = result != null ? result.radius : Math.max(radius, sphere.radius);
        if (Math.abs(radius - sphere.radius) > error * maxR)
            return false;
        return !(VectorMath.distance(getX(), getY(), getZ(), sphere.getX(), sphere.getY(), sphere.getZ()) > error * maxR);
    }

    /**
     * The sphere with more indices wins, and a null or empty index list counts as 0. Equal counts
     * give null, not either sphere.
     */
    public static Sphere4 pickLarger(@NotNull Sphere4 sphere, @NotNull Sphere4 other) {
        int own = !CollectionUtil.isEmpty((Collection<?>) sphere.indices) ? sphere.indices.size() : 0;
        int nother = !CollectionUtil.isEmpty((Collection<?>) other.indices) ? other.indices.size() : 0;
        if (nother == own) return null;
        return nother > own ? other : sphere;
    }

    /**
     * Returns null for an empty list, and also when no pair ever had a strict winner, such as a
     * single element or all counts equal. A tie with a later element keeps the current pick.
     */
    public static Sphere4 largest(@NotNull List<Sphere4> list) {
        if (CollectionUtil.isEmpty((Collection<?>) list))
            return null;
        Sphere4 result = list.get(0);
        boolean changed = false;
        for (int i = 1; i < list.size(); ++i) {
            Sphere4 res = pickLarger(result, list.get(i));
            if (res != null) {
                changed = true;
                result = res;
            }
        }
        return changed ? result : null;
    }

    /**
     * toString reads the entries by fixed position, so their order is part of the output format.
     */
    private static final String[] s;

    static {
        // the string table is stored as two packed blocks of length-prefixed, xor-masked entries
        String[] table = new String[14];
        int[] mask = {39, 17, 119, 103, 35, 35, 43};
        int count = 0;
        String block = "";
        int key = 127;
        int len = '\t';
        int pos = 0;
        boolean lastBlock = false;
        while (true) {
            char[] chars = block.substring(pos, pos + len).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            } while (++j < chars.length);
            table[count++] = new String(chars).intern();
            pos += len;
            if (pos < block.length()) {
                len = block.charAt(pos++);
                continue;
            }
            if (lastBlock)
                break;
            block = "";
            key = 41;
            len = 4;
            pos = 0;
            lastBlock = true;
        }
        s = table;
    }
}
