/*
 * Renders point clouds through OpenCL kernels and runs helper kernels for masks and image
 * blending. prepare() must run first. It stores the view transform, finds the main kernel,
 * computes the focal length and allocates the sample, state and matrix buffers that later calls
 * share. renderLayer() builds a sampling histogram and walks each layer node. Points are packed
 * into the sample byte buffer, and each time it fills, the main kernel is launched through
 * runKernel(). renderMask(), blendImages() and convertImageToMask() run their own kernels over the
 * same shared buffers. Subclasses supply the source context, the pass choice and the completion
 * flag.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.filters.PatchManager;
import app.filters.PatchMode;
import app.oblevo.ClBufferWrapper;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import app.core.FloatImage;

import geometry.DataBundle;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

import app.opencl.ClBuffer;
import app.opencl.ClContext;
import app.opencl.ClException;
import app.opencl.ClKernel;
import app.opencl.ClConstants;

public abstract class RenderPipeline
{

    /**
     * Channel count passed to the mask kernel in convertImageToMask.
     */
    private static final int CHANNELS = 3;

    /**
     * Lower threshold passed, with EDGE_HIGH, as the two float arguments that close the mask
     * kernel's argument list.
     */
    @SuppressWarnings({"MagicNumber", "WeakerAccess"})
    private static final float EDGE_LOW = 0.5f;

    @SuppressWarnings({"MagicNumber", "WeakerAccess"})
    private static final float EDGE_HIGH = 0.9f;

    /**
     * Composed last in every matrix upload, after node and config matrices; it may be null.
     */
    @Nullable
    private Transform viewTransform;

    /**
     * Set by updateFocalLength from the depth image width, then divided by the current mode's
     * scale factor when a mode is set.
     */
    private double focalLength;

    /**
     * Starts at -10 until setupLayer or setPass changes it. It is passed to the main and blend
     * kernels, and blendImages requires it to be -1 exactly when isComplete() is true.
     */
    private int pass = -10;

    /**
     * In this class only renderMask allocates it, as one float per pixel. runKernel and
     * blendImages refuse to run while it is null.
     */
    protected ClBuffer<FloatBuffer> accumBuffer;

    /**
     * Allocated by prepare() with 28 bytes per depth pixel, read-write for the device.
     */
    protected ClBuffer<ByteBuffer> stateBuffer;

    /**
     * Holds 20-byte sample records written on the host by putVertex; prepare() sizes it to a whole
     * number of work groups.
     */
    protected ClBuffer<ByteBuffer> sampleBuffer;

    /**
     * Receives the composed matrix in uploadBuffers; workBuffer receives a copy of the same
     * matrix.
     */
    protected ClBuffer<FloatBuffer> inputBuffer;

    protected ClBuffer<FloatBuffer> workBuffer;

    /**
     * Passed to the main kernel and used in prepare() to round the sample capacity to whole
     * groups.
     */
    @SuppressWarnings("MagicNumber")
    protected int workGroupSize = 16;

    /**
     * Taken from the patch manager's result count in setupLayer; runKernel rejects a negative
     * value.
     */
    private int iterationCount = 0;

    @NotNull
    private final ClContext context;

    /**
     * Found by prepare(); while it is null renderLayer resets the context and returns
     * COMPILE_FAILED.
     */
    protected ClKernel kernel;

    @NotNull
    private final PatchManager settings;

    /**
     * Number of histogram bins, and the per-layer sample multiplier for every cull mode except
     * EYE_BASED, which uses 4.
     */
    private static final int SAMPLE_COUNT = 50;

    /**
     * Message table filled once by the static block and indexed by every log and error call in
     * this class.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        // Slots are filled in order by count; the table has room for 144 entries.
        String[] table = new String[144];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first segment; each later segment's length is read from the char that
        // precedes it.
        int segmentLength = '"';
        int key = 56;
        int offset = -1;
        boolean lastBlock = false;

        while (true) {
            offset++;
            // offset was pre-incremented past the length char, so this takes exactly segmentLength
            // chars.
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;

            do {
                int mask;

                // Each char is XORed with the block key combined with one of seven masks chosen by
                // its position modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 64;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interned so that equal entries share one String instance.
            table[count++] = new String(chars).intern();
            offset += segmentLength;

            // The char just after a segment gives the next segment's length; past the end, the
            // block is finished.
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }

            // After the second block the loop stops; after the first, it restarts on the second
            // block with a new key and initial length.
            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = data.length();
            segmentLength = '#';
            key = 118;
            offset = -1;
            lastBlock = true;
        }

        // Assigned only after both blocks are processed, so the final field never holds a partial
        // table.
        STRINGS = table;
    }

    public ClContext getContext()
    {
        return context;
    }

    public PatchManager getSettings()
    {
        return settings;
    }

    // the patch manager's buffers as this context's buffers (same device buffer, this context's queue)
    @SuppressWarnings("unchecked")
    private <T extends Buffer> ClBuffer<T> clBuffer(ClBufferWrapper<?> buffer)
    {
        // Builds a new ClBuffer wrapper on each call around the patch manager's CLBuffer, bound to
        // this context's queue; a null wrapper gives null.
        return buffer == null ? null : new ClBuffer<>((CLBuffer<T>) buffer.getCLBuffer(), getContext().getQueue());
    }

    public double getFocalLength()
    {
        return focalLength;
    }

    @Nullable
    public Transform getViewTransform()
    {
        return viewTransform;
    }

    public void setViewTransform(@Nullable Transform viewTransform)
    {
        this.viewTransform = viewTransform;
    }

    public int getPass()
    {
        return pass;
    }

    public void setPass(int pass)
    {
        this.pass = pass;
    }

    /**
     * getLayers returns this list itself, so callers can change it.
     */
    protected List<KernelRequest> layers = new ArrayList<>();

    public List<KernelRequest> getLayers()
    {
        return layers;
    }

    /**
     * Both lookups go through requireNonNull, so construction fails with NullPointerException if
     * either returns null.
     */
    protected RenderPipeline() {
        context = Objects.requireNonNull(ClContext.create());
        settings = Objects.requireNonNull(PatchManager.getInstance());
    }

    protected void releaseAll() {
        releaseBuffers();
    }

    /**
     * Each field takes whatever release returns. The sample buffer goes through
     * releaseSampleBuffer so a subclass can hook or reuse that step.
     */
    protected void releaseBuffers() {
        inputBuffer = getContext().release(inputBuffer);
        workBuffer = getContext().release(workBuffer);
        releaseSampleBuffer();
        stateBuffer = getContext().release(stateBuffer);
        accumBuffer = getContext().release(accumBuffer);
    }

    protected void releaseSampleBuffer() {
        sampleBuffer = getContext().release(sampleBuffer);
    }

    @NotNull
    protected RenderResult prepare(@Nullable Transform transform, @NotNull RenderResult input) {
        setViewTransform(transform);

        // In debug mode the queue is drained first, so pending device work cannot mix with the
        // state logged next.
        if (ClContext.isDebugEnabled()) {
            getContext().finish();
        }

        Log.logger.error(STRINGS[32] + CollectionUtil.describe(getContext().getDeviceHandle()));

        CLProgram prog = getContext().findProgram(STRINGS[58]);

        if (Objects.isNull(prog)) {
            Log.logger.error(STRINGS[130]);
            return RenderResult.ofCode(Context3.COMPILE_FAILED);
        }

        kernel = getContext().findKernel(STRINGS[52]);

        if (Objects.isNull(kernel)) {
            Log.logger.error(STRINGS[92]);
            return RenderResult.ofCode(Context3.COMPILE_FAILED);
        }

        // Buffers are prepared before the current mode, and either failing aborts setup before any
        // allocation here.
        if (!getSettings().prepareBuffers()) {
            return RenderResult.ofCode(Context3.CREATE_BUFFERS);
        }

        if (!getSettings().prepareMode(getSettings().getMode())) {
            return RenderResult.ofCode(Context3.CREATE_BUFFERS);
        }

        BufferedImage depth = input.depth();

        if (Objects.isNull(depth)) {
            Log.logger.error(STRINGS[19]);
            return RenderResult.ofCode(Context3.UNPREPARED);
        }

        // Uses the depth image's width as the pixel count across the full 2π view; see
        // computeTangentScale.
        updateFocalLength(depth.getWidth());

        int width = depth.getWidth();
        int height = depth.getHeight();

        int pixels = width * height;

        // Catches a zero width or height, and a width × height product that wraps negative.
        if (pixels <= 0) {
            Log.logger.error(STRINGS[86]);
            return RenderResult.ofCode(Context3.UNPREPARED);
        }

        // cap the size of a single allocation

        int maxItems = (int) Math.min(getContext().
                                              getDevice().
                                              getMaxMemAllocSize() / 4.0f
                , 2.6786182E8f);
        // 20 bytes per sample
        int partCount = maxItems / 20;
        // Worked example: a 400,000,000-byte allocation limit gives maxItems 100,000,000,
        // partCount 5,000,000 and, with workGroupSize 16, fpItems 312,500 before computeWorkGroups
        // adjusts it.
        int fpItems = partCount / workGroupSize;

        fpItems = getContext().computeWorkGroups(kernel, fpItems);
        // Rebuilt from the adjusted group count so the sample buffer holds a whole number of work
        // groups of records.
        partCount = workGroupSize * fpItems;

        try {
            // Samples are read-only for the device because the host fills them. The state buffer
            // needs 28 bytes for each depth pixel.
            sampleBuffer = (ClBuffer<ByteBuffer>) getContext().createBuffer(partCount,
                    20,
                    CLMemory.Mem.READ_ONLY);
            stateBuffer = (ClBuffer<ByteBuffer>) getContext().createBuffer(pixels,
                    28,
                    CLMemory.Mem.READ_WRITE);
            Log.logger.debug(STRINGS[82] + CollectionUtil.describe(getContext().getDeviceHandle()));
        } catch (Exception ex) {
            // Logs every size used above so a failed allocation can be matched to the device
            // limit.
            Log.logger.error(STRINGS[111] + ex.getMessage() + STRINGS[120] + pixels + STRINGS[102] + maxItems + STRINGS[85] + partCount + STRINGS[100] + fpItems);
            Log.logger.error(Log.stackTraceOf(ex));

            return RenderResult.ofCode(Context3.CREATE_BUFFERS);
        }

        try {
            // Created without contents; uploadBuffers writes the matrices into both buffers before
            // each node is rendered.
            inputBuffer = getContext().createDataBuffer((DataBundle) null);
            workBuffer = getContext().createDataBuffer((DataBundle) null);
        } catch (ClException clEx) {
            Log.logger.error(STRINGS[93] + clEx.getMessage() + STRINGS[129]);
            Log.logger.error(Log.stackTraceOf(clEx));
            return RenderResult.ofCode(Context3.CREATE_BUFFERS);
        }

        // On abort the buffers just allocated stay in place; only renderNodes failures call
        // releaseBuffers.
        if (getSettings().isAborted()) {
            return RenderResult.ofCode(Context3.ABORT);
        }

        return input.withCode(Context3.SUCCESS);
    }

    private Context3 processNode(LayerModel node) {
        // Composes the node's own transform with its config matrix and the view transform.
        return processWithTransform(node.getConfig(), node.getTransform());
    }

    private Context3 processWithTransform(Config2 config, Transform transform) {
        // Order matters to MatrixUtil.compose: node transform first, then the config matrix, then
        // the view transform.
        return uploadBuffers(new DataBundle(MatrixUtil.compose(new Transform[]{transform,
                config.getMatrix(false), getViewTransform()})));
    }

    // the camera pass: the request carries a status, not a work transform (GUESS: the 001 twin composes
    // request.getWorkSize() there), so only the config's matrix and the view's are composed
    private Context3 processWithTransform(Config2 config, int status) {
        return uploadBuffers(new DataBundle(MatrixUtil.compose(new Transform[]{config.getMatrix(false),
                getViewTransform()})));
    }

    /**
     * Writes the matrix to inputBuffer and a copy from MatrixUtil.copy to workBuffer, then
     * verifies both. Any exception, including a failed verification, is logged with the matrices
     * and handles and mapped to CREATE_BUFFERS.
     */
    private Context3 uploadBuffers(DataBundle matrix) {
        // Declared outside the try so the log line can still show it, as null if copying failed.
        DataBundle invMatrix = null;

        try {
            invMatrix = MatrixUtil.copy(matrix);
            getContext().write(inputBuffer, matrix);
            getContext().write(workBuffer, invMatrix);

            if (!getContext().verify(inputBuffer, false)) {
                // Thrown only to reach the shared catch below, so the caller sees CREATE_BUFFERS
                // rather than EXCEPTION.
                throw new ContextException(STRINGS[109], Context3.EXCEPTION);
            }

            if (!getContext().verify(workBuffer, false)) {
                throw new ContextException(STRINGS[56], Context3.EXCEPTION);
            }

        } catch (Exception ex) {
            Log.logger.error(STRINGS[15] + ex.getMessage() + STRINGS[28] + getViewTransform() + STRINGS[76] + invMatrix + STRINGS[4] + inputBuffer + STRINGS[67] + workBuffer);
            Log.logger.error(Log.stackTraceOf(ex));
            return Context3.CREATE_BUFFERS;
        }

        return Context3.SUCCESS;
    }

    @SuppressWarnings("MagicNumber")
    public static float computeTangentScale(int pixels) {
        double fieldOfView = 2.0 * Math.PI;
        double halfAngle = fieldOfView / (double) pixels / 2.0;
        return (float) (2.0 * Math.tan(halfAngle));
    }

    /**
     * Stores and returns the tangent scale. With a mode set, it is divided by that mode's scale
     * factor, so a factor of 2 turns 0.0062832 into 0.0031416.
     */
    public double updateFocalLength(int pixels) {
        focalLength = computeTangentScale(pixels);

        PatchMode demo = getSettings().getMode();

        if (demo != null) {
            focalLength = getFocalLength() / getSettings().getModeSettings(demo).getScaleFactor();
        }

        return getFocalLength();
    }

    @SuppressWarnings("MagicNumber")
    protected static Picker2 createProjector(Shape shape,
                                             Point32 focus,
                                             double focalLength) {
        Checks[] checks = Settings2.getGuards();

        if (shape instanceof Item3) {
            Item3 item3 = (Item3) shape;

            BoundingBox transform = item3.getBox();

            if (!BoundingBox.isValid(transform)) {
                return null;
            }

            Point32 center = transform.getCenter();
            Transform holderMatrix = item3.getHolder().getMatrix(false);
            // The holder matrix is applied to a new Point32 built from the centre.
            Point32 centerXf = new Point32(center);

            if (holderMatrix != null) {
                holderMatrix.transform(centerXf);
            }

            Vector3 evec = ViewMath.direction(focus, centerXf);

            Transform view = ViewMath.lookAt(focus, ViewMath.origin(), evec);
            Point3 spans = new Point3();
            geometry.Geometry2[] corners = transform.getCorners();
            int items = corners.length;
            // Pattern used in every loop here: a non-null guard array forces one pass before the
            // loop condition is tested.
            boolean skipCheck = checks != null;

            for (int cornerNum = 0; skipCheck || cornerNum < items; cornerNum++) {
                skipCheck = false;
                geometry.Geometry2 corner = corners[cornerNum];

                if (null != holderMatrix) {
                    // Each corner from getCorners goes through the holder matrix, then the view,
                    // before its angles are taken.
                    holderMatrix.transform(corner);
                }

                view.transform(corner);

                Vector3 side = new Vector3(corner);

                side.normalize();

                // The view looks down negative z, so z at or above zero means the corner is not in
                // front of the eye and no frustum can enclose the box.
                if (corner.z >= 0.0f) {
                    Log.logger.error(STRINGS[141]);
                    return new PinholeCamera(focus,
                            null, focalLength);
                }

                // Horizontal and vertical angles off the view axis. For example, a unit direction
                // of (0.5, 0, -0.866) gives atan2(0.5, 0.866) = 0.5236 rad, that is 30°, and adds
                // a 60° horizontal span.
                Point3 offset = new Point3(Math.atan2(side.x, -side.z),
                        Math.atan2(side.y, -side.z));
                // Spans are doubled because the frustum is symmetric about the view axis, so it
                // must cover the largest offset on either side.
                spans.x = Math.max(spans.x, 2.0 * Math.abs(offset.x));

                // bound to 180 degrees

                spans.y = Math.max(spans.y, Math.min(Math.PI, 2.0 * Math.abs(offset.y)));
            }

            // 0.9π is 162°; the frustum is built only when neither full span exceeds it. Otherwise
            // a pinhole camera is used.
            if (!(spans.x > 0.9 * Math.PI)
                    && !(spans.y > 0.9 * Math.PI)) {

                Log.logger.debug(String.format(STRINGS[135],
                        spans.x * 180.0 / Math.PI, spans.y * 180.0 / Math.PI));
                // Half of each span becomes the frustum's half-angle, with fixed near and far
                // distances of 0.1 and 600.
                FrustumShape projector = new FrustumShape(new geom.Point32(focus), new geom.Vector3(evec),
                        new geom.Vector3(ViewMath.origin()),
                        spans.x / 2.0, spans.y / 2.0,
                        0.1, 600.0);
                // The neighbour predicate given here rejects every neighbour.
                return new ViewDependentBranch(projector,
                        null, focalLength, 0.0,
                        (neighbor) -> false,
                        BoundingMode.PROJECT_BB_BERNARD);
            }

            return new PinholeCamera(focus, null, focalLength);
        }

        if (shape instanceof Shape) {
            return new PinholeCamera(focus, null, focalLength);
        }

        return null;
    }

    @SuppressWarnings("MagicNumber")
    private synchronized Context3 runKernel(int workItemCount, Dimension size, Reporter reporter) {
        Checks[] checks = Settings2.getGuards();

        Context3 contextCode = Context3.SUCCESS;

        if (workItemCount <= 0) {
            return contextCode;
        }

        // Stays UNPREPARED unless the whole validation block completes, so an early break keeps a
        // failure code.
        contextCode = Context3.UNPREPARED;

        String message = "";

        // With no guards set, each failed check records its message and leaves the block, so the
        // first failure is the one reported.
        validation:
        {
            if (Objects.isNull(getSettings())) {
                message = STRINGS[127];
                if (checks == null) {
                    break validation;
                }
            }

            if (getSettings().isAborted()) {
                message = STRINGS[48];
                // Abort is the only check with its own code; every other failure stays UNPREPARED.
                contextCode = Context3.ABORT;
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(size)) {
                message = STRINGS[131];
                if (checks == null) {
                    break validation;
                }
            }

            if (iterationCount < 0) {
                message = STRINGS[39];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(kernel)) {
                message = STRINGS[51];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(sampleBuffer)) {
                message = STRINGS[0];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(accumBuffer)) {
                message = STRINGS[29];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(workBuffer)) {
                message = STRINGS[77];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(stateBuffer)) {
                message = STRINGS[80];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(getSettings().getColorBuffer())) {
                message = STRINGS[142];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(getSettings().getCoordBuffer())) {
                message = STRINGS[16];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(getSettings().getDepthBuffer())) {
                message = STRINGS[68];
                if (checks == null) {
                    break validation;
                }
            }

            if (Objects.isNull(getSettings().getWeightBuffer())) {
                message = STRINGS[140];
                if (checks == null) {
                    break validation;
                }
            }

            contextCode = Context3.SUCCESS;
        }

        if (contextCode != Context3.SUCCESS) {
            reporter.error(message);
            return contextCode;
        }

        // The patch manager's colour buffer goes in the seventh argument slot.
        ClBuffer<FloatBuffer> transformBuffer = clBuffer(getSettings().getColorBuffer());

        ContextException contextEx = null;

        try {
            // prepareLaunch runs before the arguments are reset and set.
            kernel.prepareLaunch();
        } catch (Exception ex) {
            contextEx = new ContextException(STRINGS[132], Context3.OCL_KERNEL_ERROR, ex);
        }

        if (Objects.isNull(contextEx)) {
            try {
                // Arguments are set by position after resetArgs, so this chain must keep the
                // kernel's parameter order: samples, count, group size, width, height,
                // accumulation, colour, iteration count, pass, work, coordinates, state, depth,
                // weight and mask.
                kernel.resetArgs();

                int width = (int) size.getWidth();
                int height = (int) size.getHeight();

                kernel.setBuffer(sampleBuffer)
                        .setInt(workItemCount)
                        .setInt(workGroupSize)
                        .setInt(width)
                        .setInt(height)
                        .setBuffer(accumBuffer)
                        .setBuffer(transformBuffer)
                        .setInt(iterationCount)
                        .setInt(getPass())
                        .setBuffer(workBuffer)
                        .setBuffer(clBuffer(getSettings().getCoordBuffer()))
                        .setBuffer(stateBuffer)
                        .setBuffer(clBuffer(getSettings().getDepthBuffer()))
                        .setBuffer(clBuffer(getSettings().getWeightBuffer()))
                        .setBuffer(clBuffer(getSettings().getMaskBuffer()));
            } catch (Exception ex) {
                contextEx = new ContextException(STRINGS[97], Context3.OCL_KERNEL_ERROR, ex);
            }
        }

        // Computed even after an earlier failure; it is only used for the launch below.
        int workGroups = getContext().computeWorkGroups(kernel, workItemCount);

        if (Objects.isNull(contextEx)) {
            try {
                // An abort between argument setup and launch returns SKIPPED without reporting an
                // error.
                if (getSettings().isAborted()) {
                    return Context3.SKIPPED;
                }

                // Checked just before enqueueing, after the arguments referencing it are set.
                if (!getContext().isValid(sampleBuffer)) {
                    throw new Exception(STRINGS[143]);
                }

                kernel.enqueue(0, workGroups, 0, false);
            } catch (Exception ex) {
                contextEx = new ContextException(STRINGS[40], Context3.OCL_KERNEL_ERROR, ex);
            }
        }

        if (Objects.nonNull(contextEx)) {
            // @formatter:off

            reporter.errorWithCause(contextEx.getMessage() +
                              STRINGS[44] + sampleBuffer.getHandle() +
                              STRINGS[2] + workItemCount +
                              STRINGS[110] + workGroupSize +
                              STRINGS[30] + size.getWidth() +
                              STRINGS[78] + size.getHeight() +
                              STRINGS[90] + accumBuffer.getHandle() +
                              STRINGS[87] + getSettings().getColorBuffer().getCLBuffer() +
                              STRINGS[45] + iterationCount +
                              STRINGS[10] + getPass() +
                              STRINGS[27] + workBuffer.getHandle() +
                              STRINGS[128] + getSettings().getCoordBuffer().getCLBuffer() +
                              STRINGS[101] + stateBuffer.getHandle() +
                              STRINGS[12] + getSettings().getDepthBuffer().getCLBuffer() +
                              STRINGS[79] + getSettings().getWeightBuffer().getCLBuffer() +
                              STRINGS[94] + getSettings().getMaskBuffer().getCLBuffer(),
                    contextEx
            );

            // @formatter:on

            return contextEx.getContext();

        }

        return Context3.SUCCESS;
    }

    @SuppressWarnings({"OverlyLongMethod", "MagicNumber", "OverlyNestedMethod"})
    protected synchronized Context3 renderMask(FloatImage outputFrame, @NotNull Reporter reporter) {
        Checks[] checks = Settings2.getGuards();

        ClKernel vertexKernel = getContext().findKernel(STRINGS[118]);
        ClKernel fragmentKernel = getContext().findKernel(STRINGS[13]);
        Checks[] checks1 = checks;
        // Starts as MASK so any validation break leaves that code; SUCCESS is set only at the end
        // of the block.
        Context3 status = Context3.MASK;
        String reason = "";

        validation:
        {
            if (Objects.isNull(getSettings())) {
                reason = STRINGS[107];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (getSettings().isAborted()) {
                reason = STRINGS[8];
                status = Context3.ABORT;
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(vertexKernel)) {
                reason = STRINGS[96];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(fragmentKernel)) {
                reason = STRINGS[104];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(inputBuffer)) {
                reason = STRINGS[41];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(getSettings().getMaskBuffer())) {
                reason = STRINGS[75];
                if (checks1 == null) {
                    break validation;
                }
            }

            status = Context3.SUCCESS;
        }

        if (status != Context3.SUCCESS) {
            Log.logger.error(STRINGS[63] + reason);
            return status;
        }

        ContextException ctxEx = null;

        if (Objects.isNull(outputFrame)) {
            reporter.error(STRINGS[112]);
            return Context3.UNPREPARED;
        }

        if (!outputFrame.isReady()) {
            reporter.error(STRINGS[119]);
            return Context3.UNPREPARED;
        }

        int width = outputFrame.getWidth();
        int height = outputFrame.getHeight();

        int pixels = width * height;

        if (pixels <= 0) {
            reporter.error(STRINGS[115]);
            return Context3.UNPREPARED;
        }

        // For a 640×480 frame: 307,200 pixels, 153,600 vertex items and 307,200 fragment items,
        // each then adjusted by computeWorkGroups.
        int tfmItems = pixels / 2;
        int workItems = pixels;

        tfmItems = getContext().computeWorkGroups(vertexKernel, tfmItems);
        workItems = getContext().computeWorkGroups(fragmentKernel, workItems);

        // The previous accumulation buffer is freed here because a fresh one with one float per
        // frame pixel is created below.
        accumBuffer = getContext().release(accumBuffer);

        ClBuffer pixelBuffer = null;
        int numNodes = Services.getScene().getItems().size();

        // An empty scene is only logged; the size check below then expects zero coordinate
        // entries.
        if (0 == numNodes) {
            Log.logger.error(STRINGS[83]);
        }

        // Expected coordinate floats are nodes × channels × 33. For example, 2 nodes and 3
        // channels need 198, and any other capacity returns MASK.
        int expectedWeightItems = numNodes * getSettings().getChannels().size() * 33;
        int actualWeightItems = ((FloatBuffer) getSettings().getCoordBuffer().getBuffer()).capacity();

        if (actualWeightItems != expectedWeightItems) {
            reporter.error(STRINGS[37]);
            return Context3.MASK;
        }

        // null selects the Transform overload, so the source's config matrix and the view
        // transform are uploaded into inputBuffer and workBuffer. This happens before the vertex
        // kernel is given inputBuffer.
        processWithTransform(getSource(), null);
        BufferedImage inputImage;

        try {
            inputImage = outputFrame.getImage();
            // The frame image is uploaded read-only; the accumulation buffer is one float per
            // pixel.
            pixelBuffer = getContext().createImage(inputImage,
                    CLMemory.Mem.READ_ONLY);
            accumBuffer = (ClBuffer<FloatBuffer>) getContext().createDeviceBuffer(pixels,
                    ClConstants.CL_FLOAT, 1,
                    CLMemory.Mem.READ_WRITE);
        } catch (Exception ex) {
            ctxEx = new ContextException(STRINGS[136], Context3.CREATE_BUFFERS, ex);
        }

        if (Objects.isNull(ctxEx)) {
            boolean checkAccum = true;

            if (Objects.isNull(pixelBuffer)) {
                ctxEx = new ContextException(STRINGS[50], Context3.MASK);
                // With no guards set, a missing pixel buffer is the error kept and the
                // accumulation check is skipped.
                checkAccum = checks1 != null;
            }

            if (checkAccum && Objects.isNull(accumBuffer)) {
                ctxEx = new ContextException(STRINGS[26], Context3.MASK);
            }
        }

        if (Objects.isNull(ctxEx)) {
            try {
                vertexKernel.resetArgs();
                // Vertex arguments by position: accumulation, state, frame pixels, mask, input
                // matrix, coordinates, width, height. The fragment kernel takes only accumulation,
                // width and height.
                vertexKernel.setBuffer(accumBuffer)
                        .setBuffer(stateBuffer)
                        .setBuffer(pixelBuffer)
                        .setBuffer(clBuffer(getSettings().getMaskBuffer()))
                        .setBuffer(inputBuffer)
                        .setBuffer(clBuffer(getSettings().getCoordBuffer()))
                        .setInt(width)
                        .setInt(height);

                fragmentKernel.resetArgs();
                fragmentKernel.setBuffer(accumBuffer).setInt(width).setInt(height);
            } catch (Exception ex) {
                ctxEx = new ContextException(STRINGS[108], Context3.MASK, ex);
            }
        }

        if (Objects.isNull(ctxEx)) {
            try {
                vertexKernel.prepareLaunch();

                // An invalid mask buffer records a kernel error and skips the vertex launch,
                // unless guards are set.
                if (!getContext().isValid(clBuffer(getSettings().getMaskBuffer()))) {
                    ctxEx = new ContextException(STRINGS[20], Context3.OCL_KERNEL_ERROR);

                    if (checks1 != null) {
                        vertexKernel.enqueue(0,
                                tfmItems,
                                0);
                    }
                } else {
                    vertexKernel.enqueue(0,
                            tfmItems,
                            0);
                }

            } catch (Exception ex) {
                ctxEx = new ContextException(STRINGS[59], Context3.OCL_KERNEL_ERROR, ex);
            }
        }

        // Runs after the vertex kernel on the same context, so it sees the accumulation the vertex
        // pass wrote.
        if (Objects.isNull(ctxEx)) {
            try {
                fragmentKernel.prepareLaunch();
                fragmentKernel.enqueue(0,
                        workItems,
                        0);
            } catch (Exception ex) {
                ctxEx = new ContextException(STRINGS[69], Context3.OCL_KERNEL_ERROR, ex);
            }
        }

        if (Objects.nonNull(ctxEx)) {
            status = ctxEx.getContext();
            String message = ctxEx.getMessage();
            // Handles are shown as IDs, or as a placeholder when the buffer is null, so the report
            // itself does not fail on missing buffers.
            String accumHandle = accumBuffer != null ? Long.toString(accumBuffer.getHandle().getID()) : STRINGS[6];
            String stateHandle = stateBuffer != null ? Long.toString(stateBuffer.getHandle().getID()) : STRINGS[122];
            String inputHandle = inputBuffer != null ? Long.toString(inputBuffer.getHandle().getID()) : STRINGS[122];
            String outputHandle = getSettings().getMaskBuffer() != null ? Long.toString(getSettings().getMaskBuffer().getCLBuffer().getID()) : STRINGS[122];
            String pixelHandle = pixelBuffer != null ? Long.toString(pixelBuffer.getHandle().getID()) : STRINGS[122];
            String weightHandle = Long.toString(getSettings().getCoordBuffer().getCLBuffer().getID());
            String stackTrace = Log.stackTraceOf(ctxEx.getCause());

            // @formatter:off

            reporter.error(STRINGS[1] + message +
                              STRINGS[105] + workItems +
                              STRINGS[14] + tfmItems +
                              STRINGS[84] + accumHandle +
                              STRINGS[121] + stateHandle +
                              STRINGS[36] + inputHandle +
                              STRINGS[113] + outputHandle +
                              STRINGS[98] + pixelHandle +
                              STRINGS[134] + weightHandle +
                              STRINGS[11] + width +
                              STRINGS[22] + height +
                              STRINGS[126] + stackTrace
            );

            // @formatter:on

            getContext().release(accumBuffer);
        }

        Log.logger.debug(STRINGS[116]);
        // Reached on every path that got past the early returns, so the uploaded frame image is
        // always freed here.
        getContext().release(pixelBuffer);
        return status;
    }

    /**
     * Context whose config matrix renderMask uploads before its kernels run, and which setupLayer
     * compares with a document's context.
     */
    @NotNull
    protected abstract AppContext4 getSource();

    @SuppressWarnings("MagicNumber")
    public void writeImage(ClBuffer<FloatBuffer> outputBuffer, FloatImage renderFrame) {

        Checks[] checks = Settings2.getGuards();

        Gfx.save(renderFrame.getImage(), STRINGS[53]);

        Checks[] checks1 = checks;

        // If the read-back fails, nothing more is written and the second image is not saved.
        if (!getContext().readBack(outputBuffer, true)) {
            return;
        }

        int imageWidth = renderFrame.getWidth();
        int imageHeight = renderFrame.getHeight();

        BufferedImage image = new BufferedImage(imageWidth,
                imageHeight, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer buffer = outputBuffer.getBuffer();

        boolean skipCheck = checks1 != null;

        for (int idx = 0; skipCheck || idx < imageWidth * imageHeight; idx++) {
            skipCheck = false;
            float value = buffer.get(idx);
            // Pixels are stored row-major; for example, index 1283 in a 640-wide image is row 2,
            // column 3.
            int row = idx / imageWidth;
            int col = idx % imageWidth;

            colorize:
            {
                if (value == 0.0f) {
                    image.setRGB(col, row, Color.BLACK.getRGB());
                    if (checks1 == null) {
                        break colorize;
                    }
                }

                if (value == Float.POSITIVE_INFINITY) {
                    image.setRGB(col, row, Color.CYAN.getRGB());
                    if (checks1 == null) {
                        break colorize;
                    }
                }

                if (value == Float.NEGATIVE_INFINITY) {
                    image.setRGB(col, row, Color.RED.getRGB());
                    if (checks1 == null) {
                        break colorize;
                    }
                }

                if (value > 0.0f) {
                    image.setRGB(col, row, Color.GREEN.getRGB());
                    if (checks1 == null) {
                        break colorize;
                    }
                }

                if (value < 0.0f) {
                    image.setRGB(col, row, Color.YELLOW.getRGB());
                    if (checks1 == null) {
                        break colorize;
                    }
                }

                // NaN fails the zero and sign comparisons, so it reaches this test only after the
                // checks above.
                if (Float.isNaN(value)) {
                    image.setRGB(col, row, Color.GRAY.getRGB());
                    if (checks1 == null) {
                        break colorize;
                    }
                }

                image.setRGB(col, row, Color.PINK.getRGB());
            }
        }

        Gfx.save(image, STRINGS[54]);
    }

    @SuppressWarnings({"MagicNumber", "OverlyNestedMethod"})
    protected final synchronized RenderResult renderLayer(KernelRequest request,
                                                          @NotNull final Reporter reporter,
                                                          final long layerCount,
                                                          final RenderResult result) {
        if (!result.hasImages()) {
            return RenderResult.ofCode(Context3.UNPREPARED);
        }

        if (Objects.isNull(kernel)) {
            // The context is reset when prepare() has not found the kernel.
            getContext().reset();
            reporter.error(STRINGS[64]);
            return RenderResult.ofCode(Context3.COMPILE_FAILED);
        }

        final LodHistogram histogram = createSampler(request, layerCount);

        // An empty histogram is reported as progress -1 but rendering still proceeds.
        if (histogram.getCumulativeSum() == 0) {
            reporter.accept(-1.0f, Messages.format(STRINGS[114], new Object[0]));
        }

        ByteBuffer sampleBuf = sampleBuffer.getBuffer();

        // start writing samples at the beginning of sampleBuf

        sampleBuf.rewind();

        // Running total of samples sent to the kernel, shared with the batch supplier across all
        // flushes of this layer.
        AtomicLong items = new AtomicLong(0L);
        Supplier<Context3> kernelRunner = createBatchSupplier(result.depth(), reporter, histogram, sampleBuf, items);
        Context3 renderResult = renderNodes(request, kernelRunner);

        if (renderResult != Context3.SUCCESS) {
            return RenderResult.ofCode(renderResult);
        }

        // Warns when more samples were sent than the histogram's cumulative sum expected.
        if (items.get() > histogram.getCumulativeSum()) {
            reporter.warn(STRINGS[31] + items.get() + "" + histogram.getCumulativeSum());
        }

        Context3 exitCode = getSettings().isAborted()
                ? Context3.ABORT
                : Context3.SUCCESS;

        return result.withCode(exitCode);
    }

    /**
     * Returns the flush step used by putVertex and renderNodes. It sends the samples written so
     * far to runKernel and rewinds the buffer so the next sample overwrites from the start. It
     * also adds the count to the running total and reports progress as that total's share of the
     * histogram sum.
     */
    private final Supplier<Context3> createBatchSupplier(@NotNull BufferedImage depth,
                                                         @NotNull Reporter reporter,
                                                         LodHistogram histogram,
                                                         ByteBuffer sampleBuf,
                                                         AtomicLong counter) {
        return () -> {
            if (getSettings().isAborted()) {
                return Context3.ABORT;
            }

            // limit work to actual position reached

            int samplingLimit = sampleBuf.position();

            // An empty buffer, for example right after a flush, returns SUCCESS with no launch.
            if (samplingLimit == 0) {
                return Context3.SUCCESS;
            }

            // 20 bytes per sample
            int numPrintables = samplingLimit / 20;

            // reset buffer to read from start

            sampleBuf.rewind();

            long total = counter.addAndGet(numPrintables);

            Log.logger.debug(STRINGS[95] + numPrintables);

            // For example, a running total of 500 against a cumulative sum of 2000 reports 25%;
            // the value is clamped to 0–100.
            reporter.accept(CollectionUtil.clamp(100.0f * total / histogram.getCumulativeSum(), 0.0f, 100.0f),
                    total + Messages.format(STRINGS[133], new Object[0]));

            // The kernel's width and height come from the depth image, not the output frame.
            Dimension size = new Dimension(depth.getWidth(), depth.getHeight());

            return runKernel(numPrintables, size, reporter);
        };
    }

    /**
     * Builds the per-node step that packs points into the sample buffer. With no predicate every
     * point is written; otherwise only points the predicate accepts. Each point goes through
     * putVertex, which may flush. Afterwards the node's cache is invalidated and the step returns
     * false once processing is aborted.
     */
    private final Predicate<CloudNode> createBatchFilter(ByteBuffer sampleBuf,
                                                         Supplier<Context3> kernelRunner,
                                                         Predicate<ScanPoint> predicate) {
        return (neighbor) -> {
            Checks[] checks = Settings2.getGuards();

            CachedSceneNode cloud = (CachedSceneNode) neighbor;

            Checks[] checks1 = checks;
            boolean filtered = true;

            if (predicate == null) {
                // write all points if no predicate is set

                boolean skipCheck = checks1 != null;

                for (Iterator<?> points = cloud.iterator(); skipCheck || points.hasNext(); ) {
                    skipCheck = false;
                    putVertex(sampleBuf, kernelRunner, (ScanPoint) points.next());
                }

                // With no guards set, this skips the filtered loop after all points have been
                // written.
                filtered = checks1 != null;
            }

            if (filtered) {
                boolean skipCheck = checks1 != null;

                for (Iterator<?> points = cloud.iterator(); skipCheck || points.hasNext(); ) {
                    skipCheck = false;
                    ScanPoint item = (ScanPoint) points.next();

                    if (predicate.test(item)) {
                        putVertex(sampleBuf, kernelRunner, item);
                    }
                }
            }

            // Invalidated after each traversal so the node's point data is not held between
            // layers.
            cloud.invalidateCache();

            return !getSettings().isAborted();
        };
    }

    /**
     * Appends one 20-byte sample of x, y, z as floats and R, G as ints. It first flushes through
     * kernelRunner when fewer than 20 bytes remain. A failed flush stops processing and throws
     * ContextException with ABORT or the flush's code. A failed write throws with CREATE_BUFFERS.
     */
    private final void putVertex(ByteBuffer colorBuf, Supplier<Context3> kernelRunner, ScanPoint item) {
        int linePos = colorBuf.position();

        // Example: with capacity 100,000 (5000 samples) and position at 100,000, 0 bytes remain,
        // so the buffer is flushed and rewound before writing.
        if (colorBuf.capacity() - linePos < 5 * Integer.BYTES) {
            Context3 renderResult = kernelRunner.get();
            switch (renderResult) {
                case SUCCESS:
                    break;
                default:
                    // Stopping the patch manager first makes later abort checks fail fast before
                    // the exception unwinds the traversal.
                    getSettings().stopProcessing();

                    String reason = renderResult == Context3.ABORT
                            ? STRINGS[81]
                            : STRINGS[25] + renderResult;

                    throw new ContextException(reason, renderResult);
            }
        }

        try {
            colorBuf.putFloat(item.getX())
                    .putFloat(item.getY())
                    .putFloat(item.getZ())
                    .putInt(item.getR())
                    .putInt(item.getG());
        } catch (Exception ex) {
            throw new ContextException(STRINGS[117], Context3.CREATE_BUFFERS, ex);
        }
    }

    private final Predicate<CloudNode> combinePredicates(Picker2 picker, Predicate<CloudNode> batchFilter) {
        // The batch filter runs only for nodes the picker accepts; a rejected node yields false
        // without writing any points.
        return (value) -> {
            boolean result = false;
            if (picker.test(value)) {
                result = batchFilter.test(value);
            }

            return result;
        };
    }

    /**
     * Processes each LayerModel in the request in turn. It uploads the node matrix, then the
     * camera matrix, writes the node's points in batches through the picker and filter, and
     * flushes the rest. The first failing step returns its code; a failed or aborted traversal
     * also releases every buffer.
     */
    private final Context3 renderNodes(KernelRequest nodes, Supplier<Context3> kernelRunner) {
        Checks[] checks = Settings2.getGuards();

        Iterator<?> iterator = nodes.getArgs().iterator();
        boolean skipCheck = checks != null;

        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            LayerModel node = (LayerModel) iterator.next();

            Picker2 picker = node.pickerFor(nodes.getKernel());

            Context3 giMatrixCode = processNode(node);

            if (giMatrixCode != Context3.SUCCESS) {
                return giMatrixCode;
            }

            // Both uploads write the same input and work buffers, so the camera composition is
            // what those buffers hold while this node's points are rendered.
            Context3 projectMatrixCode = processWithTransform(node.getCameraConfig(),
                    nodes.getStatus());

            if (projectMatrixCode != Context3.SUCCESS) {
                return projectMatrixCode;
            }

            Predicate<CloudNode> batchFilter = createBatchFilter(
                    sampleBuffer.getBuffer(),
                    kernelRunner,
                    node.predicateFor((CloudNode) null));

            Predicate<CloudNode> renderFilter = null;

            if (batchFilter != null) {
                renderFilter = combinePredicates(picker, batchFilter);
            }

            // render cloud using kernel pipeline
            Context3 renderResult = batchFilter != null && renderFilter != null
                    ? node.apply(renderFilter)
                    : Context3.PROJECTION;

            if (checks != null) {
                renderResult = Context3.PROJECTION;
            }

            // A traversal that succeeded but was aborted meanwhile is turned into ABORT.
            renderResult = renderResult == Context3.SUCCESS && getSettings().isAborted()
                    ? Context3.ABORT
                    : renderResult;

            if (renderResult != Context3.SUCCESS) {
                Log.logger.error(STRINGS[18]);
                // After this, prepare() must run again before another layer, since all buffers are
                // released.
                releaseBuffers();
                return renderResult;
            }

            // Flushes the samples left from this node so no batch spans two nodes.
            Context3 rendererResult = kernelRunner.get();

            if (rendererResult != Context3.SUCCESS) {
                Log.logger.error(STRINGS[47]);
                return rendererResult;
            }
        }

        return Context3.SUCCESS;
    }

    /**
     * With selectedOnly false, returns the scene's info-dialog list as is. With true, builds a new
     * list of subset nodes for selected items whose node is a PointCloudImport2, skipping all
     * other items.
     */
    protected final List<LayerModel> collectNodes(boolean selectedOnly) {
        Checks[] checks = Settings2.getGuards();

        Checks[] checks1 = checks;
        if (!selectedOnly) {
            return Services.getScene().getInfoDialogs();
        } else {
            // collects the subset nodes of the selected point cloud imports
            List<LayerModel> nodeCache = new ArrayList<>();
            Iterator<?> iterator = getSettings().getSelection().iterator();
            boolean skipCheck = checks1 != null;

            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                SceneItem item = (SceneItem) iterator.next();

                if (item.getNode() instanceof PointCloudImport2) {
                    nodeCache.add(((PointCloudImport2) item.getNode()).getSubsetNode());
                }
            }

            return nodeCache;
        }
    }

    @SuppressWarnings("MagicNumber")
    private final Context3 setupLayer(PointCloudDocument document, int pass)
    {
        AppContext4 source = document.getContext();
        Checks[] checks = Settings2.getGuards();

        AppContext4 camera = getSource();

        // Reference comparison: only the same context object counts as a match.
        boolean sourceMismatch = camera != source;

        Checks[] checks1 = checks;
        if (pass >= 0) {
            pass = 0;

            if (!sourceMismatch || checks1 != null) {
                pass = findPass();
            }

            setPass(pass);
        }

        // A failed template resets the iteration count and frees every buffer, so prepare() must
        // run again.
        if (!getSettings().prepareTemplate(document, null, pass)) {
            iterationCount = 0;
            releaseBuffers();
            return Context3.CREATE_BUFFERS;
        }

        iterationCount = getSettings().getResultCount();

        // A negative count returns CREATE_BUFFERS but keeps the buffers.
        if (iterationCount < 0) {
            Log.logger.error(STRINGS[70] + iterationCount);
            return Context3.CREATE_BUFFERS;
        }

        return Context3.SUCCESS;

    }

    /**
     * Chooses the pass when the document's context is this pipeline's source.
     */
    protected abstract int findPass();

    /**
     * Builds a 50-bin histogram over the request's nodes from the picker. It sets its percentile
     * against samplingLimit × 4 for EYE_BASED culling or × 50 otherwise, and logs how much of the
     * nodes' total bytes the histogram covers. For example, a limit of 1,000,000 with a non-eye
     * mode becomes 50,000,000.
     */
    private static LodHistogram createSampler(KernelRequest nodes, long samplingLimit) {
        long start = System.currentTimeMillis();
        Checks[] checks = Settings2.getGuards();

        Picker2 picker = nodes.getKernel();

        int sampleCount;

        if (picker.getCullMode() == BoundingMode.EYE_BASED) {
            sampleCount = 4;
        } else {
            sampleCount = SAMPLE_COUNT;
        }

        final long adjSamplingLimit = samplingLimit * sampleCount;
        final LodHistogram histogram = new LodHistogram(SAMPLE_COUNT, nodes.getArgs());

        // Starts at 1.0 instead of zero so the portion below never divides by zero when the nodes
        // report no bytes.
        double max = 1.0;

        histogram.accumulate(picker);

        // The logged time covers only histogram accumulation.
        long end = System.currentTimeMillis();

        Checks[] checks1 = checks;
        // An empty histogram is returned without a percentile, so renderLayer sees a cumulative
        // sum of zero.
        if (histogram.getTotal() == 0) {
            Log.logger.error(STRINGS[124]);

            if (checks1 == null) {
                return histogram;
            }
        }

        histogram.updatePercentile(adjSamplingLimit);

        Iterator<?> iterator = nodes.getArgs().iterator();
        boolean skipCheck = checks1 != null;

        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            LayerModel node = (LayerModel) iterator.next();
            CachedSceneNode image = (CachedSceneNode) node.getCloud();
            max += image.getTotalBytes();
        }

        // For example, a cumulative sum of 2,000,000 against 10,000,001 bytes logs about 20%.
        double portion = 100.0f * histogram.getCumulativeSum() / max;

        Log.logger.info(String.format(STRINGS[35], picker.getCullMode(),

                (double) histogram.getCumulativeSum() / (1000 * 1000),

                max / (1000 * 1000),
                portion,
                histogram.getPercentile(),
                (double) histogram.getTotal() / (1000 * 1000),

                end - start
        ));

        return histogram;
    }

    /**
     * blendImages requires this to be true exactly when the pass is -1.
     */
    @Deprecated
    public abstract boolean isComplete();

    /**
     * Runs the blend kernel into two RGBA byte buffers, one per output image, and downloads them
     * into image1 and image2. Validation failures return UNPREPARED, or ABORT on abort. A missing
     * kernel, failed allocation, failed launch or failed download gives COMPILE_FAILED,
     * CREATE_BUFFERS, OCL_KERNEL_ERROR or DL_BUFFERS, and each later stage runs only while the
     * status is SUCCESS.
     */
    protected final synchronized Context3 blendImages(BufferedImage image1,
                                                      BufferedImage image2,
                                                      @NotNull Reporter reporter) {

        Context3 status = Context3.UNPREPARED;
        String reason = "";

        Checks[] checks = Settings2.getGuards();

        Checks[] checks1 = checks;

        validation:
        {
            if (Objects.isNull(getSettings())) {
                reason = STRINGS[73];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (getSettings().isAborted()) {
                reason = STRINGS[43];
                status = Context3.ABORT;
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(image1)) {
                reason = STRINGS[74];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(image2)) {
                reason = STRINGS[33];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(stateBuffer)) {
                reason = STRINGS[125];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(accumBuffer)) {
                reason = STRINGS[89];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(inputBuffer)) {
                reason = STRINGS[60];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(getSettings().getDepthBuffer())) {
                reason = STRINGS[103];
                if (checks1 == null) {
                    break validation;
                }
            }

            if (Objects.isNull(getSettings().getWeightBuffer())) {
                reason = STRINGS[9];
                if (checks1 == null) {
                    break validation;
                }
            }

            boolean pg = isComplete();
            // For example, pass 3 with isComplete() true fails here, as does pass -1 with
            // isComplete() false.
            if (pg != (getPass() == -1)) // check rendering-complete flag
            {
                reason = STRINGS[65] + getPass();
                if (checks1 == null) {
                    break validation;
                }
            }

            status = Context3.SUCCESS;
        }

        if (status != Context3.SUCCESS) {
            reporter.error(STRINGS[139] + reason);
            return status;
        }

        ClBuffer posBuffer1 = null;
        ClBuffer posBuffer2 = null;
        // Both outputs take image1's size, so image2 is expected to match it.
        int width = image1.getWidth();
        int height = image1.getHeight();

        ClKernel kernel = getContext().findKernel(STRINGS[34]);

        if (Objects.isNull(kernel)) {
            reporter.error(STRINGS[3]);
            status = Context3.COMPILE_FAILED;
        }

        int pixels = width * height;

        int GPU_ITEMS = getContext().computeWorkGroups(kernel, pixels);

        try {
            // Four unsigned bytes per pixel; a 640×480 image needs 1,228,800 bytes per buffer.
            posBuffer1 = getContext().createBuffer(pixels,
                    ClConstants.CL_UCHAR, 4,
                    CLMemory.Mem.WRITE_ONLY);
            posBuffer2 = getContext().createBuffer(pixels,
                    ClConstants.CL_UCHAR, 4,
                    CLMemory.Mem.WRITE_ONLY);
        } catch (Exception ex) {
            String message = ex.getMessage();
            String st = Log.stackTraceOf(ex);
            reporter.error(STRINGS[61] + message + "\n" + st);
            status = Context3.CREATE_BUFFERS;
        }

        if (status == Context3.SUCCESS) {
            try {
                reporter.info(STRINGS[71]);

                kernel.resetArgs();
                // Arguments by position: both outputs, state, accumulation, input matrix, width,
                // height, depth, weight and pass.
                kernel.setBuffer(posBuffer1)
                        .setBuffer(posBuffer2)
                        .setBuffer(stateBuffer)
                        .setBuffer(accumBuffer)
                        .setBuffer(inputBuffer)
                        .setInt(width)
                        .setInt(height)
                        .setBuffer(clBuffer(getSettings().getDepthBuffer()))
                        .setBuffer(clBuffer(getSettings().getWeightBuffer()))
                        .setInt(getPass());

                kernel.enqueue(0, GPU_ITEMS, 0);
            } catch (Exception ex) {
                String message = ex.getMessage();
                String st = Log.stackTraceOf(ex);

                reporter.error(STRINGS[5] + message + "\n" + st +
                  STRINGS[38] + GPU_ITEMS + STRINGS[57] + posBuffer1.getHandle() + STRINGS[7] + posBuffer2.getHandle() + STRINGS[91] + stateBuffer.getHandle() + STRINGS[88] + accumBuffer.getHandle() +
                  STRINGS[49] + inputBuffer.getHandle() + STRINGS[106] + width + STRINGS[21] + height + STRINGS[24] + getSettings().getDepthBuffer().getCLBuffer() + STRINGS[138] + getSettings().getWeightBuffer().getCLBuffer() + STRINGS[99] + getPass() +
                  STRINGS[72]
                );
                reporter.exception(ex);

                status = Context3.OCL_KERNEL_ERROR;
            }
        }

        if (status == Context3.SUCCESS) {
            Log.logger.debug(STRINGS[137]);

            try {
                if (image1 == null) {
                    Log.logger.error(STRINGS[66]);
                }

                reporter.info(STRINGS[23]);

                // copy the kernel output into the images

                getContext().downloadImage(image1, posBuffer1);
                getContext().downloadImage(image2, posBuffer2);
            } catch (Exception ex) {
                String message = ex.getMessage();
                String st = Log.stackTraceOf(ex);
                reporter.error(STRINGS[55] + message + "\n" + st);

                status = Context3.DL_BUFFERS;
            }
        }

        // free OpenCL resources

        getContext().release(posBuffer1);
        // Both buffers are freed whatever the status, including after a failed allocation.
        getContext().release(posBuffer2);

        return status;
    }

    /**
     * Builds a 0/1 mask on the host from the output image's pixels and uploads it. It then runs
     * the mask kernel with the image size, channel count and edge thresholds, and downloads the
     * kernel's pixels back into output. The kernel and mask buffer come from a newly created
     * ClContext, while the pixel buffer and download use getContext().
     */
    private final void convertImageToMask(BufferedImage input, BufferedImage output, int pass) {
        ClContext context = ClContext.create();

        int width = output.getWidth();
        int height = output.getHeight();
        int pixels = width * height;
        Checks[] checks = Settings2.getGuards();

        ClKernel kernel = context.findKernel(STRINGS[46]);

        Checks[] checks1 = checks;
        int workItems = context.computeWorkGroups(kernel, pixels);

        ClBuffer pixelBuffer = null;
        ClBuffer maskBuffer = null;

        try {
            // Allocation failures release whatever was created and return without changing output.
            pixelBuffer = getContext().createPixelBuffer(output, CLMemory.Mem.READ_WRITE);
            maskBuffer = context.createHostBuffer(workItems, ClConstants.CL_CHAR,
                    1, CLMemory.Mem.READ_ONLY);
        } catch (Exception ex) {
            Log.logger.error(STRINGS[123] + ex.getMessage() +
              "\n" + Log.stackTraceOf(ex));

            getContext().release(pixelBuffer);
            getContext().release(maskBuffer);
            return;
        }

        IntBuffer pixelBuf = (IntBuffer) pixelBuffer.getBuffer();
        ByteBuffer maskBuf = (ByteBuffer) maskBuffer.getBuffer();

        try {
            boolean skipCheck = checks1 != null;

            for (int idx = 0; skipCheck || idx < pixelBuf.capacity(); idx++) {
                skipCheck = false;
                // Relative get() advances one pixel per step; any non-zero pixel, such as
                // 0xFF000000, becomes 1, and only 0x00000000 becomes 0.
                byte value = pixelBuf.get() == 0
                        ? 0
                        : (byte) 1;
                maskBuf.put(value);
            }

            // The mask is verified before the kernel reads it; a failed verification is logged and
            // the method returns.
            if (!context.verify(maskBuffer, false)) {
                throw new Exception(STRINGS[62]);
            }

        } catch (Exception ex) {
            Log.logger.error(STRINGS[17] + ex.getMessage() +
              "\n" + Log.stackTraceOf(ex));
            return;
        }

        try {
            kernel.resetArgs();
            kernel.setBuffer(pixelBuffer)
                    .setBuffer(maskBuffer)
                    .setInt(width)
                    .setInt(height)
                    .setInt(CHANNELS)
                    .setFloat(EDGE_LOW)
                    .setFloat(EDGE_HIGH);

            kernel.enqueue(0, workItems, 0);

            // The kernel's result replaces the output image's pixels.
            getContext().downloadImage(output, pixelBuffer);
        } catch (Exception ex) {
            Log.logger.error(STRINGS[42] + ex.getMessage() +
              "\n" + Log.stackTraceOf(ex));
            return;
        }

        // Both buffers are released only when the whole conversion succeeds.
        getContext().release(maskBuffer);
        getContext().release(pixelBuffer);
    }

}
