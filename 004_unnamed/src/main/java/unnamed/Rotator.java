package unnamed;

import annotations.NotNull;

import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Scratch;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class Rotator implements JsonSerializable {

    private Matrix2 orientation;
    private FloatPoint3 position;

    public static final int DEFAULT_STATE = 1;

    /** Whether the last move derived its duration from the motion */
    private boolean moving;

    /** Animation duration in milliseconds */
    private int duration = 0;

    /** Whether the orientation is part of the JSON form */
    private boolean complete;

    /** Whether the position is part of the JSON form */
    private boolean locked;

    /** Whether rotations are taken the long way round */
    private boolean enabled = false;

    /** Axis, angle and translation of the last computed move */
    private Scratch origin;
    private double scale;
    private Scratch target;
    public static final int ANGLE_DIVISOR = 30;

    public boolean isComplete() { return complete; }
    public void markComplete() { this.complete = true; }

    public boolean isLocked() { return locked; }
    public void markLocked() { this.locked = true; }

    public Rotator() {}
    public Rotator(JsonObject src) {
        readFrom(src);
    }

    /**
     * Sets the transform matrix for this state.
     *
     * @param mat the new transform matrix
     */
    public void setOrientation(@NotNull Matrix2 mat) {
        this.orientation = new Matrix2(mat);
    }

    /**
     * Returns the transform matrix for this state.
     *
     * @return the transform matrix
     */
    public Matrix2 getOrientation() {
        return this.orientation;
    }

    public FloatPoint3 getPosition() {
        return position;
    }
    public void setPosition(@NotNull FloatPoint3 position) {
        this.position = new FloatPoint3(position);
    }

    public void setOrigin(@NotNull Scratch origin) {
        this.origin = new Scratch(origin);
    }
    public void setScale(double scale) {
        this.scale = scale;
    }
    public void setTarget(@NotNull Scratch target) {
        this.target = new Scratch(target);
    }

    /**
     * Returns the animation duration in milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns whether the last move derived its duration from the motion.
     *
     * @return true if the duration was derived
     */
    public boolean isMoving() {
        return moving;
    }

    /**
     * Returns whether rotations are taken the long way round.
     *
     * @return true if enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether rotations are taken the long way round.
     *
     * @param enabled true to reverse rotations
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Calculates the rotation and translation to align this state with another.
     *
     * @param other the target state to rotate toward
     * @return Pair of axis-angle rotation and the translation of the other position
     */
    public Pair<AxisAngle4d, Scratch> computeRotationFrom(@NotNull Rotator other) {
        Matrix2 otherOri = other.getOrientation();
        if (otherOri == null) {
            otherOri = Matrices.identity();
        }
        // Calculate relative rotation matrix
        Matrix2 invertedMat = Matrices.invert(otherOri);

        Matrix2 temp = Matrices.multiply(new Matrix2[]{this.orientation, invertedMat});
        FloatPoint3 originalPos = other.getPosition();
        FloatPoint3 newPos =  new FloatPoint3(originalPos);
        temp.transform(newPos);
        Scratch transformVector = VectorMath.displacement(originalPos, newPos);
        AxisAngle4d rotation = Matrices.rotationBetween(otherOri, this.orientation);

        if (this.enabled) {
            if (Math.abs(rotation.getAngle()) > VectorMath.toRadians(0.01d)) {
                reverseAxisAngle(rotation);
            }
        }

        return new Pair<>(rotation, transformVector);
    }

    public Pair<AxisAngle4d, Scratch> computeRotationTo(@NotNull Rotator other) {
        Matrix2 dst = other.getOrientation();
        if (null == dst) dst = Matrices.identity();

        Matrix2 src = Matrices.invert(this.orientation);
        Matrix2 inter = Matrices.multiply(new Matrix2[]{dst, src});
        FloatPoint3 p = getPosition();
        FloatPoint3 p2 = new FloatPoint3(p);
        inter.transform(p2);
        Scratch tlate = VectorMath.displacement(p, p2);

        AxisAngle4d fwd = Matrices.rotationBetween(this.orientation, dst);

        if (this.enabled) {
            if (Math.abs(fwd.getAngle()) > VectorMath.toRadians(0.01d)) {
                reverseAxisAngle(fwd);
            }
        }

        return new Pair<>(fwd, tlate);
    }

    private void reverseAxisAngle(@NotNull AxisAngle4d value) {
        /** reverse axisAngle */
        double angle = 2d * Math.PI - value.getAngle();
        value.set(-value.x, -value.y, -value.z, angle);
    }

    /**
     * Animates transition from another state to this one.
     *
     * @param src the source state to transition from
     * @param locked whether to derive the duration from the motion
     */
    public void moveFrom(@NotNull Rotator src, boolean locked) {
        this.moving = locked;
        Pair<AxisAngle4d, Scratch> pair = computeRotationFrom(src);
        AxisAngle4d f = pair.getKey();
        Scratch t = pair.getValue();
        if (locked) {
            double factor1 = t.length() / 1;
            this.duration = (int) (1e3 * Math.max(factor1, VectorMath.toDegrees(f.angle) / (double) ANGLE_DIVISOR));
        }
        DoubleVector3 v = new DoubleVector3(f.x, f.y, f.z);
        setOrigin(new Scratch(v));
        setScale(f.getAngle());
        setTarget(t);
    }

    /**
     * Animates transition from this state to another.
     *
     * @param dst the target state to transition to
     * @param locked whether to derive the duration from the motion
     */
    public void moveTo(@NotNull Rotator dst, boolean locked) {
        this.moving = locked;
        Pair<AxisAngle4d, Scratch> pair = computeRotationTo(dst);
        AxisAngle4d f = pair.getKey();
        Scratch t = pair.getValue();
        if (locked) {
            double factor1 = t.length() / 1;
            this.duration = (int) (1e3 * Math.max(factor1, VectorMath.toDegrees(f.angle) / (double) ANGLE_DIVISOR));
        }
        DoubleVector3 v = new DoubleVector3(f.x, f.y, f.z);
        setOrigin(new Scratch(v));
        setScale(f.getAngle());
        setTarget(t);
    }

    /**
     * Adds the last computed move to the given route.
     *
     * @param ctx the route receiving the move
     * @param t the point passed along with the move
     * @param n the index passed to the route
     */
    public void render(@NotNull Route ctx, FloatPoint3 t, int n) {
        ctx.addMove(n, this.target, this.scale, this.origin, t, this.duration, "");
    }

    @Override
    public boolean writeTo(JsonObjectBuilder dst) {
        dst.add(keys[13], this.isComplete())
                .add(keys[7], this.isLocked())
                .add(keys[3], this.isEnabled())
                .add(keys[1], this.getDuration())
                .add(keys[6], this.isMoving());
        if (this.isComplete()) {
            String rotation = Matrices.format(CoordinateFactory.toExportMatrix(this.getOrientation()));
            dst.add(keys[14], rotation);
        }

        if (this.isLocked()) {
            final JsonArray value = toJsonArray(CoordinateFactory.toExportPoint(getPosition()));

            dst.add(keys[2], value);
        }

        return false;
    }
    public static JsonArray toJsonArray(FloatPoint3 p) {
        return Json.createArrayBuilder()
                .add(p.x).add(p.y).add(p.z)
                .build();
    }

    @Override
    public boolean readFrom(JsonObject src) {
        this.complete = src.getBoolean(keys[11]);
        this.locked = src.getBoolean(keys[12]);
        String s = RouteChain.getCurrentKey();
        setEnabled(src.getBoolean(keys[4]));
        setDuration(src.getInt(keys[15]));
        this.moving = src.getBoolean(keys[10]);
        if (src.containsKey(keys[5])) {
            Matrix2 localToWorldMatrix = Matrices.create();
            String string = src.getJsonString(keys[5]).getString();
            String[] rows = string.split("\n");
            int row = 0;
            // with a current key the first row is read before the bound is checked
            boolean checkBound = s == null;
            while (true) {
                if (checkBound) {
                    if (row >= rows.length) {
                        break;
                    }
                    checkBound = false;
                } else {
                    String[] components = rows[row].split(keys[0]);
                    Matrices.readRow(components, localToWorldMatrix);
                    row++;
                    checkBound = true;
                }
            }

            setOrientation(CoordinateFactory.fromExportMatrix(localToWorldMatrix));
        }

        if (src.containsKey(keys[9])) {
            JsonArray array = src.getJsonArray(keys[9]);
            FloatPoint3 value = parseVector(array);
            var point = CoordinateFactory.fromExportPoint(value);
            setPosition(point);
        }

        return false;
    }

    public static FloatPoint3 parseVector(JsonArray arr) {
        if (arr.size() != 3) throw new IllegalArgumentException(keys[8]);

        float x = arr.getJsonNumber(0).bigDecimalValue().floatValue();
        float y = arr.getJsonNumber(1).bigDecimalValue().floatValue();
        float z = arr.getJsonNumber(2).bigDecimalValue().floatValue();
        return new FloatPoint3(x, y, z);
    }

    private static final String[] keys;

    static {
        String[] keysArray = new String[16];
        int counter = 0;
        String keysString = "";
        int keysLength = keysString.length();
        char chunkSize = '\u0002';
        int idx = -1;
        int xorKey = 42;
        boolean secondPart = false;

        while (true) {
            idx++;
            char[] chars = keysString.substring(idx, idx + chunkSize).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 61;
                        break;
                    default:
                        key = 125;
                }

                chars[charIndex] = (char) (chars[charIndex] ^ (xorKey ^ key));
                charIndex++;
            } while (charIndex < chars.length);

            keysArray[counter++] = new String(chars).intern();
            if ((idx += chunkSize) < keysLength) {
                chunkSize = keysString.charAt(idx);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining keys come from a second encoded string
            keysString = "";
            keysLength = keysString.length();
            chunkSize = ' ';
            idx = -1;
            xorKey = 78;
            secondPart = true;
        }

        keys = keysArray;
    }
}
