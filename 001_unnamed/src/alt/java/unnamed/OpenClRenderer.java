/*
 * Renders points on an OpenCL device and turns the results into images. prepare builds the program
 * and the render kernel, sizes and allocates the index and output buffers, and allocates the two
 * matrix buffers. renderLayer packs each input pass's points into the mapped index buffer as
 * 20-byte records (three floats, two ints) and runs the render kernel through runKernel whenever
 * that buffer fills and again at the end of each pass. applyMask and processImages then run
 * further kernels that combine the accumulated data and write the results back into images. The
 * kernel, buffers, frameIndex and targetIndex live in fields shared across these calls, and
 * runKernel refuses to run until the buffers it needs are non-null. Most methods report failures
 * as a RenderStatus, through a ProgressListener2 or the logger, instead of throwing.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import app.image.DoubleImage;

import bench.opencl.ClBuffer;
import bench.opencl.ClConstants;
import bench.opencl.ClContext;
import bench.opencl.ClException;
import bench.opencl.ClKernel;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Point3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

import settings.ClDevice;
import settings.RenderSettings;

/**
 * The renderer class for OpenCL.
 */
public abstract class OpenClRenderer
{
  /**
   * Passed to the uploadMask kernel, after the image size, as the first of three trailing scalar
   * arguments; EPS and DAMP follow it in that order.
   */
  private static final int MASK = 3;

  private static final float EPS = 0.5f;

  private static final float DAMP = 0.9f;

  /**
   * Scale derived from the target width and the device scale.
   */
  private double focalLength;

  /**
   * Not allocated by prepare: applyMask recycles it and then allocates one float per output pixel.
   * runKernel reports an error while it is still null.
   */
  protected ClBuffer<FloatBuffer> accumBuffer;

  /**
   * The per pixel output buffer of the render kernel.
   */
  protected ClBuffer<ByteBuffer> outputBuffer;

  /**
   * Holds the point records (three floats and two ints) queued for the
   * render kernel.
   */
  protected ClBuffer<ByteBuffer> indexBuffer;

  /**
   * Holds the combined transform matrix written by uploadTransforms; maskBuffer holds its inverse,
   * uploaded in the same call.
   */
  protected ClBuffer<FloatBuffer> inputBuffer;

  protected ClBuffer<FloatBuffer> maskBuffer;

  /**
   * Set by prepare and used as the last factor of every matrix product built in
   * runPassWithTransform.
   */
  @ParamMemberTargetAlt
  private Matrix4Buffer transform;

  /**
   * Starts negative and is replaced only by prepareLayer when it gets a non-negative index.
   * processImages accepts it only if it equals -1 exactly when isLegacyMode is true.
   */
  private int targetIndex = -10;

  /**
   * Work group size used when sizing and enqueuing the render kernel.
   */
  protected int workGroupSize = 16;

  /**
   * Buffer slot reported by the settings after a layer is bound. It is reset to 0 when binding
   * fails, and runKernel refuses negative values.
   */
  private int frameIndex = 0;

  /**
   * Singleton context, fetched once in the constructor; every buffer and kernel operation goes
   * through it.
   */
  @ParamMemberTarget
  private final ClContext context;

  /**
   * Render kernel looked up by prepare. renderLayer and runKernel refuse to work while it is null.
   */
  protected ClKernel kernel;

  /**
   * getLayers returns this same list, so callers can change it in place.
   */
  protected List<KernelRequest> layers = new ArrayList<>();

  /**
   * Singleton settings holding the abort flag, the device and five more device buffers (primary
   * through quinary) used as kernel arguments.
   */
  @ParamMemberTarget
  private final RenderSettings settings;

  /**
   * Used as the budget multiplier in createAccumulator for every mode except eye-based, and as the
   * sample count handed to Accumulator2.
   */
  private static final int SAMPLE_COUNT = 50;

  /**
   * Message and kernel-name table, read by index throughout the class and filled once by the
   * static initializer below.
   */
  private static final String[] STRINGS;

  /**
   * Splits a stored text into chunks and turns each chunk into one table entry. The length of each
   * chunk after the first is read from the character just before it. Every character is XORed with
   * the current key combined with one of seven values chosen by its index within the chunk. Two
   * segments are processed, each with its own key and first chunk length.
   */
  static
  {
    // Decodes the string table.
    String[] strings = new String[144];
    // Next free slot in the table; it advances once per decoded chunk.
    int count = 0;
    String data = "";
    int length = data.length();
    char partLength = '\u001e';
    // Starts at -1 because the loop increments it before slicing, so the first chunk begins at
    // index 0.
    int position = -1;
    int key = 7;
    // Becomes true once the second segment has been loaded, so running out of data after that
    // point ends the loop.
    boolean lastPart = false;

    while (true)
    {
      position++;

      char[] chars = data.substring(position, position + partLength)
              .toCharArray();

      int i = 0;

      do
      {
        int mix;

        // The mixing value repeats every seven characters; for example, index 8 gives 8 % 7 = 1
        // and uses the second value.
        switch (i % 7)
        {
          case 0:
            mix = 43;
            break;
          case 1:
            mix = 16;
            break;
          case 2:
            mix = 26;
            break;
          case 3:
            mix = 75;
            break;
          case 4:
            mix = 35;
            break;
          case 5:
            mix = 5;
            break;
          default:
            mix = 99;
            break;
        }

        chars[i] = (char) (chars[i] ^ (key ^ mix));
        i++;
      }
      while (i < chars.length);

      strings[count++] = new String(chars).intern();

      // Moves past the chunk, onto the character that holds the next chunk's length.
      position += partLength;

      if (position < length)
      {
        partLength = data.charAt(position);
        continue;
      }

      if (lastPart)
      {
        break;
      }

      // Switches to the second segment, which has its own key and first chunk length, and starts
      // again before its index 0.
      lastPart = true;
      data = "";
      length = data.length();
      partLength = '\u0011';
      position = -1;
      key = 121;
    }

    STRINGS = strings;
  }

  public ClContext getContext()
  {
    return this.context;
  }

  public RenderSettings getSettings()
  {
    return this.settings;
  }

  public double getFocalLength()
  {
    return focalLength;
  }

  /**
   * Returns null until prepare or setTransform has stored a matrix.
   */
  @ParamMemberTargetAlt
  public Matrix4Buffer getTransform()
  {
    return transform;
  }

  public void setTransform(@ParamMemberTargetAlt Matrix4Buffer transform)
  {
    this.transform = transform;
  }

  public int getTargetIndex()
  {
    return targetIndex;
  }

  public void setTargetIndex(int idx)
  {
    targetIndex = idx;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<KernelRequest> getLayers()
  {
    return layers;
  }

  /**
   * Both singletons must already exist when a renderer is constructed; requireNonNull throws
   * NullPointerException otherwise.
   */
  protected OpenClRenderer()
  {
    super();

    this.context = Objects.requireNonNull(ClContext.getInstance());
    this.settings = Objects.requireNonNull(RenderSettings.getInstance());
  }

  protected void releaseResources()
  {
    releaseBuffers();
  }

  /**
   * Each buffer field is overwritten with whatever the context's reuse call returns, so code that
   * runs afterwards must not assume a field still refers to its earlier buffer.
   */
  protected void releaseBuffers()
  {
    inputBuffer = this.getContext().reuse(inputBuffer);
    maskBuffer = this.getContext().reuse(maskBuffer);

    releaseIndexBuffer();

    outputBuffer = this.getContext().reuse(outputBuffer);
    accumBuffer = this.getContext().reuse(accumBuffer);
  }

  protected void releaseIndexBuffer()
  {
    indexBuffer = this.getContext().reuse(indexBuffer);
  }

  /**
   * Sets up one render and returns at the first failure. The program and kernel must build
   * (otherwise COMPILE_FAILED), the settings must be allocated, and the target must have an image
   * with a positive pixel count (otherwise UNPREPARED). Only then does it create the index, output
   * and matrix buffers. A success result is the given target with status SUCCESS, or ABORT if the
   * settings were aborted meanwhile.
   */
  @ParamMemberTarget
  protected RenderResult prepare(@ParamMemberTargetAlt Matrix4Buffer transform,
          @ParamMemberTarget RenderResult target)
  {
    setTransform(transform);

    // In debug mode, waits for queued device work to finish before the program is rebuilt.
    if (ClContext.isDebug())
    {
      this.getContext().finish();
    }

    Log.LOGGER.error(STRINGS[110]
            + CollectionUtils.describe(this.getContext().getDevice()));

    final CLProgram program = this.getContext().buildProgram(STRINGS[15]);

    if (null == program)
    {
      Log.LOGGER.error(STRINGS[79]);

      return RenderResult.of(RenderStatus.COMPILE_FAILED);
    }
    else
    {
    }

    this.kernel = this.getContext().getKernel(STRINGS[119]);

    if (null == this.kernel)
    {
      Log.LOGGER.error(STRINGS[87]);

      return RenderResult.of(RenderStatus.COMPILE_FAILED);
    }
    else
    {
    }

    // Only settings that already report being allocated go on; a false result from allocate for
    // the chosen device also gives CREATE_BUFFERS.
    if (!this.getSettings().isAllocated())
    {
      return RenderResult.of(RenderStatus.CREATE_BUFFERS);
    }
    else
    {
    }

    if (!this.getSettings().allocate(this.getSettings()
            .getDevice()))
    {
      return RenderResult.of(RenderStatus.CREATE_BUFFERS);
    }

    final BufferedImage image = target.getImage();
    if (null == image)
    {
      Log.LOGGER.error(STRINGS[12]);
      return RenderResult.of(RenderStatus.UNPREPARED);
    }

    // The focal length is updated from the image width before the pixel count is checked, so it
    // changes even when the image is then rejected as empty.
    updateFocalLength(image.getWidth());

    final int totalSize = image.getWidth() * image.getHeight();

    if (0 >= totalSize)
    {
      Log.LOGGER.error(STRINGS[116]);
      return RenderResult.of(RenderStatus.UNPREPARED);
    }
    else
    {
    }

    final int FLOAT_WIDTH = 4;

    // The device's largest single allocation in bytes, divided by 4 and capped at about 2.68e8.
    // For example, a 512 MiB limit gives 536870912 / 4 = 134217728, which is under the cap.
    int maxSize = (int) Math.min(
            this.getContext().getNativeDevice()
                    .getMaxMemAllocSize() / (float) FLOAT_WIDTH,
            2.6786182E08F);

    // each index record takes five 4-byte values
    int chunk = maxSize / (5 * 4);

    // The record count is rounded to whole work groups. Continuing the example, 6710886 / 16 =
    // 419430 groups; if computeGroups returns that value, chunk becomes 419430 * 16 = 6710880
    // records.
    int rnchunk = this.getContext().computeGroups(this.kernel,
            chunk / this.workGroupSize);

    try
    {
      chunk = rnchunk * this.workGroupSize;

      this.indexBuffer = this.getContext().allocate(chunk, 5 * 4,
              CLMemory.Mem.READ_ONLY);

      // One output entry per image pixel, created with the element-size argument 4 * 7.
      this.outputBuffer = this.getContext().allocate(totalSize, 4 * 7,
              CLMemory.Mem.READ_WRITE);

      Log.LOGGER.debug(STRINGS[30]
              + CollectionUtils.describe(this.getContext().getDevice()));
    }
    catch (Exception exc)
    {
      // The failure log includes the pixel count, the float limit, the record chunk and the group
      // count, so the sizes that were attempted can be seen.
      Log.LOGGER.error(STRINGS[133] + exc.getMessage()
              + STRINGS[120] + totalSize + STRINGS[74]
              + maxSize + STRINGS[36] + chunk + STRINGS[11] + rnchunk);

      Log.LOGGER.error(Log.stackTraceOf(exc));

      return RenderResult.of(RenderStatus.CREATE_BUFFERS);
    }

    try
    {
      // Matrix buffers for the transform and its inverse, filled later by uploadTransforms.
      this.inputBuffer = this.getContext().allocateMatrix(null);
      this.maskBuffer = this.getContext().allocateMatrix(null);
    }
    catch (ClException clExc)
    {
      Log.LOGGER.error(STRINGS[22] + clExc.getMessage()
              + STRINGS[38]);

      Log.LOGGER.error(Log.stackTraceOf(clExc));

      return RenderResult.of(RenderStatus.CREATE_BUFFERS);
    }

    return (this.getSettings().isAborted() ? RenderResult.of(RenderStatus.ABORT)
            : target.withStatus(RenderStatus.SUCCESS));
  }

  /**
   * Uploads the pass's own action combined with the pass's matrix and the stored transform.
   */
  private RenderStatus runPass(InteractionHandler pass)
  {
    ActionCommand action = pass.getAction();
    Matrix4Buffer transform = pass.getMatrix();

    return runPassWithTransform(action, transform);
  }

  /**
   * Multiplies the given transform, the action's matrix and the stored transform in that order,
   * then uploads the product and its inverse.
   */
  private RenderStatus runPassWithTransform(ActionCommand action,
          Matrix4Buffer transform)
  {
    Matrix matrix = new Matrix(Angles.multiply(
            transform, action.getMatrix(false), getTransform()));

    return uploadTransforms(matrix);
  }

  /**
   * The inverse is computed before anything is uploaded, so a matrix that cannot be inverted
   * leaves both buffers untouched. Any failure here, including the validation exceptions raised
   * below, is logged and reported as CREATE_BUFFERS; the EXCEPTION status carried by those
   * exceptions is not passed on. The log shows the inverse as null when inversion itself failed.
   */
  private RenderStatus uploadTransforms(Matrix matrix)
  {
    Matrix inverse = null;

    try
    {
      inverse = Angles.inverse(matrix);

      this.getContext().upload(this.inputBuffer, matrix);
      this.getContext().upload(this.maskBuffer, inverse);

      if (!this.getContext().validate(this.inputBuffer, false))
      {
        throw new PrefixedException(STRINGS[70],
                RenderStatus.EXCEPTION);
      }

      if (!this.getContext().validate(this.maskBuffer, false))
      {
        throw new PrefixedException(STRINGS[13],
                RenderStatus.EXCEPTION);
      }
    }
    catch (Exception excTransform)
    {
      Log.LOGGER.error(STRINGS[39]
              + excTransform.getMessage()
              + STRINGS[94] + this.getTransform()
              + STRINGS[9] + inverse
              + STRINGS[4] + this.inputBuffer
              + STRINGS[65] + this.maskBuffer);

      Log.LOGGER.error(Log.stackTraceOf(excTransform));

      return RenderStatus.CREATE_BUFFERS;
    }

    return RenderStatus.SUCCESS;
  }

  /**
   * Equals 2 * tan(pi / size). For example, size 1000 gives 2 * tan(0.0031416), about 0.0062832,
   * computed in double and then narrowed to float.
   */
  public static float computeScaleFactor(int size)
  {
    return (float) (2.f * Math.tan(2.f * Math.PI / size / 2.f));
  }

  /**
   * Starts from the width-based factor and divides it by the selected device's scale when a device
   * is set. For example, 0.0062832 with scale 2 gives 0.0031416. With no device, the plain factor
   * is kept and returned.
   */
  public double updateFocalLength(int size)
  {
    this.focalLength = computeScaleFactor(size);

    ClDevice clDev = this.getSettings().getDevice();

    if (null != clDev)
    {
      this.focalLength = this.getFocalLength()
              / this.getSettings().queryDevice(clDev).getScale();
    }
    else
    {

    }

    return this.getFocalLength();
  }

  /**
   * Chooses how a layer is projected. A Change layer whose field is ready gets a
   * ProjectionRenderer framed around its corners; an unready field gives null. Any other Item2, or
   * a Change whose corners cannot be framed, gets a KernelRunner at the given origin and altitude.
   * A null layer matches neither instanceof test and also gives null.
   */
  protected static Kernel selectProjection(Item2 layer,
          DoublePoint3 origin, double altitude)
  {
    final String dbg = RuntimeFlags.marker();

    if (layer instanceof Change)
    {
      Change tf = (Change) layer;

      AnnotationField df = tf.getField();

      if (!AnnotationField.isReady(df))
      {
        return null;
      }
      else
      {
      }

      // The holder's matrix, when present, moves the field's origin and each of its corners into
      // the frame where the eye basis is built.
      Matrix4Buffer m = tf.getMatrixHolder().getMatrix(false);

      DoublePoint3 p = new DoublePoint3(df.getOrigin());

      if (null != m)
      {
        m.transform(p);
      }
      else
      {
      }

      DoubleVector3 dir = VectorMath.difference(origin, p);

      // Basis with its view direction from the eye origin towards the field's transformed origin.
      // Corners in front of the eye end up with negative z.
      Matrix4Buffer eyeToWorld = VectorMath.basis(origin,
              VectorMath.up(), dir);

      Point3 halfAngle = new Point3();

      for (FloatPoint3 corner : df.getCorners())
      {
        if (null != m)
        {
          m.transform(corner);
        }
        else
        {
        }

        eyeToWorld.transform(corner);

        DoubleVector3 dir2 = new DoubleVector3(corner);

        dir2.normalize();

        // A corner at or behind the eye plane cannot be given a finite angle, so the plain
        // KernelRunner is used instead.
        if (corner.z >= 0)
        {
          Log.LOGGER.error(STRINGS[33]);
          return new KernelRunner(origin, null, altitude);
        }
        else
        {
        }

        // Horizontal and vertical angles of the corner from the viewing axis. For example, an
        // eye-space corner at (1, 0, -1) gives atan2(1, 1) = pi/4, which widens the full
        // horizontal angle to pi/2.
        Point3 angles = new Point3(Math.atan2(dir2.x, -dir2.z),
                Math.atan2(dir2.y, -dir2.z));

        halfAngle.x = Math.max(halfAngle.x, 2 * Math.abs(angles.x));

        // The vertical full angle is capped at pi before it is compared with the running maximum.
        halfAngle.y = Math.max(halfAngle.y, Math.min(Math.PI,
                2 * Math.abs(angles.y)));
      }

      // Full angles wider than 0.9 * pi (162 degrees) in either direction also fall back to the
      // KernelRunner.
      if (halfAngle.x > Math.PI * 0.9)
      {
        return new KernelRunner(origin, null, altitude);
      }
      else if (halfAngle.y > Math.PI * 0.9)
      {
        return new KernelRunner(origin, null, altitude);
      }
      else
      {
      }

      Log.LOGGER.debug(String.format(STRINGS[122],
              halfAngle.x * 180 / Math.PI,
              halfAngle.y * 180 / Math.PI));

      // The sampler receives half of each full angle, a near distance of 0.1 and a far distance of
      // 600.
      ProjectionSampler sampler = new ProjectionSampler(origin, dir,
              VectorMath.up(), halfAngle.x / 2, halfAngle.y / 2,
              0.1, 1E2 * 6);

      ProjectionRenderer mapping = new ProjectionRenderer(sampler,
              null, altitude, 0.0,
              co -> false,
              ProjectionType.PROJECT_BB_BERNARD);

      return mapping;
    }
    else if (layer instanceof Item2)
    {
      return new KernelRunner(origin, null, altitude);
    }

    return null;
  }

  /**
   * Runs the render kernel over the first offset records of the index buffer. An offset of zero or
   * less means nothing was queued and returns SUCCESS without touching the device. Prerequisites
   * are checked in order and only the first missing one is reported: ABORT if the settings were
   * aborted, UNPREPARED otherwise. Kernel failures are returned as OCL_KERNEL_ERROR, with every
   * argument handle added to the message.
   */
  private synchronized RenderStatus runKernel(int offset,
          Dimension targetSize, ProgressListener2 out)
  {
    final String dbg = RuntimeFlags.marker();

    if (0 >= offset)
    {
      return RenderStatus.SUCCESS;
    }
    else
    {
    }

    String error = "";

    RenderStatus status = RenderStatus.UNPREPARED;

    if (null == this.getSettings())
    {
      error = STRINGS[141];
    }
    else if (this.getSettings().isAborted())
    {
      error = STRINGS[112];
      status = RenderStatus.ABORT;
    }
    else if (null == targetSize)
    {
      error = STRINGS[124];
    }
    else if (0 > this.frameIndex)
    {
      error = STRINGS[26];
    }
    else if (null == this.kernel)
    {
      error = STRINGS[126];
    }
    else if (null == this.indexBuffer)
    {
      error = STRINGS[7];
    }
    else if (null == this.accumBuffer)
    {
      error = STRINGS[53];
    }
    else if (null == this.maskBuffer)
    {
      error = STRINGS[106];
    }
    else if (null == this.outputBuffer)
    {
      error = STRINGS[99];
    }
    else if (null == this.getSettings().getPrimary())
    {
      error = STRINGS[47];
    }
    else if (null == this.getSettings().getSecondary())
    {
      error = STRINGS[75];
    }
    else if (null == this.getSettings().getTertiary())
    {
      error = STRINGS[20];
    }
    else if (null == this.getSettings().getQuaternary())
    {
      error = STRINGS[118];
    }
    else
    {
      status = RenderStatus.SUCCESS;
    }

    if (status != RenderStatus.SUCCESS)
    {
      out.reportError(error);
      return status;
    }

    // The kernel is locked and reset before its arguments are bound; each stage runs only if the
    // one before it succeeded.
    ClBuffer pBuf = this.getSettings().getPrimary();
    PrefixedException execError = null;
    if (execError == null)
    {
      try
      {
        this.kernel.lock();
      }
      catch (Exception exc)
      {
        execError = new PrefixedException(STRINGS[131],
                RenderStatus.OCL_KERNEL_ERROR,
                exc);
      }
    }

    if (execError == null)
    {
      try
      {
        this.kernel.reset();

        int wdt = (int) targetSize.getWidth();
        int hgt = (int) targetSize.getHeight();

        // Fifteen arguments bound by position, so this order has to match the kernel's parameter
        // list.
        this.kernel.arg(this.indexBuffer)
               .arg(offset)
               .arg(this.workGroupSize)
               .arg(wdt)
               .arg(hgt)
               .arg(this.accumBuffer)
               .arg(pBuf)
               .arg(this.frameIndex)
               .arg(this.getTargetIndex())
               .arg(this.maskBuffer)
               .arg(this.getSettings().getSecondary())
               .arg(this.outputBuffer)
               .arg(this.getSettings().getTertiary())
               .arg(this.getSettings().getQuaternary())
               .arg(this.getSettings().getQuinary());
      }
      catch (Exception exc)
      {
        execError = new PrefixedException(STRINGS[121],
                RenderStatus.OCL_KERNEL_ERROR,
                exc);
      }
    }
    else
    {
    }

    // Global work size rounded from the record count. It is computed even when an earlier stage
    // failed, but is only used when enqueuing.
    int rnOffset = this.getContext().computeGroups(this.kernel,
            offset);

    if (execError == null)
    {
      try
      {
        // An abort noticed here returns SKIPPED rather than ABORT, and the kernel is not enqueued.
        if (this.getSettings().isAborted())
        {
          return RenderStatus.SKIPPED;
        }
        else
        {
        }

        if (!this.getContext().isValid(this.indexBuffer))
        {
          throw new Exception(STRINGS[63]);
        }
        else
        {

        }

        this.kernel.enqueue(0, rnOffset, 0, false);
      }
      catch (Exception exc)
      {
        execError = new PrefixedException(STRINGS[113],
                RenderStatus.OCL_KERNEL_ERROR,
                exc);
      }
    }
    else
    {
    }

    if (execError != null)
    {
      String msg = execError.getMessage();

      msg += STRINGS[91] + this.indexBuffer.getHandle()
             + STRINGS[138] + offset
             + STRINGS[25] + this.workGroupSize
             + STRINGS[71] + targetSize.getWidth()
             + STRINGS[111] + targetSize.getHeight()
             + STRINGS[95] + this.accumBuffer.getHandle()
             + STRINGS[102] + this.getSettings()
                     .getPrimary().getHandle()
             + STRINGS[29] + this.frameIndex
             + STRINGS[96] + this.getTargetIndex()
             + STRINGS[50] + this.maskBuffer.getHandle()
             + STRINGS[54] + this.getSettings()
                     .getSecondary().getHandle()
             + STRINGS[52] + this.outputBuffer.getHandle()
             + STRINGS[45] + this.getSettings()
                     .getTertiary().getHandle()
             + STRINGS[103] + this.getSettings()
                     .getQuaternary().getHandle()
             + STRINGS[100] + this.getSettings()
                     .getQuinary().getHandle();

      out.reportException(msg, execError);

      return execError.getPayload();
    }

    return RenderStatus.SUCCESS;
  }

  /**
   * Runs the mix kernel and then the processing kernel over the output image. First it checks the
   * settings, both kernels, the input buffer and the quinary buffer, which gives ABORT or MASK.
   * Then it checks that the image is present, valid and non-empty, which gives UNPREPARED. The
   * image is uploaded as a read-only buffer, and accumBuffer is reallocated as one float per
   * pixel. When a stage fails, the status is taken from that stage's exception.
   */
  protected synchronized RenderStatus applyMask(final DoubleImage outputHandle,
          @ParamMemberTarget ProgressListener2 out)
  {
    ClKernel mixKernel = this.getContext().getKernel(STRINGS[58]);
    final String dbg = RuntimeFlags.marker();
    ClKernel procKernel = this.getContext().getKernel(STRINGS[46]);

    String error = "";

    RenderStatus status = RenderStatus.MASK;

    if (null == this.getSettings())
    {
      error = STRINGS[55];
    }
    else if (this.getSettings().isAborted())
    {
      error = STRINGS[37];
      status = RenderStatus.ABORT;
    }
    else if (null == mixKernel)
    {
      error = STRINGS[78];
    }
    else if (null == procKernel)
    {
      error = STRINGS[117];
    }
    else if (null == this.inputBuffer)
    {
      error = STRINGS[137];
    }
    else if (null == this.getSettings().getQuinary())
    {
      error = STRINGS[8];
    }
    else
    {
      status = RenderStatus.SUCCESS;
    }

    if (status != RenderStatus.SUCCESS)
    {
      Log.LOGGER.error(STRINGS[57] + error);

      return status;
    }
    else
    {
    }

    PrefixedException execError = null;

    if (null == outputHandle)
    {
      out.reportError(STRINGS[51]);
      return RenderStatus.UNPREPARED;
    }
    else
    {
    }

    if (!outputHandle.isValid())
    {
      out.reportError(STRINGS[72]);
      return RenderStatus.UNPREPARED;
    }
    else
    {
    }

    int outputWidth = outputHandle.getWidth();
    int outputHeight = outputHandle.getHeight();

    int count = outputWidth * outputHeight;

    if (0 >= count)
    {
      out.reportError(STRINGS[84]);
      return RenderStatus.UNPREPARED;
    }
    else
    {
    }

    // The mix kernel covers half as many items as there are pixels; for example, a 640 by 480
    // image gives count 307200, so mix is sized from 153600 and the processing kernel from 307200.
    int mxOffset = this.getContext().computeGroups(mixKernel,
            count / 2);

    int pxOffset = this.getContext().computeGroups(procKernel,
            count);

    this.accumBuffer = this.getContext().reuse(this.accumBuffer);

    int outputCount = EventBus.getInstance().getOutputs().size();

    if (0 == outputCount)
    {
      Log.LOGGER.error(STRINGS[140]);
    }
    else
    {
    }

    // The secondary buffer must hold exactly outputs * devices * 33 floats; for example, 2 outputs
    // on 1 device need 66.
    if (((FloatBuffer) this.getSettings().getSecondary().map()).capacity() != outputCount
            * getSettings().getDevices().size() * 11 * 3)
    {
      out.reportError(STRINGS[19]);
      return RenderStatus.MASK;
    }
    else
    {
    }

    // Uploads the output target's transform before the kernels run; the status this call returns
    // is not checked.
    runPassWithTransform(this.getOutputTarget(), null);

    ClBuffer cmpBuffer = null;

    try
    {
      BufferedImage extImage = outputHandle.toBufferedImage();

      cmpBuffer = this.getContext().fromImage(extImage,
              CLMemory.Mem.READ_ONLY);

      this.accumBuffer = this.getContext().allocateTypedRaw(
              count, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
    }
    catch (Exception exc)
    {
      execError = new PrefixedException(STRINGS[56],
              RenderStatus.CREATE_BUFFERS, exc);
    }

    if (null != execError)
    {

    }
    else if (null == cmpBuffer)
    {
      execError = new PrefixedException(STRINGS[41],
              RenderStatus.MASK);
    }
    else if (null == this.accumBuffer)
    {
      execError = new PrefixedException(STRINGS[130],
              RenderStatus.MASK);
    }
    else
    {
    }

    if (null == execError)
    {
      try
      {
        mixKernel.reset();
        mixKernel.arg(this.accumBuffer)
                 .arg(this.outputBuffer)
                 .arg(cmpBuffer)
                 .arg(this.getSettings().getQuinary())
                 .arg(this.inputBuffer)
                 .arg(this.getSettings().getSecondary())
                 .arg(outputWidth)
                 .arg(outputHeight);

        procKernel.reset();
        procKernel.arg(this.accumBuffer)
                  .arg(outputWidth)
                  .arg(outputHeight);

      }
      catch (Exception exc)
      {
        execError = new PrefixedException(STRINGS[125],
                RenderStatus.MASK, exc);
      }
    }
    else
    {
    }

    // The mix kernel is enqueued only when the quinary buffer is valid. When it is not, an error
    // is recorded, and the kernel is still enqueued only if the runtime marker is non-null. The
    // processing kernel below runs only when no error was recorded.
    if (null == execError)
    {
      try
      {
        mixKernel.lock();

        if (!this.getContext()
                .isValid(this.getSettings().getQuinary()))
        {
          execError = new PrefixedException(STRINGS[42],
                  RenderStatus.OCL_KERNEL_ERROR);

          if (dbg != null)
          {
            mixKernel.enqueue(0, mxOffset, 0);
          }
          else
          {
          }
        }
        else
        {
          mixKernel.enqueue(0, mxOffset, 0);
        }
      }
      catch (Exception exc)
      {
        execError = new PrefixedException(STRINGS[86],
                RenderStatus.OCL_KERNEL_ERROR, exc);
      }
    }
    else
    {
    }

    if (null == execError)
    {
      try
      {
        procKernel.lock();
        procKernel.enqueue(0, pxOffset, 0);
      }
      catch (Exception exc)
      {
        execError = new PrefixedException(STRINGS[104],
                RenderStatus.OCL_KERNEL_ERROR, exc);
      }
    }
    else
    {
    }

    if (null != execError)
    {
      status = execError.getPayload();

      String msg = STRINGS[135] + execError.getMessage()
             + STRINGS[48] + pxOffset
             + STRINGS[97] + mxOffset
             + STRINGS[64] + (accumBuffer != null
                     ? accumBuffer.getHandle()
                     : STRINGS[60])
             + STRINGS[2] + (null != this.outputBuffer
                     ? this.outputBuffer.getHandle()
                     : STRINGS[127])
             + STRINGS[80] + (null != this.inputBuffer
                     ? this.inputBuffer.getHandle()
                     : STRINGS[127])
             + STRINGS[129] + (null != this.getSettings().getQuinary()
                     ? this.getSettings().getQuinary().getHandle()
                     : STRINGS[127])
             + STRINGS[81] + (null != cmpBuffer
                     ? cmpBuffer.getHandle()
                     : STRINGS[127])
             + STRINGS[85] + this.getSettings()
                     .getSecondary().getHandle()
             + STRINGS[88] + outputWidth
             + STRINGS[59] + outputHeight
             + STRINGS[132] + Log.stackTraceOf(execError.getCause());

      out.reportError(msg);

      // On failure the freshly allocated accumBuffer is handed back to the context; the comparison
      // buffer is handed back on every path below.
      this.getContext().reuse(this.accumBuffer);
    }

    Log.LOGGER.debug(STRINGS[109]);

    this.getContext().reuse(cmpBuffer);

    return status;
  }

  /**
   * Supplied by subclasses. applyMask uploads its transform, and prepareLayer compares it by
   * identity with a layer's bundle.
   */
  @ParamMemberTarget
  protected abstract BundleBase getOutputTarget();

  /**
   * Downloads a float buffer and paints one diagnostic colour per pixel into a new ARGB image,
   * which is passed to ImageUtil.check. It returns early when the download reports failure.
   * ImageUtil.check is also run on the given image before the download.
   */
  public void downloadImage(ClBuffer<FloatBuffer> outputBuffer,
          DoubleImage ext)
  {
    final String dbg = RuntimeFlags.marker();

    ImageUtil.check(ext.toBufferedImage(), STRINGS[105]);

    if (!this.getContext().download(outputBuffer, true))
    {
      return;
    }
    else
    {
    }

    int wdt = ext.getWidth();
    int hgt = ext.getHeight();

    BufferedImage img = new BufferedImage(wdt, hgt,
            BufferedImage.TYPE_INT_ARGB);

    FloatBuffer buf = outputBuffer.map();

    for (int i = 0; i < wdt * hgt; i++)
    {
      float val = buf.get(i);

      // Here x holds the row and y the column. For example, with width 4, entry 6 is row 1, column
      // 2 and is written at setRGB(2, 1).
      int x = i / wdt;
      int y = i % wdt;

      // Negative zero compares equal to 0, so it is also painted black. NaN fails every comparison
      // above its own branch and ends up grey.
      if (val == 0)
      {
        img.setRGB(y, x, Color.BLACK.getRGB());
      }
      else if (val == Float.POSITIVE_INFINITY)
      {
        img.setRGB(y, x, Color.CYAN.getRGB());
      }
      else if (val == Float.NEGATIVE_INFINITY)
      {
        img.setRGB(y, x, Color.RED.getRGB());
      }
      else if (val > 0)
      {
        img.setRGB(y, x, Color.GREEN.getRGB());
      }
      else if (val < 0)
      {
        img.setRGB(y, x, Color.YELLOW.getRGB());
      }
      else if (Float.isNaN(val))
      {
        img.setRGB(y, x, Color.GRAY.getRGB());
      }
      else
      {
        img.setRGB(y, x, Color.PINK.getRGB());
      }
    }

    ImageUtil.check(img, STRINGS[134]);
  }

  /**
   * Renders one request into the target. It needs a valid target and a prepared kernel; a missing
   * kernel makes it clean up the context and return COMPILE_FAILED. Every input pass is streamed
   * through the index buffer, and the kernel runs each time that buffer fills. The result is the
   * target with SUCCESS or ABORT, or a bare result carrying the first failing status.
   */
  protected final synchronized RenderResult renderLayer(
          KernelRequest request, @ParamMemberTarget ProgressListener2 callback,
          final long count, RenderResult target)
  {
    if (!target.isValid())
    {
      return RenderResult.of(RenderStatus.UNPREPARED);
    }
    else
    {

    }

    if (null == kernel)
    {
      this.getContext().cleanup();

      callback.reportError(STRINGS[34]);
      return RenderResult.of(RenderStatus.COMPILE_FAILED);
    }
    else
    {

    }

    Accumulator2 accumulator = createAccumulator(request, count);

    // A zero budget is reported to the callback with progress -1.
    if (accumulator.getBudget() == 0)
    {
      String status = Messages.format(STRINGS[92], new Object[] {});

      callback.accept(-1.f, status);
    }
    else
    {

    }

    // The flush task counts records from this buffer's position, so the position is reset to zero
    // before any pass writes to it.
    ByteBuffer idxBuf = this.indexBuffer.map();
    idxBuf.rewind();

    // Shared running total of records sent to the kernel, updated by every flush and compared with
    // the budget at the end.
    AtomicLong pointTotal = new AtomicLong(0);
    RenderStatus status = runPasses(request, createPassTask(target.getImage(), callback, accumulator, idxBuf, pointTotal));

    if (status != RenderStatus.SUCCESS)
    {
      return RenderResult.of(status);
    }
    else
    {

    }

    // Running past the budget is only reported as information; it is not treated as a failure.
    if (pointTotal.get() > accumulator.getBudget())
    {
      callback.reportInfo(STRINGS[40] + pointTotal.get() + "" + accumulator.getBudget());
    }
    else
    {

    }

    status = this.getSettings().isAborted() ? RenderStatus.ABORT
            : RenderStatus.SUCCESS;

    return target.withStatus(status);
  }

  /**
   * Builds the flush step used by writeRecord, when the buffer fills, and by runPasses, after each
   * pass. It returns ABORT if the settings were aborted and SUCCESS if nothing is queued.
   * Otherwise it counts the queued records, rewinds the buffer so the next records overwrite it
   * from the start, reports progress and runs the kernel on those records.
   */
  private final Supplier<RenderStatus> createPassTask(@ParamMemberTarget final BufferedImage image,
          @ParamMemberTarget ProgressListener2 callback, final Accumulator2 accumulator,
          final ByteBuffer indexBuffer, final AtomicLong pointTotal)
  {
    return (() ->
    {
      if (this.getSettings().isAborted())
      {
        return RenderStatus.ABORT;
      }
      else
      {

      }

      final int totalSize = indexBuffer.position();

      if (0 == totalSize)
      {
        return RenderStatus.SUCCESS;
      }
      else
      {

      }

      // number of 20-byte records written so far
      final int chData = totalSize / (5 * 4);

      indexBuffer.rewind();

      long totalPointCount = pointTotal.addAndGet(chData);

      Log.LOGGER.debug(STRINGS[6] + chData);

      // Progress is the running total as a percentage of the budget, clamped to 0 to 100. For
      // example, 100 new records on top of 0, with a budget of 400, gives 25.
      String status = totalPointCount
              + Messages.format(STRINGS[0], new Object[] {});

      callback.accept(
              CollectionUtils.clamp(100.0F * totalPointCount / accumulator.getBudget(),
                      0.0F, 100.0F),
              status);

      return this.runKernel(chData,
              new Dimension(image.getWidth(), image.getHeight()),
              callback);
    });
  }

  /**
   * Builds a job predicate that writes every point of the job, cast to Cache, into the index
   * buffer. When an extra point test is given, only points that pass it are written. Afterwards
   * the job is flushed, and the predicate answers false once the settings report an abort. A
   * failed flush inside writeRecord throws a PrefixedException out of the predicate.
   */
  private final Predicate<Job> createFilter(final ByteBuffer indexBuffer,
          final Supplier<RenderStatus> flusher, Predicate<Point2> extra)
  {
    return (Job job) ->
    {
      final String dbg = RuntimeFlags.marker();

      if (extra == null)
      {
        for (Point2 pt : (Cache) job)
        {
          writeRecord(indexBuffer, flusher, pt);
        }
      }
      else
      {
        for (Point2 pt : (Cache) job)
        {
          if (extra.test(pt))
          {
            writeRecord(indexBuffer, flusher, pt);
          }
          else
          {

          }
        }
      }

      ((Cache) job).flush();

      return !this.getSettings().isAborted();
    };
  }

  /**
   * Appends one 20-byte record: x, y, z as floats, then row and column as ints. If fewer than 20
   * bytes remain, the queued records are flushed to the kernel first, which rewinds the buffer.
   * For example, with capacity 100 and position 80 the record still fits; at position 100 it
   * flushes first. A flush that does not succeed flushes the settings and throws, with a dedicated
   * message for ABORT.
   */
  private final void writeRecord(final ByteBuffer indexBuffer,
          final Supplier<RenderStatus> flusher,
          Point2 pt)
  {
    final int bufferOffset = indexBuffer.position();

    boolean spaceIsNarrow = indexBuffer.capacity() - bufferOffset < 5 * 4;

    if (spaceIsNarrow)
    {
      RenderStatus status = flusher.get();

      if (status != RenderStatus.SUCCESS)
      {
        this.getSettings().flush();

        String statusStr = status == RenderStatus.ABORT
                ? STRINGS[28]
                : STRINGS[136] + status;

        throw new PrefixedException(statusStr, status);
      }
      else
      {
      }
    }
    else
    {

    }

    try
    {
      indexBuffer.putFloat(pt.getX())
              .putFloat(pt.getY())
              .putFloat(pt.getZ())
              .putInt(pt.getRow())
              .putInt(pt.getCol());
    }
    catch (Exception exc)
    {
      throw new PrefixedException(STRINGS[93],
              RenderStatus.CREATE_BUFFERS, exc);
    }
  }

  /**
   * The shape selector is tested first, so the point-writing filter runs only on jobs the selector
   * accepts.
   */
  private final Predicate<Job> combinePredicates(final ShapeSelector field,
          Predicate<Job> filter)
  {
    return (t) ->
    {
      if (!field.test(t))
      {
        return false;
      }
      else
      {

      }

      return filter.test(t);
    };
  }

  /**
   * Processes the request's input passes in order. For each pass it uploads the pass's transforms,
   * feeds every accepted job through the point-writing filter, and then flushes what is left. The
   * first failure ends the loop. A failure of the pass itself, including an abort noticed after
   * it, also releases every buffer.
   */
  private final RenderStatus runPasses(final KernelRequest request,
          final Supplier<RenderStatus> flusher)
  {
    final String dbg = RuntimeFlags.marker();

    for (InteractionHandler pass : request.getInputs())
    {
      ShapeSelector field = pass.buildFilter(request.getKernel());

      RenderStatus status = runPass(pass);

      if (status != RenderStatus.SUCCESS)
      {
        return status;
      }
      else
      {
      }

      // Both uploads write to inputBuffer and maskBuffer, so those buffers end up holding this
      // second product: the target action combined with the request's work-size matrix.
      status = runPassWithTransform(pass.getTarget(),
              request.getWorkSize());

      if (status != RenderStatus.SUCCESS)
      {
        return status;
      }
      else
      {

      }

      ByteBuffer indexBuffer = this.indexBuffer.map();

      Predicate<Point2> extra = pass.buildPredicate(null);

      Predicate<Job> filter = createFilter(indexBuffer, flusher, extra);

      Predicate<Job> combined = null;

      if (filter != null)
      {
        combined = combinePredicates(field, filter);
      }
      else
      {

      }

      if (filter == null || combined == null)
      {
        status = RenderStatus.PROJECTION;
      }
      else
      {
        status = pass.apply(combined);
      }

      // A pass that completes while an abort is pending is treated as ABORT.
      if (status == RenderStatus.SUCCESS && this.getSettings().isAborted())
      {
        status = RenderStatus.ABORT;
      }
      else
      {

      }

      if (status != RenderStatus.SUCCESS)
      {
        Log.LOGGER.error(STRINGS[123]);
        releaseBuffers();
        return status;
      }
      else
      {

      }

      // Sends the records still queued after the pass to the kernel, so the next pass starts from
      // an empty index buffer.
      status = flusher.get();

      if (status != RenderStatus.SUCCESS)
      {
        Log.LOGGER.error(STRINGS[10]);
        return status;
      }
      else
      {

      }
    }

    return RenderStatus.SUCCESS;
  }

  /**
   * Without extras, returns the event bus's handler list. With extras, builds a new list holding a
   * cache handler for each extra item that is a BundleImport and skips other item kinds.
   */
  protected final List<InteractionHandler> collectPasses(boolean extra)
  {
    final String dbg = RuntimeFlags.marker();

    if (!extra)
    {
      return EventBus.getInstance().getHandlers();
    }
    else
    {
    }

    List<InteractionHandler> passes = new ArrayList<>();

    for (ExtraItem op : this.getSettings().getExtraItems())
    {
      if (op.getItem() instanceof BundleImport)
      {
        passes.add(((BundleImport) op.getItem()).ensureCacheHandler());
      }
      else
      {

      }
    }

    return passes;
  }

  /**
   * Binds a layer to the device buffers and records its slot in frameIndex. A non-negative index
   * is replaced by getDefaultLevel when the layer's bundle is the output target itself, and by 0
   * otherwise, and is stored as the target index.
   */
  private final RenderStatus prepareLayer(Filter2 layer, int targetIndex)
  {
    final BundleBase bundle = layer.getSource().getLayer().getBundle();
    final String dbg = RuntimeFlags.marker();
    final BundleBase outputTarget = this.getOutputTarget();

    // a negative index leaves the current target index untouched
    if (targetIndex >= 0)
    {
      if (outputTarget == bundle)
      {
        targetIndex = getDefaultLevel();
      }
      else
      {
        targetIndex = 0;
      }

      this.setTargetIndex(targetIndex);
    }

    // A failed bind clears frameIndex to 0, releases every buffer and returns CREATE_BUFFERS.
    if (!this.getSettings()
            .bindLayer(layer, null, targetIndex))
    {
      this.frameIndex = 0;
      releaseBuffers();

      return RenderStatus.CREATE_BUFFERS;
    }
    else
    {
    }

    this.frameIndex = this.getSettings().getSlot();

    // A negative slot is logged and rejected, because runKernel refuses negative frame indices.
    if (this.frameIndex < 0)
    {
      Log.LOGGER.error(STRINGS[35]
              + this.frameIndex);
      return RenderStatus.CREATE_BUFFERS;
    }
    else
    {

    }

    return RenderStatus.SUCCESS;
  }

  /**
   * Target index that prepareLayer uses for layers belonging to the output target's bundle.
   */
  protected abstract int getDefaultLevel();

  /**
   * Builds the point budget for a request. Eye-based mode multiplies the requested count by 4 and
   * every other mode by SAMPLE_COUNT; for example, 1000000 points outside eye-based mode become
   * 50000000. If the accumulator reports no elapsed time, it is returned without a limit.
   * Otherwise the limit is set, and the budget is logged together with the total source weight.
   */
  private static Accumulator2 createAccumulator(KernelRequest costInformation,
          long budget)
  {
    final long t1 = System.currentTimeMillis();
    final String dbg = RuntimeFlags.marker();

    ShapeSelector args = costInformation.getKernel();

    int factor = args.getMode() == ProjectionType.EYE_BASED ? 1 << 2
            : SAMPLE_COUNT;

    List<InteractionHandler> selections = costInformation.getInputs();

    budget *= factor;

    Accumulator2 points = new Accumulator2(SAMPLE_COUNT, selections);

    points.bindSelector(args);

    final long t2 = System.currentTimeMillis();

    if (points.getElapsed() == 0)
    {
      Log.LOGGER.error(STRINGS[98]);
      return points;
    }
    else
    {

    }

    points.setLimit(budget);

    // Starting from 1 keeps the rate finite when there are no inputs or every weight is zero. For
    // example, a budget of 5e7 against weights totalling 1e8 gives a rate of about 50.
    double elements = 1;

    for (InteractionHandler val : selections)
    {
      Cache holder = (Cache) val.getSource();

      elements += holder.getWeight();
    }

    double rate = 100.0F * points.getBudget() / elements;

    Log.LOGGER.info(String.format(STRINGS[17],
            args.getMode(), points.getBudget() / 1E6, elements / 1E6, rate,
            points.getRate(), points.getElapsed() / 1E6,
            t2 - t1));

    return points;
  }

  /**
   * processImages requires this to be true exactly when the target index is -1.
   */
  @Deprecated
  public abstract boolean isLegacyMode();

  /**
   * Runs the output kernel and writes its results into the given image
   * and overlay.
   */
  protected final synchronized RenderStatus processImages(final BufferedImage buffer,
          final BufferedImage overlay, @ParamMemberTarget final ProgressListener2 out)
  {
    final String dbg = RuntimeFlags.marker();

    // The checks run in order and only the first failure is reported: ABORT if the settings were
    // aborted, UNPREPARED otherwise. After that, each step runs only while the status is still
    // SUCCESS. A missing kernel gives COMPILE_FAILED, a failed allocation CREATE_BUFFERS, a failed
    // kernel run OCL_KERNEL_ERROR and a failed image write DL_BUFFERS.
    RenderStatus status = RenderStatus.UNPREPARED;

    String error = "";

    if (null == this.getSettings())
    {
      error = STRINGS[18];
    }
    else if (this.getSettings().isAborted())
    {
      error = STRINGS[143];
      status = RenderStatus.ABORT;
    }
    else if (null == buffer)
    {
      error = STRINGS[31];
    }
    else if (null == overlay)
    {
      error = STRINGS[44];
    }
    else if (null == this.outputBuffer)
    {
      error = STRINGS[142];
    }
    else if (null == this.accumBuffer)
    {
      error = STRINGS[5];
    }
    else if (null == this.inputBuffer)
    {
      error = STRINGS[16];
    }
    else if (null == this.getSettings().getTertiary())
    {
      error = STRINGS[43];
    }
    else if (null == this.getSettings().getQuaternary())
    {
      error = STRINGS[89];
    }
    else if (this.isLegacyMode() != (this.getTargetIndex() == -1))
    {
      error = STRINGS[76]
              + this.getTargetIndex();
    }
    else
    {
      status = RenderStatus.SUCCESS;
    }
    if (status != RenderStatus.SUCCESS)
    {
      out.reportError(STRINGS[107] + error);
      return status;
    }
    else
    {
    }

    ClKernel procKernel;

    ClBuffer cmBuffer = null, olBuffer = null;

    int width = buffer.getWidth();
    int height = buffer.getHeight();

    procKernel = this.getContext().getKernel(STRINGS[1]);

    if (procKernel == null)
    {
      out.reportError(STRINGS[77]);

      status = RenderStatus.COMPILE_FAILED;
    }
    else
    {
    }

    int totalSize = width * height;

    // Global work size rounded from the pixel count of the target image.
    int count = this.getContext().computeGroups(procKernel,
            totalSize);

    try
    {
      // Two temporary four-channel byte buffers, one entry per pixel: the first receives the main
      // image and the second the overlay. Both are handed back to the context at the end of the
      // method on every path.
      cmBuffer = this.getContext().allocateTyped(totalSize,
              ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);

      olBuffer = this.getContext().allocateTyped(totalSize,
              ClConstants.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
    }
    catch (Exception exc)
    {
      String msg = exc.getMessage();
      String trace = Log.stackTraceOf(exc);
      error = STRINGS[73] + msg + "\n" + trace;

      out.reportError(error);

      status = RenderStatus.CREATE_BUFFERS;
    }

    if (status == RenderStatus.SUCCESS)
    {
      try
      {
        out.reportStatus(STRINGS[21]);
        procKernel.reset();
        // Ten arguments bound by position, with the target index last; this order has to match the
        // kernel's parameters.
        procKernel.arg(cmBuffer)
                  .arg(olBuffer)
                  .arg(this.outputBuffer)
                  .arg(this.accumBuffer)
                  .arg(this.inputBuffer)
                  .arg(width)
                  .arg(height)
                  .arg(this.getSettings().getTertiary())
                  .arg(this.getSettings().getQuaternary())
                  .arg(this.getTargetIndex());

        procKernel.enqueue(0, count, 0);
      }
      catch (Exception exc)
      {
        String msg = exc.getMessage();
        String trace = Log.stackTraceOf(exc);
        error = STRINGS[114] + msg
                + "\n"
                + trace
                + STRINGS[61] + count
                + STRINGS[66] + cmBuffer.getHandle()
                + STRINGS[24] + olBuffer.getHandle()
                + STRINGS[82] + this.outputBuffer.getHandle()
                + STRINGS[62] + this.accumBuffer.getHandle()
                + STRINGS[67] + this.inputBuffer.getHandle()
                + STRINGS[3] + width
                + STRINGS[90] + height
                + STRINGS[32] + this.getSettings()
                        .getTertiary().getHandle()
                + STRINGS[27] + this.getSettings()
                        .getQuaternary().getHandle()
                + STRINGS[68] + this.getTargetIndex();
        out.reportError(error + STRINGS[83]);
        out.reportFailure(exc);
        status = RenderStatus.OCL_KERNEL_ERROR;
      }
    }
    else
    {
    }

    if (status == RenderStatus.SUCCESS)
    {
      Log.LOGGER.debug(STRINGS[101]);

      try
      {
        if (buffer == null)
        {
          Log.LOGGER.error(STRINGS[115]);
        }
        else
        {
        }

        out.reportStatus(STRINGS[69]);

        // Copies the kernel results into the caller's two images.
        this.getContext().writeImage(buffer, cmBuffer);

        this.getContext().writeImage(overlay, olBuffer);
      }
      catch (Exception exc)
      {
        String msg = exc.getMessage();
        String trace = Log.stackTraceOf(exc);
        error = STRINGS[139] + msg + "\n"
                + trace;
        out.reportError(error);

        status = RenderStatus.DL_BUFFERS;
      }
    }
    else
    {
    }

    this.getContext().reuse(cmBuffer);
    this.getContext().reuse(olBuffer);

    return status;
  }

  /**
   * Runs a kernel over a mask image and writes the result back into that image. Every pixel with a
   * non-zero int value becomes a byte 1 in a flag buffer and every zero pixel a 0. That flag
   * buffer is sized by the rounded work count, not by the raw pixel count. The kernel then gets
   * the image buffer, the flags, the size and the three constants, and the image buffer is copied
   * back into msk.
   */
  private final void uploadMask(final BufferedImage img,
          final BufferedImage msk,
          int slot)
  {
    final String dbg = RuntimeFlags.marker();
    ClContext ctx = ClContext.getInstance();

    int width = msk.getWidth();
    int height = msk.getHeight();

    ClKernel kernel = ctx.getKernel(STRINGS[23]);

    int count = ctx.computeGroups(kernel, width * height);

    ClBuffer cmStore = null, scBuffer = null;

    try
    {
      cmStore = this.getContext().allocateRw(msk, CLMemory.Mem.READ_WRITE);

      scBuffer = ctx.allocateTypedChecked(count,
              ClConstants.CL_CHAR, 1,
              CLMemory.Mem.READ_ONLY);
    }
    catch (Exception exc)
    {
      Log.LOGGER.error(STRINGS[128] + exc.getMessage()
              + "\n" + Log.stackTraceOf(exc));
      this.getContext().reuse(cmStore);
      this.getContext().reuse(scBuffer);
      return;
    }

    IntBuffer cmBuf = ((IntBuffer) cmStore.map());

    ByteBuffer scBuf = ((ByteBuffer) scBuffer.map());

    try
    {
      // Relative get and put calls move both buffers forward one entry per pixel, so entry i of
      // the flags matches pixel i.
      for (int i = 0; i < cmBuf.capacity(); i++)
      {
        int pxVal = cmBuf.get();

        boolean pxSet = pxVal != 0;

        scBuf.put((byte) (pxSet ? 1 : 0));
      }

      if (!ctx.validate(scBuffer, false))
      {
        throw new Exception(STRINGS[108]);
      }
      else
      {
      }
    }
    catch (Exception exc)
    {
      Log.LOGGER.error(STRINGS[49] + exc.getMessage()
              + "\n" + Log.stackTraceOf(exc));
      return;
    }

    try
    {
      kernel.reset();
      kernel.arg(cmStore)
            .arg(scBuffer)
            .arg(width)
            .arg(height)
            .arg(MASK)
            .arg(EPS)
            .arg(DAMP);

      kernel.enqueue(0, count, 0);

      // Copies the kernel's output back into the mask image after the kernel has been enqueued.
      this.getContext().writeImage(msk, cmStore);
    }
    catch (Exception exc)
    {
      Log.LOGGER.error(STRINGS[14] + exc.getMessage()
              + "\n" + Log.stackTraceOf(exc));
      return;
    }

    this.getContext().reuse(scBuffer);
    this.getContext().reuse(cmStore);
  }

}
