/*
 * Holds a rotation matrix, a translation and animation settings, and turns the difference to
 * another Placement into a motion. A compute method derives an axis-angle and a translation
 * offset, and an apply method stores the axis as position, the angle as speed and the offset as
 * pivot, optionally with a duration. The renderTo method passes those values to an Attachment. The
 * toJson and fromJson methods map flags, duration, rotation text and translation through the
 * JSON_KEYS table built by the static block.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Matrix4;
import geometry.Point3f;
import geometry.Vector3;

import annotations.NonNull;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class Placement implements JsonSerializable {
    /**
     * Sixteen keys and one error message, indexed by the serialization methods and parseVector.
     */
    private static final String[] JSON_KEYS;
    private boolean shortestPath = false;
    private double speed;
    private int duration = 0;
    private boolean animating;
    private FloatVector3 pivot;
    public static final int ALWAYS_ONE = 1;
    private boolean enabled;
    /**
     * Matches the divisor of 30 degrees per second used when duration is derived in the apply
     * methods.
     */
    public static final int ANGULAR_SPEED_LIMIT = 30;
    private Point3f translation;
    private FloatVector3 position;
    private boolean locked;
    private Matrix4 rotation;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void enable() {
        this.enabled = true;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void lock() {
        this.locked = true;
    }

    public Placement() {
        super();
    }

    public Placement(JsonObject j) {
        super();
        fromJson(j);
    }

    public void setRotation(@NonNull Matrix4 t) {
        this.rotation = new Matrix4(t);
    }

    public Matrix4 getRotation() {
        return this.rotation;
    }

    public Point3f getTranslation() {
        return this.translation;
    }

    public void setTranslation(@NonNull Point3f v3) {
        this.translation = new Point3f(v3);
    }

    public void setPosition(@NonNull FloatVector3 q) {
        this.position = new FloatVector3(q);
    }

    public void setPivot(@NonNull FloatVector3 v) {
        this.pivot = new FloatVector3(v);
    }

    public void setSpeed(double f) {
        this.speed = f;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public boolean isShortestPath() {
        return this.shortestPath;
    }

    public void setShortestPath(boolean b) {
        this.shortestPath = b;
    }

    public Pair<AxisAngle4d, FloatVector3> computeRotation(@NonNull Placement settings) {
        // A missing rotation on the target counts as identity; this.rotation and the target's
        // translation are used as they are.
        Matrix4 t = settings.getRotation();
        if (t == null) {
            t = AngleConverter.identityMatrix();
        }
        Matrix4 t2 = AngleConverter.inverse(t);
        // The target's translation is pushed through this.rotation times the target's inverse
        // rotation, and q is the gap between the original point and its image.
        Matrix4 t3 = AngleConverter.multiply(new Matrix4[]{this.rotation, t2});
        Point3f v = settings.getTranslation();
        Point3f v2 = new Point3f(v);
        t3.transform(v2);
        FloatVector3 q = new FloatVector3(VectorMath.difference(v, v2));
        AxisAngle4d a = AngleConverter.rotationBetween(t, this.rotation);
        // Whenever shortestPath is set and the angle exceeds 0.01 degrees, the rotation is
        // re-expressed in the opposite direction; tinier angles are left unchanged.
        if (this.shortestPath && Math.abs(a.getAngle()) > VectorMath.toRadians(0.01)) {
            this.inverseAngle(a);
        }
        return new Pair<>(a, q);
    }

    /**
     * Mirror of computeRotation with the roles swapped: it transforms this placement's own
     * translation and measures the rotation from this.rotation to the target's.
     */
    public Pair<AxisAngle4d, FloatVector3> computeAlternateRotation(@NonNull Placement settings) {
        Matrix4 t = settings.getRotation();
        if (t == null) {
            t = AngleConverter.identityMatrix();
        }
        Matrix4 t2 = AngleConverter.inverse(this.rotation);
        Matrix4 t3 = AngleConverter.multiply(new Matrix4[]{t, t2});
        Point3f v = this.getTranslation();
        Point3f v2 = new Point3f(v);
        t3.transform(v2);
        FloatVector3 q = new FloatVector3(VectorMath.difference(v, v2));
        AxisAngle4d a = AngleConverter.rotationBetween(this.rotation, t);
        if (this.shortestPath && Math.abs(a.getAngle()) > VectorMath.toRadians(0.01)) {
            this.inverseAngle(a);
        }
        return new Pair<>(a, q);
    }

    /**
     * Negating the axis and replacing the angle by 2π minus it gives the same end orientation
     * turned the other way round; for example, 300 degrees about n becomes 60 degrees about −n.
     * The AxisAngle4d passed in is changed in place.
     */
    private void inverseAngle(@NonNull AxisAngle4d a) {
        double sv = 6.283185307179586 - a.getAngle();
        a.set(-a.x, -a.y, -a.z, sv);
    }

    public void applyTransition(@NonNull Placement map, boolean b) {
        this.animating = b;
        Pair<AxisAngle4d, FloatVector3> p = this.computeRotation(map);
        AxisAngle4d a = p.getKey();
        FloatVector3 q = p.getValue();
        if (b) {
            // Duration in milliseconds is 1000 times the larger of the distance in units and the
            // angle in degrees divided by 30; for example, an offset of length 2 and a 90 degree
            // turn give max(2, 3) = 3, so 3000 ms. Without animation the previous duration is
            // kept.
            this.duration = (int)(1000.0 * Math.max(q.length() / 1.0, VectorMath.toDegrees(a.angle) / 30.0));
        }
        // The rotation axis becomes position, the angle in radians becomes speed, and the
        // translation offset becomes pivot, which renderTo later passes on.
        Vector3 dy = new Vector3(a.x, a.y, a.z);
        this.setPosition(new FloatVector3(dy));
        this.setSpeed(a.getAngle());
        this.setPivot(q);
    }

    public void applyAlternateTransition(@NonNull Placement transform, boolean animate) {
        this.animating = animate;
        Pair<AxisAngle4d, FloatVector3> p = this.computeAlternateRotation(transform);
        AxisAngle4d a = p.getKey();
        FloatVector3 q = p.getValue();
        if (animate) {
            this.duration = (int)(1000.0 * Math.max(q.length() / 1.0, VectorMath.toDegrees(a.angle) / 30.0));
        }
        Vector3 dy = new Vector3(a.x, a.y, a.z);
        this.setPosition(new FloatVector3(dy));
        this.setSpeed(a.getAngle());
        this.setPivot(q);
    }

    public void renderTo(@NonNull Attachment parent, Point3f anchor, int idx) {
        parent.addMotion(idx, this.pivot, this.speed, this.position, anchor, this.duration, "");
    }

    @Override
    public boolean toJson(JsonObjectBuilder builder) {
        // Both flags, shortestPath, duration and animating are always written; the rotation and
        // translation entries that follow depend on enabled and locked.
        builder.add(JSON_KEYS[5], this.isEnabled()).add(JSON_KEYS[8], this.isLocked()).add(JSON_KEYS[14], this.isShortestPath()).add(JSON_KEYS[11], this.getDuration()).add(JSON_KEYS[9], this.isAnimating());
        if (this.isEnabled()) {
            // The rotation is converted by CoordinateConverter before AngleConverter renders it as
            // text.
            String string = AngleConverter.toText(CoordinateConverter.exportRotation(this.getRotation()));
            builder.add(JSON_KEYS[1], string);
        }
        if (this.isLocked()) {
            builder.add(JSON_KEYS[13], Placement.toJsonArray(CoordinateConverter.exportPoint(this.getTranslation())));
        }
        return false;
    }

    public static JsonArray toJsonArray(Point3f point3f) {
        return Json.createArrayBuilder().add(point3f.x).add(point3f.y).add(point3f.z).build();
    }

    @Override
    public boolean fromJson(JsonObject json) {
        // The getBoolean and getInt calls of javax.json throw when a key is absent, so these five
        // entries are required, while rotation and translation are optional.
        this.enabled = json.getBoolean(JSON_KEYS[12]);
        this.locked = json.getBoolean(JSON_KEYS[10]);
        this.setShortestPath(json.getBoolean(JSON_KEYS[2]));
        this.setDuration(json.getInt(JSON_KEYS[3]));
        this.animating = json.getBoolean(JSON_KEYS[0]);
        if (json.containsKey(JSON_KEYS[15])) {
            Matrix4 matrix = AngleConverter.newMatrix();
            // The rotation text is split into lines, and each line is split on the separator held
            // in the key table and parsed as one matrix row.
            String[] jsonString = json.getJsonString(JSON_KEYS[15]).getString().split("\n");
            for (String t : jsonString) {
                AngleConverter.parseRow(t.split(JSON_KEYS[6]), matrix);
            }
            this.setRotation(CoordinateConverter.importRotation(matrix));
        }
        if (json.containsKey(JSON_KEYS[7])) {
            this.setTranslation(CoordinateConverter.importPoint(Placement.parseVector(json.getJsonArray(JSON_KEYS[7]))));
        }
        return false;
    }

    public static Point3f parseVector(JsonArray jsonArray) {
        // Exactly three numbers are accepted, read through BigDecimal and narrowed to float; any
        // other size throws IllegalArgumentException.
        if (jsonArray.size() == 3) {
            return new Point3f(jsonArray.getJsonNumber(0).bigDecimalValue().floatValue(), jsonArray.getJsonNumber(1).bigDecimalValue().floatValue(), jsonArray.getJsonNumber(2).bigDecimalValue().floatValue());
        }
        throw new IllegalArgumentException(JSON_KEYS[4]);
    }

    static {
        // The keys are stored encoded in two blocks of length-prefixed parts
        String[] keys = new String[16];
        int[] mask = {72, 104, 21, 42, 67, 36, 39};
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 22;
        int key = 33;
        boolean lastBlock = false;
        int pos = -1;
        // Each part is decoded by XORing every char with the block key combined with mask[index %
        // 7], cycling through seven mask entries. After a part, the char at the next position
        // gives the following part's length. When the first block runs out, the loop switches once
        // to the second block with its own key and first length, and stops when that one is used
        // up.
        while (true) {
            pos++;
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            keys[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            partLength = 9;
            key = 14;
            pos = -1;
        }
        JSON_KEYS = keys;
    }
}
