package unnamed;

import geom.DataBundle;
import geom.Matrix2;
import geom.Model;
import geometry.DoubleMatrix4;
import geom.Point3;
import geom.Point32;
import geom.Transform;
import geom.Vector3;
import geom.Vector4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public final class MatrixUtil {

    private MatrixUtil() {
    }

    // the identity as the stored matrix type
    public static DataBundle identity() {
        DataBundle m = new DataBundle();
        m.setIdentity();
        return m;
    }

    // a transform stored as text: its numbers row by row (16, or 12 for the rows above 0 0 0 1),
    // separated by blanks, commas or semicolons; the identity when the file holds no matrix
    public static Transform load(Path file) {
        Transform t = newTransform();
        try {
            // Trimming first keeps a leading blank from making an empty first cell; an empty file
            // still gives one cell, so it is logged and the identity returned.
            String[] cells = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim().split("[\\s,;]+");
            if (cells.length == 12 || cells.length == 16) {
                double[] values = new double[16];
                for (int i = 0; i < cells.length; i++) {
                    values[i] = Double.parseDouble(cells[i]);
                }
                // With 12 numbers, values[12..14] stay 0 and the last becomes 1, giving the bottom
                // row 0 0 0 1.
                if (cells.length == 12) {
                    values[15] = 1.0;
                }
                t.set(values);
            } else {
                Log.logger.error("no 4x4 matrix in " + file);
            }
        } catch (IOException | NumberFormatException e) {
            // A read or number error is only logged; t.set was not reached, so the identity is
            // returned.
            Log.logger.error(Log.stackTrace(e));
        }
        return t;
    }

    // a new stored matrix, the identity until its rows are read
    public static DataBundle newMatrix() {
        return identity();
    }

    // the stored matrix as text: its four rows on four lines, the numbers of a row separated by blanks
    public static String toText(DataBundle m) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            if (row > 0) {
                text.append('\n');
            }
            for (int column = 0; column < 4; column++) {
                if (column > 0) {
                    text.append(' ');
                }
                // append(double) writes Double.toString, which Double.parseDouble in parseRow
                // reads back to the same value.
                text.append(m.getElement(row, column));
            }
        }
        return text.toString();
    }

    // reads the next row of a matrix written by toText: the rows read so far move up one place and the new
    // row becomes the last, so that after the four lines the matrix holds them in their order
    public static void parseRow(String[] cells, DataBundle m) {
        // Four calls fill the matrix; each call drops row 0, so only the last four rows read
        // remain.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 4; column++) {
                m.setElement(row, column, m.getElement(row + 1, column));
            }
        }
        int column = 0;
        // Blank cells are skipped and cells after the fourth number are ignored; with fewer than
        // four numbers the rest of row 3 keeps its old values.
        for (String cell : cells) {
            if (column == 4) {
                break;
            }
            if (!cell.isBlank()) {
                m.setElement(3, column++, Double.parseDouble(cell.trim()));
            }
        }
    }

    public static Transform newTransform() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    // a frame: its columns the three directions, its translation the origin
    public static Matrix4d composeTransform(Tuple3d origin, Tuple3f a, Tuple3f b, Tuple3f c) {
        Matrix4d m = new Matrix4d();
        m.setColumn(0, a.x, a.y, a.z, 0);
        m.setColumn(1, b.x, b.y, b.z, 0);
        m.setColumn(2, c.x, c.y, c.z, 0);
        m.setColumn(3, origin.x, origin.y, origin.z, 1);
        return m;
    }

    // the turn by angle (radians) about the axis through the point
    public static Transform rotationAbout(Tuple3f axis, double angle, Tuple3d point) {
        return rotationAboutPoint(new Vector3d(axis.x, axis.y, axis.z), angle, point);
    }

    public static Transform rotationAboutPoint(Tuple3d axis, double angle, Tuple3d point) {
        Transform rotation = newTransform();
        rotation.set(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
        // The translation p - R·p keeps the point fixed: R·p + (p - R·p) = p.
        Vector3d offset = new Vector3d(point);
        Vector3d turned = new Vector3d(offset);
        rotation.transform(turned);
        offset.sub(turned);
        rotation.setTranslation(offset);
        return rotation;
    }

    // a placement: moved by the translation and the offset, turned by the angle (radians) about the look-at axis (no turn
    // about a zero axis), scaled per axis; the scale acts first, then the turn, then the moves (GUESS of the order)
    public static Matrix2 buildTransform(double tx, double ty, double tz, double angle, double ax, double ay, double az,
            double ox, double oy, double oz, double sx, double sy, double sz) {
        Matrix2 result = new Matrix2();
        result.setIdentity();
        // A zero axis has no direction, so the rotation part stays the identity and the angle is
        // ignored.
        if (ax != 0 || ay != 0 || az != 0) {
            result.set(new AxisAngle4d(ax, ay, az, angle));
        }
        Matrix4d scale = new Matrix4d();
        scale.setIdentity();
        scale.m00 = sx;
        scale.m11 = sy;
        scale.m22 = sz;
        // The scale is multiplied on the right, so it acts on points before the rotation.
        result.mul(scale);
        // setTranslation replaces only the last column, leaving rotation and scale in place.
        result.setTranslation(new Vector3d(tx + ox, ty + oy, tz + oz));
        return result;
    }

    // the matrix written where none is given
    public static DoubleMatrix4 defaultMatrix() {
        DoubleMatrix4 m = new DoubleMatrix4();
        m.setIdentity();
        return m;
    }

    @SuppressWarnings("unchecked")
    public static <M extends Matrix4d> M copy(M m) {
        // clone keeps the runtime class, so the unchecked cast to M holds.
        return (M) m.clone();
    }

    public static <M extends Matrix4d> M invert(M m) {
        // The argument is left unchanged; a singular matrix makes invert throw.
        M r = copy(m);
        r.invert();
        return r;
    }

    public static <M extends Matrix4d> M invertTransform(M m) {
        return invert(m);
    }

    // product of the matrices from left to right
    @SafeVarargs
    public static <M extends Matrix4d> M multiply(M... ms) {
        // Needs at least one matrix. ms[0] is copied, so no argument changes, and the result has
        // the class of ms[0].
        M r = copy(ms[0]);
        for (int i = 1; i < ms.length; i++) {
            r.mul(ms[i]);
        }
        return r;
    }

    // multiplies target by m in place
    public static <M extends Matrix4d> M multiply(M target, Matrix4d m) {
        // Changes target itself; pass a copy to keep the original.
        target.mul(m);
        return target;
    }

    @SafeVarargs
    public static <M extends Matrix4d> M compose(M... ms) {
        return multiply(ms);
    }

    @SafeVarargs
    public static <M extends Matrix4d> M combine(M... ms) {
        return multiply(ms);
    }

    // a * b as a transform; a missing matrix counts as the identity
    public static Transform combine(Matrix4d a, Matrix4d b) {
        Transform result = a != null ? new Transform(a) : newTransform();
        if (b != null) {
            result.mul(b);
        }
        return result;
    }

    public static double transformX(double x, double y, double z, double w, Matrix4d m) {
        // Pass w = 1 for a point and w = 0 for a direction, which ignores the translation column.
        return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
    }

    public static double transformY(double x, double y, double z, double w, Matrix4d m) {
        return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
    }

    public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
        return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
    }

    // the same as transformX/Y/Z, with the inverse of the frame
    public static double toLocalX(double x, double y, double z, double w, Matrix4d inverse) {
        return transformX(x, y, z, w, inverse);
    }

    public static double toLocalY(double x, double y, double z, double w, Matrix4d inverse) {
        return transformY(x, y, z, w, inverse);
    }

    public static double toLocalZ(double x, double y, double z, double w, Matrix4d inverse) {
        return transformZ(x, y, z, w, inverse);
    }

    // moves the transform by the offset, after what it already does
    public static <M extends Matrix4d> M translate(M m, Model offset) {
        return translate(m, offset.getXAsDouble(), offset.getYAsDouble(), offset.getZAsDouble());
    }

    public static <M extends Matrix4d> M translate(M m, double x, double y, double z) {
        // Adding to the last column moves after the existing transform only while the bottom row
        // is 0 0 0 1.
        m.m03 += x;
        m.m13 += y;
        m.m23 += z;
        return m;
    }

    // unit direction of the given azimuth and elevation (radians), as E57 spherical coordinates
    public static void fillPosition(double azimuth, double elevation, Tuple3d out) {
        // Elevation is measured from the xy plane: (0, 0) gives (1, 0, 0), and elevation π/2 gives
        // (0, 0, 1).
        double c = Math.cos(elevation);
        out.set(c * Math.cos(azimuth), c * Math.sin(azimuth), Math.sin(elevation));
    }

    // the unit direction of spherical angles given as (azimuth, elevation), written into out
    public static void sphericalToVector(Point3 angles, Point32 out) {
        // angles.x is the azimuth and angles.y the elevation; this is not the (theta, phi) pair of
        // toAngle and toCartesian, where theta is measured from +z.
        fillPosition(angles.x, angles.y, out);
    }

    public static Point32 getTranslation(Matrix4d m) {
        return new Point32(m.m03, m.m13, m.m23);
    }

    // rotation angles about x, y and z (in radians) of m = Rz * Ry * Rx
    public static double[] toEulerAngles(Matrix4d m) {
        // For Rz·Ry·Rx, m20 = -sin(ry); clamping keeps rounding past ±1 from making asin return
        // NaN.
        double sy = -m.m20;
        double ry = Math.asin(Math.max(-1.0, Math.min(1.0, sy)));
        double rx;
        double rz;
        // At ry = ±90° the x and z turns share one axis, so rz is set to 0 and the whole turn goes
        // into rx.
        if (Math.abs(sy) < 1.0 - 1e-9) {
            rx = Math.atan2(m.m21, m.m22);
            rz = Math.atan2(m.m10, m.m00);
        } else {
            rx = Math.atan2(-m.m12, m.m11);
            rz = 0.0;
        }
        return new double[] {rx, ry, rz};
    }

    // polar angle theta (from +z) and azimuth phi of a direction
    public static Point3 toAngle(double x, double y, double z) {
        double r = Math.sqrt(x * x + y * y + z * z);
        // A zero vector has no direction; it gives (0, 0) instead of NaN.
        if (r == 0.0) {
            return new Point3(0.0, 0.0);
        }
        // z / r is clamped because rounding can put it just past ±1.
        return new Point3(Math.acos(Math.max(-1.0, Math.min(1.0, z / r))), Math.atan2(y, x));
    }

    public static Point32 toCartesian(Point3 angles) {
        double theta = angles.x;
        double phi = angles.y;
        // Inverse of toAngle for unit vectors: (0, 0) gives (0, 0, 1).
        return new Point32(Math.sin(theta) * Math.cos(phi), Math.sin(theta) * Math.sin(phi), Math.cos(theta));
    }

    public static double angleBetween(Tuple3d a, Tuple3d b) {
        return new Vector3d(a).angle(new Vector3d(b));
    }

    // the rotation that turns the orientation of from into that of to
    public static AxisAngle4d rotationBetween(Matrix4d from, Matrix4d to) {
        Matrix3d r0 = new Matrix3d();
        Matrix3d r1 = new Matrix3d();
        from.getRotationScale(r0);
        to.getRotationScale(r1);
        r0.invert();
        // R = Rto · Rfrom⁻¹, so R · Rfrom = Rto. Any scale in the upper 3x3 parts enters the
        // result, and a singular part makes invert throw.
        r1.mul(r0);
        AxisAngle4d result = new AxisAngle4d();
        result.set(r1);
        return result;
    }

    // the unit axis and the angle (in w, radians) that turn direction from onto direction to; null when they are parallel
    public static Vector4 axisAngle(Vector3 from, Vector3 to) {
        Vector3d axis = new Vector3d();
        axis.cross(from, to);
        double length = axis.length();
        // Parallel or opposite directions, or a zero-length one, leave no usable axis, so null is
        // returned.
        if (length < 1e-12) {
            return null;
        }
        axis.scale(1.0 / length);
        // from.angle(to) lies in [0, π]; turning by it about the normalised cross product carries
        // from onto to.
        return new Vector4(axis.x, axis.y, axis.z, from.angle(to));
    }

    // v turned by angle (radians) about the unit axis
    public static Vector3 rotate(Vector3 v, Vector3 axis, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        Vector3d cross = new Vector3d();
        cross.cross(axis, v);
        // The result is v·cos + (axis × v)·sin + axis·(axis·v)(1 − cos), which needs an axis of
        // length 1.
        double dot = axis.dot(v) * (1.0 - cos);
        return new Vector3(v.x * cos + cross.x * sin + axis.x * dot,
                v.y * cos + cross.y * sin + axis.y * dot,
                v.z * cos + cross.z * sin + axis.z * dot);
    }

    // the sixteen elements, row by row, as read back by read
    public static void write(DataBundle m, DataOutputStream out) throws IOException {
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                // DataOutputStream writes each double as 8 big-endian bytes, 128 bytes in all,
                // with no leading flag.
                out.writeDouble(m.getElement(row, column));
            }
        }
    }

    // the same sixteen elements in every file format and version: read takes neither
    public static void write(DataBundle m, DataOutputStream out, String format, String version) throws IOException {
        write(m, out);
    }

    // a matrix as write stores it; when flagged, a leading boolean tells whether one follows (null when not)
    public static DataBundle read(DataInputStream in, boolean flagged) throws IOException {
        // When the flag is false nothing more is read. Since write stores no flag, a caller
        // writing flagged data must write that boolean itself.
        if (flagged && !in.readBoolean()) {
            return null;
        }
        DataBundle m = new DataBundle();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                m.setElement(row, column, in.readDouble());
            }
        }
        return m;
    }
}
