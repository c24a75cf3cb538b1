package unnamed;

import geom.DataBundle;
import geom.Direction3f;
import geom.Point33;
import geom.Vector3;

import annotations.NotNull;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

/**
 * Describes a joint pose that can be read from and written to JSON
 * and passed on to an exporter.
 */
public class Joint implements JsonMatcher {
    private DataBundle offset;
    private Point33 position;
    private Direction3f pivot;
    private double weight;
    private Direction3f target;
    private int duration = 0;
    private boolean relative;
    private boolean shortestPath = false;
    private boolean enabled, finished;
    public static final int DEFAULT_WEIGHT = 1;
    public static final int SPEED_DIVISOR = 30;
    private static final String[] keys;

    static {
        String[] decoded = new String[16];
        int count = 0;
        // Two packed blocks of encoded chunks, each chunk preceded by its length
        String data = "";
        int length = data
                .length();
        int chunkLength = 2;
        int position = -1;
        int key = 124;
        boolean lastBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                length = data
                        .length();
                chunkLength = 9;
                position = -1;
                key = 90;
                lastBlock = true;
            }
        }
        keys = decoded;
    }

    /**
     * Undoes the XOR encoding of a stored string.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        this.enabled = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        this.finished = true;
    }


    /**
     * Creates an empty joint.
     */
    public Joint() {
    }

    /**
     * Creates a joint pre-filled with the data residing in
     * the parameter.
     *
     * @param o the JSON data object.
     */
    public Joint(JsonObject o) {
        matchesObject(o);
    }

    /**
     * @param s the offset matrix, copied
     */
    public void setOffset(@NotNull DataBundle s) {
        this.offset = new DataBundle(s);
    }

    public DataBundle getOffset() {
        return offset;
    }

    public Point33 getPosition() {
        return position;
    }

    public void setPosition(@NotNull Point33 translation) {
        this.position = new Point33(translation);
    }

    public void setPivot(@NotNull Direction3f p) {
        this.pivot = new Direction3f(p);
    }

    public void setWeight(double w) {
        this.weight = w;
    }

    public void setTarget(@NotNull Direction3f target) {
        this.target = new Direction3f(target);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int d) {
        this.duration = d;
    }

    public boolean isRelative() {
        return relative;
    }

    public boolean isShortestPath() {
        return shortestPath;
    }

    public void setShortestPath(boolean shortestPath) {
        this.shortestPath = shortestPath;
    }

    /**
     * Computes the rotation and displacement between this joint and the given
     * destination.
     *
     * @param destination the joint holding the destination offset and position.
     * @return the pair of the rotation and the displacement of the destination position.
     */
    public Pair<AxisAngle4d, Direction3f> computeDelta(@NotNull Joint destination) {
        // A missing destination offset counts as the identity.
        DataBundle base = destination.getOffset();
        if (base == null) base = MatrixUtil.identity();
        DataBundle baseInverse = MatrixUtil.invert(base);
        DataBundle transform = MatrixUtil.multiply(new DataBundle[]{offset, baseInverse});
        Point33 start = destination.getPosition();
        Point33 end = new Point33(start);
        transform.transform(end);
        Direction3f delta = new Direction3f(VectorMath.difference(start, end));

        AxisAngle4d turn = MatrixUtil.rotationBetween(base, offset);
        if (shortestPath && Math.abs(turn.getAngle()) > VectorMath.toRadians(0.01)) {
            invertRotation(turn);
        }
        return new Pair<>(turn, delta);
    }

    /**
     * Computes the rotation and displacement from the given joint's offset
     * back to this joint.
     */
    public Pair<AxisAngle4d, Direction3f> computeReverseDelta(@NotNull Joint destination) {
        DataBundle base = destination.getOffset();
        if (base == null) base = MatrixUtil.identity();
        DataBundle offsetInverse = MatrixUtil.invert(offset);
        DataBundle transform = MatrixUtil.multiply(new DataBundle[]{base, offsetInverse});
        Point33 start = getPosition();
        Point33 end = new Point33(start);
        transform.transform(end);
        Direction3f delta = new Direction3f(VectorMath.difference(start, end));
        AxisAngle4d turn = MatrixUtil.rotationBetween(offset, base);
        if (shortestPath && Math.abs(turn.getAngle()) > VectorMath.toRadians(0.01)) {
            invertRotation(turn);
        }
        return new Pair<>(turn, delta);
    }

    private void invertRotation(@NotNull AxisAngle4d turn) {
        // Same orientation, reached by turning the other way around the flipped axis.
        double angle = 2 * Math.PI - turn.getAngle();
        turn.set(-turn.x, -turn.y, -turn.z, angle);
    }

    /**
     * Sets the pivot, weight and target towards the given joint.
     *
     * @param destination the destination joint.
     * @param absolute    stored as the relative flag; when set, the duration is computed too.
     */
    public void moveTo(@NotNull Joint destination, boolean absolute) {
        this.relative = absolute;
        Pair<AxisAngle4d, Direction3f> delta = computeDelta(destination);
        AxisAngle4d turn = delta.getKey();
        Direction3f extraMovement = delta.getValue();
        if (relative) {
            duration = (int) (1000.0 * Math.max(extraMovement.length() / 1.0,
                    VectorMath.toDegrees(turn.angle) / SPEED_DIVISOR));
        }

        Vector3 axis = new Vector3(turn.x, turn.y, turn.z);
        setPivot(new Direction3f(axis));
        setWeight(turn.getAngle());
        setTarget(extraMovement);
    }

    /**
     * Sets the pivot, weight and target from the given joint.
     *
     * @param destination the source joint.
     */
    public void moveFrom(@NotNull Joint destination, boolean incremental) {
        this.relative = incremental;
        Pair<AxisAngle4d, Direction3f> delta = computeReverseDelta(destination);
        AxisAngle4d turn = delta.getKey();
        Direction3f extraMovement = delta.getValue();
        if (relative) {
            duration = (int) (1000.0 * Math.max(extraMovement.length() / 1.0,
                    VectorMath.toDegrees(turn.angle) / SPEED_DIVISOR));
        }

        Vector3 axis = new Vector3(turn.x, turn.y, turn.z);
        this.setPivot(new Direction3f(axis));
        this.setWeight(turn.getAngle());
        this.setTarget(extraMovement);
    }

    /**
     * Passes this pose to the exporter.
     *
     * @param stream the exporter receiving the pose
     * @param frame  the frame at which to place this pose
     */
    public void paint(@NotNull Exporter2 stream, Point33 origin, int frame) {
        stream.addPose(frame, target, weight, pivot, origin, duration, "");
    }

    @Override
    public boolean matchesBuilder(JsonObjectBuilder b) {
        b.add(keys[13], isEnabled())
                .add(keys[4], isFinished())
                .add(keys[1], isShortestPath())
                .add(keys[8], getDuration())
                .add(keys[10], isRelative());
        if (isEnabled()) {
            String matrixText = MatrixUtil.toText(GeometryUtils.toStoredMatrix(getOffset()));
            b.add(keys[5], matrixText);
        }
        if (isFinished()) {
            b.add(keys[11], vectorToJson(GeometryUtils.toStoredPoint(getPosition())));
        }
        return false;
    }

    public static JsonArray vectorToJson(Point33 t) {
        return Json.createArrayBuilder().add(t.x).add(t.y).add(t.z).build();
    }

    @Override
    public boolean matchesObject(JsonObject o) {
        enabled = o.getBoolean(keys[15]);
        finished = o.getBoolean(keys[9]);
        setShortestPath(o.getBoolean(keys[14]));
        setDuration(o.getInt(keys[7]));
        relative = o.getBoolean(keys[2]);

        if (o.containsKey(keys[3])) {
            DataBundle s = MatrixUtil.newMatrix();
            String[] values = o.getJsonString(keys[3]).getString().split("\n");
            for (String row : values) {
                MatrixUtil.parseRow(row.split(keys[0]), s);
            }
            setOffset(GeometryUtils.fromStoredMatrix(s));
        }
        if (o.containsKey(keys[6])) {
            setPosition(GeometryUtils.fromStoredPoint(jsonToVector(o.getJsonArray(keys[6]))));
        }
        return false;
    }

    public static Point33 jsonToVector(JsonArray array) {
        if (array.size() == 3) return new Point33(
                array.getJsonNumber(0).bigDecimalValue().floatValue(),
                array.getJsonNumber(1).bigDecimalValue().floatValue(),
                array.getJsonNumber(2).bigDecimalValue().floatValue()
        );
        throw new IllegalArgumentException(keys[12]);
    }
}
