package unnamed;

import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;

import annotations2.ParamMemberTarget;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class JointState implements JsonSerializable {

    private static final String[] keys;
    private Matrix rotation;
    private FloatPoint3 position;
    private FloatVector3 offset;
    private double weight;
    private FloatVector3 target;
    private int duration = 0;
    private boolean interpolated;
    private boolean looping = false;
    private boolean started;
    private boolean finished;
    public static final int VERSION = 1;
    public static final int DEFAULT_DURATION = 30;

    public boolean isStarted() { return this.started; }

    public void start() { this.started = true; }

    public boolean isFinished() { return this.finished; }

    public void finish() { this.finished = true; }

    public JointState() { }

    public JointState(JsonObject json) { this.readFrom(json); }

    public void setRotation(@ParamMemberTarget Matrix rotation) { this.rotation = new Matrix(rotation); }

    public Matrix getRotation() { return this.rotation; }

    public FloatPoint3 getPosition() { return this.position; }

    public void setPosition(@ParamMemberTarget FloatPoint3 position) { this.position = new FloatPoint3(position); }

    public void setOffset(@ParamMemberTarget FloatVector3 offset) { this.offset = new FloatVector3(offset); }

    public void setWeight(double weight) { this.weight = weight; }

    public void setTarget(@ParamMemberTarget FloatVector3 target) { this.target = new FloatVector3(target); }

    public int getDuration() { return this.duration; }

    public void setDuration(int duration) { this.duration = duration; }

    public boolean isInterpolated() { return this.interpolated; }

    public boolean isLooping() { return this.looping; }

    public void setLooping(boolean looping) { this.looping = looping; }

    public Pair<AxisAngle4d, FloatVector3> computeBlendFrom(@ParamMemberTarget JointState other) {
        Matrix otherRotation = other.getRotation();
        if (otherRotation == null) {
            otherRotation = Angles.identity();
        }

        Matrix inverse = Angles.invert(otherRotation);
        Matrix relative = Angles.multiply(new Matrix[]{this.rotation, inverse});
        FloatPoint3 start = other.getPosition();
        FloatPoint3 moved = new FloatPoint3(start);
        relative.transform(moved);
        FloatVector3 translation = new FloatVector3(VectorMath.difference(start, moved));
        AxisAngle4d angle = Angles.rotationBetween(otherRotation, this.rotation);
        if (this.looping && Math.abs(angle.getAngle()) > VectorMath.toRadians(0.01)) {
            this.invertAngle(angle);
        }

        return new Pair<AxisAngle4d, FloatVector3>(angle, translation);
    }

    public Pair<AxisAngle4d, FloatVector3> computeBlendTo(@ParamMemberTarget JointState other) {
        Matrix otherRotation = other.getRotation();
        if (otherRotation == null) {
            otherRotation = Angles.identity();
        }

        Matrix inverse = Angles.invert(this.rotation);
        Matrix relative = Angles.multiply(new Matrix[]{otherRotation, inverse});
        FloatPoint3 start = this.getPosition();
        FloatPoint3 moved = new FloatPoint3(start);
        relative.transform(moved);
        FloatVector3 translation = new FloatVector3(VectorMath.difference(start, moved));
        AxisAngle4d angle = Angles.rotationBetween(this.rotation, otherRotation);
        if (this.looping && Math.abs(angle.getAngle()) > VectorMath.toRadians(0.01)) {
            this.invertAngle(angle);
        }

        return new Pair<AxisAngle4d, FloatVector3>(angle, translation);
    }

    private void invertAngle(@ParamMemberTarget AxisAngle4d angle) {
        double remaining = 6.283185307179586 - angle.getAngle();
        angle.set(-angle.x, -angle.y, -angle.z, remaining);
    }

    public void startBlendFrom(@ParamMemberTarget JointState other, boolean interpolate) {
        this.interpolated = interpolate;
        Pair<AxisAngle4d, FloatVector3> blend = this.computeBlendFrom(other);
        AxisAngle4d angle = blend.getKey();
        FloatVector3 translation = blend.getValue();
        if (interpolate) {
            this.duration = (int)(1000.0 * Math.max(translation.length() / 1.0, VectorMath.toDegrees(angle.angle) / 30.0));
        }

        DoubleVector3 axis = new DoubleVector3(angle.x, angle.y, angle.z);
        this.setOffset(new FloatVector3(axis));
        this.setWeight(angle.getAngle());
        this.setTarget(translation);
    }

    public void startBlendTo(@ParamMemberTarget JointState other, boolean interpolate) {
        this.interpolated = interpolate;
        Pair<AxisAngle4d, FloatVector3> blend = this.computeBlendTo(other);
        AxisAngle4d angle = blend.getKey();
        FloatVector3 translation = blend.getValue();
        if (interpolate) {
            this.duration = (int)(1000.0 * Math.max(translation.length() / 1.0, VectorMath.toDegrees(angle.angle) / 30.0));
        }

        DoubleVector3 axis = new DoubleVector3(angle.x, angle.y, angle.z);
        this.setOffset(new FloatVector3(axis));
        this.setWeight(angle.getAngle());
        this.setTarget(translation);
    }

    public void applyToRenderer(@ParamMemberTarget Entry content, FloatPoint3 point, int index) {
        content.animate(index, this.target, this.weight, this.offset, point, this.duration, "");
    }

    @Override
    public boolean writeTo(JsonObjectBuilder builder) {
        String[] names = JointState.keys;
        builder.add(names[5], this.isStarted()).add(names[4], this.isFinished()).add(names[2], this.isLooping()).add(names[12], this.getDuration()).add(names[0], this.isInterpolated());
        if (this.isStarted()) {
            String text = Angles.toText(Coords.matrixToStorage(this.getRotation()));
            builder.add(names[11], text);
        }

        if (this.isFinished()) {
            builder.add(JointState.keys[13], toJsonArray(Coords.pointToStorage(this.getPosition())));
        }

        return false;
    }

    public static JsonArray toJsonArray(FloatPoint3 point) {
        JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
        arrayBuilder.add(point.x);
        arrayBuilder.add(point.y);
        arrayBuilder.add(point.z);
        return arrayBuilder.build();
    }

    @Override
    public boolean readFrom(JsonObject json) {
        String[] names = JointState.keys;
        this.started = json.getBoolean(names[7]);
        Settings3[] flags = MeasureChain.getFlags();
        this.finished = json.getBoolean(names[10]);
        this.setLooping(json.getBoolean(names[1]));
        this.setDuration(json.getInt(names[6]));
        this.interpolated = json.getBoolean(names[8]);
        if (json.containsKey(names[15])) {
            Matrix matrix = Angles.emptyMatrix();
            String[] rows = json.getJsonString(names[15]).getString().split("\n");

            // without flags the first row is read before any bounds check
            boolean skipCheck = flags == null;
            int row = 0;
            while (skipCheck || row < rows.length) {
                skipCheck = false;
                Angles.parseRow(rows[row].split(JointState.keys[9]), matrix);
                row++;
            }

            this.setRotation(Coords.matrixFromStorage(matrix));
        }

        String[] positionNames = JointState.keys;
        if (json.containsKey(positionNames[14])) {
            this.setPosition(Coords.pointFromStorage(parseVector(json.getJsonArray(positionNames[14]))));
        }

        return false;
    }

    public static FloatPoint3 parseVector(JsonArray array) {
        if (array.size() == 3) {
            return new FloatPoint3(
                array.getJsonNumber(0).bigDecimalValue().floatValue(),
                array.getJsonNumber(1).bigDecimalValue().floatValue(),
                array.getJsonNumber(2).bigDecimalValue().floatValue()
            );
        } else {
            throw new IllegalArgumentException(keys[3]);
        }
    }

    static {
        String[] decoded = new String[16];
        int count = 0;

        // Two encoded blobs; after the first chunk, each chunk is preceded by a char holding its length.
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int salt = 99;
        boolean secondBlob = false;
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 50;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (secondBlob) {
                break;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u000e';
                salt = 127;
                secondBlob = true;
                position = -1;
            }
        }

        keys = decoded;
    }
}
