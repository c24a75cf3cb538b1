/*
 * Loads a point cloud from a file and turns it into Java 3D point shapes. A load call opens the
 * file through ControlFlags, and buildPoints fills the arrays once, keeping at most maxPoints
 * points and sending every divisor-th point to a pickable near set that fits in chunkSize, the
 * rest to a non-pickable set. transform() hands both sets by reference to PointArrays under a
 * TransformGroup from the current project and puts them in the message's branch group.
 * getTransformedPoints and getAllTransformedPoints copy stored points out as Coordinates, through
 * the matrix when it is not the identity. Reader input, ensureLoaded and createParser throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

import geometry.Coordinate;
import geometry.Matrix4;

public class PointCloudLoader extends BaseSceneLoader implements Interceptor {
    /**
     * Upper bound for the pickable subset; buildPoints raises its divisor until min/divisor is at
     * most this size.
     */
    private static final int DEFAULT_CHUNK_SIZE = 2_000_000;
    /**
     * Cap on how many points are kept; larger files are read with a stride so the kept points
     * spread over the whole file.
     */
    private static final int DEFAULT_MAX_POINTS = 40_000_000;
    /**
     * Number of points in the pickable arrays; the inherited mode holds the total kept, so mode -
     * nearCount is the size of the other set.
     */
    private int nearCount;
    /**
     * One appearance shared by every loader and shape; ALLOW_SIZE_WRITE lets setPointSize2 change
     * the size after the appearance is live.
     */
    private static final ShaderAppearance pointAppearance;
    private ControlFlags sceneSource;
    private float[] pointCoords;
    private byte[] pointColors;
    private float[] nearCoords;
    private byte[] nearColors;
    private int maxPoints;
    private int chunkSize;

    static {
        pointAppearance = new ShaderAppearance();
        PointAttributes attributes = new PointAttributes();
        attributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
        attributes.setPointSize(3.5F);
        pointAppearance.setPointAttributes(attributes);
    }

    public static void setPointSize2(double size) {
        pointAppearance.getPointAttributes().setPointSize((float) size);
    }

    public PointCloudLoader() {
        this(DEFAULT_CHUNK_SIZE, DEFAULT_MAX_POINTS);
    }

    public PointCloudLoader(int chunkSize, int maxPoints) {
        this.chunkSize = chunkSize;
        this.maxPoints = maxPoints;
    }

    @Override
    public Scene load(String filePath) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        // Returns null; the points are read later through transform and the getters rather than
        // from a Scene.
        loadFile2(PathFactory.fileFromString(filePath));
        return null;
    }

    @Override
    public Scene load(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        // Only the URL's file part is used, as a local path.
        loadFile2(PathFactory.fileFromString(url.getFile()));
        return null;
    }

    @Override
    public Scene load(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void ensureLoaded(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] readBytes(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        loadFile2(PathFactory.wrapFile(file));
        return null;
    }

    @Override
    public Node3 createParser() {
        throw new UnsupportedOperationException();
    }

    private void loadFile2(File file) {
        // sceneSource is replaced on each call, but buildPoints keeps the earlier arrays once
        // pointCoords is set, so a second file on the same loader only changes the source.
        this.sceneSource = ControlFlags.open(file, true);
        this.buildPoints();
    }

    private void buildPoints() {
        assert this.sceneSource != null;

        if (this.pointCoords == null) {
            SpriteLayer sprites = this.sceneSource.getLayer();
            long count = sprites.getSize();
            // min is the number of points kept and totalChunks the stride; 100M points with a 40M
            // cap gives ceil(2.5) = 3, taking every third sample.
            long min = Math.min((long) this.maxPoints, count);
            int totalChunks = (int) Math.ceil((float) count / (float) this.maxPoints);

            int divisor;
            // Smallest divisor with min/divisor not above chunkSize; 40M kept with a 2M chunk size
            // stops at divisor 20.
            for (divisor = 1; (float) min / (float) divisor > this.chunkSize; ++divisor) {
            }

            // With min 40M and divisor 20 this gives 2M pickable points and 38M others.
            long nearTotal = (long) ((int) ((float) min / (float) divisor));
            long farCount = min - nearTotal;
            int processed = 0;
            int farIndex = 0;
            int nearIndex = 0;
            int batchSize = 1000;
            // Each point takes three consecutive floats (x, y, z) and three consecutive colour
            // bytes.
            this.nearCoords = new float[(int) (3L * nearTotal)];
            this.nearColors = new byte[(int) (3L * nearTotal)];
            this.pointCoords = new float[(int) (3L * farCount)];
            this.pointColors = new byte[(int) (3L * farCount)];
            // Absolute put calls write through these wrappers into the arrays themselves, which
            // transform later hands to Java 3D by reference.
            FloatBuffer buffer = FloatBuffer.wrap(this.pointCoords);
            ByteBuffer buffer1 = ByteBuffer.wrap(this.pointColors);
            FloatBuffer buffer2 = FloatBuffer.wrap(this.nearCoords);
            ByteBuffer buffer3 = ByteBuffer.wrap(this.nearColors);

            try {
                int sampleIndex = 0;
                // Rows come in batches of up to 1000; v.cursor is how many rows the current batch
                // holds.
                Iterator iterator = sprites.iterate(batchSize);

                points:
                while (iterator.hasNext()) {
                    ValueTable v = (ValueTable) iterator.next();

                    // sampleIndex steps by the stride through the batch, and the modulo after it
                    // carries the overshoot on; with cursor 1000 and stride 3 it ends at 1002 and
                    // the next batch starts at 2.
                    while (sampleIndex < v.cursor) {
                        // Stops reading all batches once min points are stored.
                        if (processed >= min) {
                            break points;
                        }

                        float floatValue = v.valueAt(sampleIndex, sprites.indexA).floatValue();
                        float floatValue1 = v.valueAt(sampleIndex, sprites.indexB).floatValue();
                        float floatValue2 = v.valueAt(sampleIndex, sprites.indexC).floatValue();
                        // every divisor-th point goes to the pickable set
                        boolean isNear = processed % divisor == 0;
                        FloatBuffer coordBuf = isNear ? buffer2 : buffer;
                        ByteBuffer colorBuf = isNear ? buffer3 : buffer1;
                        // Near and other points keep separate running indices, so each array fills
                        // densely from its start.
                        int index = isNear ? nearIndex++ : farIndex++;
                        coordBuf.put(3 * index + 0, floatValue);
                        coordBuf.put(3 * index + 1, floatValue1);
                        coordBuf.put(3 * index + 2, floatValue2);
                        // Colour bytes come from the speed, tint and alpha columns, stored as red,
                        // green and blue.
                        colorBuf.put(3 * index + 0, v.valueAt(sampleIndex, sprites.speedIndex).byteValue());
                        colorBuf.put(3 * index + 1, v.valueAt(sampleIndex, sprites.tintIndex).byteValue());
                        colorBuf.put(3 * index + 2, v.valueAt(sampleIndex, sprites.alphaIndex).byteValue());
                        sampleIndex += totalChunks;
                        ++processed;
                    }

                    sampleIndex %= v.cursor;
                }
            } catch (Throwable e) {
                String s = Log.stackTrace(e);
                Log.logger.error(s);
            }

            // mode is the kept-point total used by transform and getAllTransformedPoints.
            this.mode = (int) min;
            this.nearCount = (int) nearTotal;
            sprites.hasFrameRange();
        }
    }

    @Override
    public Message2 transform(Message2 message, AppContext4 context, Options2 options) {
        BranchGroup branch = message.branchGroup;
        // Clears earlier content so repeated transforms do not stack shapes.
        branch.removeAllChildren();
        Project2 project = AppContext3.getCurrent().getProject();
        TransformGroup group = new TransformGroup();

        Log.logger.error(tag);

        // Both shapes share the one project transform.
        Matrix4 matrix = ClashContext.computeTransform(project, true);
        Transform3D transform = new Transform3D(matrix);
        group.setTransform(transform);
        // 133 is COORDINATES (1) | COLOR_3 (4) | BY_REFERENCE (128): xyz with RGB colour, using
        // the arrays in place.
        int vertexFormat = 133;

        // The non-pickable shape is built only when some points fell outside the near set, never
        // when divisor is 1.
        if (this.mode > this.nearCount) {
            PointArray farArray = new PointArray(this.mode - this.nearCount, vertexFormat, 0, null, 0, null);
            farArray.setCoordRefFloat(this.pointCoords);
            farArray.setColorRefByte(this.pointColors);
            Shape3D farShape = new Shape3D(farArray, pointAppearance);
            farShape.setPickable(false);
            group.addChild(farShape);
        }

        // The pickable shape is always added, even when it has zero points.
        PointArray nearArray = new PointArray(this.nearCount, vertexFormat, 0, null, 0, null);
        nearArray.setCoordRefFloat(this.nearCoords);
        nearArray.setColorRefByte(this.nearColors);
        Shape3D nearShape = new Shape3D(nearArray, pointAppearance);
        nearShape.setPickable(true);
        group.addChild(nearShape);
        branch.addChild(group);
        message.result = this.sceneSource.getRoot().getName();
        return message;
    }

    public ArrayList<Coordinate> getTransformedPoints(Matrix4 matrix) {
        // Holds the near points only, sized to nearCount.
        ArrayList<Coordinate> farCoords = new ArrayList<>(this.nearCount);
        Matrix4 identity = new Matrix4();
        identity.setIdentity();
        // The matrix is applied only when it is not the identity, which skips the per-point
        // multiply.
        boolean hasTransform = !identity.equals(matrix);

        for (int i = 0; i < this.nearCount; ++i) {
            int base = 3 * i;
            Coordinate point = CoordinateFactory.create(
                    this.nearCoords[base + 0],
                    this.nearCoords[base + 1],
                    this.nearCoords[base + 2]);
            if (hasTransform) {
                matrix.transform(point);
            }

            farCoords.add(point);
        }

        return farCoords;
    }

    public ArrayList<Coordinate> getAllTransformedPoints(Matrix4 matrix) {
        ArrayList<Coordinate> origNearCoords =
                this.getTransformedPoints(matrix);
        // The result lists the near points first, then the others, up to mode in total; this is
        // not file order.
        origNearCoords.ensureCapacity(this.mode);
        Matrix4 identity = new Matrix4();
        identity.setIdentity();
        boolean hasTransform = !identity.equals(matrix);

        // Runs mode - nearCount times, the filled length of pointCoords.
        for (int i = 0; i < this.mode - this.nearCount; ++i) {
            int base = 3 * i;
            Coordinate point = CoordinateFactory.create(
                    this.pointCoords[base + 0],
                    this.pointCoords[base + 1],
                    this.pointCoords[base + 2]);
            if (hasTransform) {
                matrix.transform(point);
            }

            origNearCoords.add(point);
        }

        return origNearCoords;
    }

    private static int[] flags;

    private static final String tag;

    public static void setFlags(int[] value) {
        flags = value;
    }

    public static int[] getGuardFlags() {
        return flags;
    }

    static {
        // flags is created only if unset, as a one-element array; setFlags may replace it later.
        if (getGuardFlags() == null)
        {
            int[] newFlags = new int[1];
            setFlags(newFlags);
        }
        // Builds tag by XORing each char with 20 and a key cycling through seven values; transform
        // logs it at error level.
        char[] chars = ""
                .toCharArray();
        for (int n = chars.length, i = 0; n > i; i++)
        {
            int key = switch (i % 7)
            {
                case 0 -> 70;
                case 1 -> 60;
                case 2 -> 39;
                case 3 -> 74;
                case 4 -> 7;
                case 5 -> 4;
                default -> 99;
            };
            chars[i] = ((char)(chars[i] ^ key ^ 20));
        }
        String string = new String(chars);
        tag = string.intern();
    }
}
