package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.ClipItem;
import geometry.Transform;

public class MatrixFactory {

    protected MatrixFactory() {
    }

    public static Transform identity() {
        return new Transform();
    }

    public static Transform createTransform() {
        return new Transform();
    }

    /**
     * Multiplies in array order, result = t0 × t1 × …. Null entries are skipped, and an empty
     * array gives the identity.
     */
    public static Transform multiply(Transform[] transforms) {
        Transform result = new Transform();
        for (Transform t : transforms) {
            if (t != null) result.mul(t);
        }
        return result;
    }

    public static Transform invert(Transform t) {
        Transform result = new Transform(t);
        result.invert();
        return result;
    }

    public static Transform toCoordinates(Transform frame) {
        return invert(frame);
    }

    public static Transform combine(Transform... transforms) {
        return multiply(transforms);
    }

    public static void applyMatrix(Transform target, Matrix4d m) {
        target.mul(m);
    }

    // moves the shape transform by the offset
    public static void translate(Matrix4d shape, float x, float y, float z) {
        // Adds straight into the translation column, so the offset is in the parent's axes and is
        // not turned or scaled by the shape's own rotation.
        shape.m03 += x;
        shape.m13 += y;
        shape.m23 += z;
    }

    // the extent of a shape transform: the length of each of its axes
    public static geometry.Point3f bounds(Matrix4d shape) {
        // Column lengths are the axis scales: a matrix scaling by 2, 3 and 4 under any rotation
        // gives (2, 3, 4).
        return new geometry.Point3f((float) Math.sqrt(shape.m00 * shape.m00 + shape.m10 * shape.m10 + shape.m20 * shape.m20),
                (float) Math.sqrt(shape.m01 * shape.m01 + shape.m11 * shape.m11 + shape.m21 * shape.m21),
                (float) Math.sqrt(shape.m02 * shape.m02 + shape.m12 * shape.m12 + shape.m22 * shape.m22));
    }

    public static void applyTranslation(Transform target, ClipItem offset) {
        Tuple3f t = offset.toTuple3f();
        Matrix4d translation = new Matrix4d();
        translation.setIdentity();
        translation.setTranslation(new Vector3d(t.x, t.y, t.z));
        // Post-multiplied, target × translation, so the offset is taken in the target's local
        // axes.
        target.mul(translation);
    }

    public static double transformX(double x, double y, double z, double w, Matrix4d m) {
        // w = 1 transforms a point; w = 0 transforms a direction and drops the translation.
        return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
    }

    public static double transformY(double x, double y, double z, double w, Matrix4d m) {
        return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
    }

    public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
        return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
    }

    public static String format(Matrix4d m) {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (sb.length() > 0) sb.append(' ');
                // Written row by row. Locale.ROOT keeps '.' as the decimal mark, and 17
                // significant digits let the doubles be read back exactly.
                sb.append(String.format(Locale.ROOT, "%.17g", m.getElement(row, col)));
            }
        }
        return sb.toString();
    }

    public static Transform load(Path file) {
        String[] values;
        try {
            // Any run of whitespace, commas or semicolons separates values; values past the 16th
            // are ignored.
            values = Files.readString(file).trim().split("[\\s,;]+");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (values.length < 16) {
            throw new IllegalArgumentException("expected 16 matrix values in " + file);
        }
        double[] m = new double[16];
        for (int i = 0; i < 16; i++) {
            m[i] = Double.parseDouble(values[i]);
        }
        return new Transform(m);
    }
}
