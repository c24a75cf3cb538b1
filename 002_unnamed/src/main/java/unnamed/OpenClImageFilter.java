/*
 * Renders an image on an OpenCL device and reports progress to a caller-supplied log. filter
 * creates a blank ARGB image and calls initialize, which compiles the program, fetches the main
 * kernel, prepares settings buffers and allocates the index, pixel and state buffers shared with
 * the parent renderer. filter then runs a pixel kernel, builds a projection and a base-layer
 * pipeline, renders it, post-processes the result and releases the buffers again through
 * reallocateBuffers. The buffers and flagBuffer are instance fields reused on every call, which is
 * why filter is synchronized. All messages come from a string table decoded once at class load.
 */
package unnamed;

import app.benchmark.ClBufferView;
import app.benchmark.ClConstant;
import app.benchmark.ClException;
import app.benchmark.ClKernel;
import app.benchmark.ClOptions;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ImageSize;

import geometry.Interval;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.util.Objects;

public class OpenClImageFilter extends OpenClRenderer {

	public static final String	filterName;
	public static final ImageFormat	format;

	private static final String[]	strings;

	static {
		strings = decodeStrings();
		filterName = strings[0];
		format = ImageFormat.PNG;
	}

	// Decodes the string table from two packed blocks of length-prefixed segments
	private static String[] decodeStrings () {
		String[] data = new String[25];
		int count = 0;
		String t = "";
		int step = 7;
		int key = 91;
		boolean lastBlock = false;
		int i = 0;
		while (true) {
			// Each segment is decoded on its own with the current block's key.
			data[count++] = decodeSegment( t.substring( i, i + step), key);
			i += step;
			if (i < t.length()) {
				// The char after a segment gives the length of the next one as its numeric char
				// code.
				step = t.charAt( i);
				i++;
			}
			else if (lastBlock) {
				return data;
			}
			else {
				t = "";
				step = '0';
				key = 38;
				i = 0;
				lastBlock = true;
			}
		}
	}

	private static String decodeSegment (String segment, int key) {
		char[] src = segment.toCharArray();
		int s = 0;
		do {
			// Each char is XOR-ed with the block key combined with a position mask that repeats
			// every seven chars.
			src[s] = (char) (src[s] ^ (key ^ mask( s)));
			s++;
		}
		while (s < src.length);
		return new String( src).intern();
	}

	private static int mask (int index) {
		switch (index % 7) {
			case 0:
				return 81;
			case 1:
				return 93;
			case 2:
				return 87;
			case 3:
				return 28;
			case 4:
				return 32;
			case 5:
				return 22;
			default:
				return 94;
		}
	}

	@NonNull
	private AppContext6 appContext;
	private ClBufferView<FloatBuffer> flagBuffer;

	public OpenClImageFilter (@Nullable Transform pose, @NonNull AppContext6 appContext) {
		// A null context fails at once with a NullPointerException. A null pose is passed on to
		// setPose unchanged.
		this.appContext = Objects.requireNonNull( appContext, strings[13]);
		setPose( pose);
	}

	@Override
	public boolean isOffsetDisabled () {
		return true;
	}

	@NonNull
	public FilterResult createBlankImage (ImageSize dim) {
		if (dim == null) {
			// A null size falls back to the shared default dimensions.
			dim = ImageSize.defaultDim;
		}

		BufferedImage image = new BufferedImage( dim.getWidth(), dim.getHeight(), BufferedImage.TYPE_INT_ARGB);
		BufferedImage maskImage = ImageUtils.convert( image, true, image.getType());

		return new FilterResult( image, maskImage, null, FilterStatus.SUCCESS);
	}

	@NonNull
	public synchronized FilterResult filter (Transform pose, ImageSize dim, @NonNull Log2 LogAppendble) {
		long startTime = System.currentTimeMillis();

		if (pose == null) {
			// A missing pose becomes the identity transform, so the render starts from the origin
			// without rotation.
			pose = new Transform();
			pose.setIdentity();
		}

		FilterResult result = createBlankImage( dim);
		FilterResult result1;

		LogAppendble.accept( 0.0f, Messages.get( strings[2], new Object[0]));

		// Prepare scene:
		result = initialize( pose, result);

		// Render scene:
		Dimension d = result.getSize();
		int imageResolution = (int) (d.width) * d.height;

		int length = getContext().alignWorkSize( kernel, imageResolution);

		// When initialize fails, only its status is returned. The blank images are dropped and no
		// fail message is logged.
		if (result.isSuccess()) {
			try {
				flagBuffer = getContext().createBuffer( 1, ClConstant.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
				ClKernel pixelKernel = getContext().getKernel( strings[4]);
				pixelKernel.rewind();
				pixelKernel.putArg( pixelBuffer).putInt( imageResolution);
				pixelKernel.enqueue( 0, length, 0);

				// This check runs only after the pixel kernel has been enqueued. It aborts and
				// releases buffers before any layer work is done.
				if (flagBuffer == null) {
					reallocateBuffers();
					return FilterResult.of( FilterStatus.ABORT);
				}

				Point32 o = new Point32( pose.m03, pose.m13, pose.m23);
				FallbackLod projection = new FallbackLod( o, null, getScale());
				LogAppendble.accept( 10.0f, Messages.get( strings[18], new Object[0]));

				Interval i = projection.getBounds();
				double t = Math.atan( getScale());
				// The bounds are divided by atan(scale) on both axes. With scale 1, t is about
				// 0.785, so 100 by 100 bounds give about 127.3 × 127.3, or 16211 pixels.
				long maxPixels = (long) (i.x / t * i.y / t);

				Pipeline baseLayer = new Pipeline( projection, getLayerSteps( false), -1);
				Log2 layerLA = LogAppendble.wrap( (progress, status) -> {
					// Layer progress from 0 to 100 is mapped onto 10 to 80, for example 50 becomes
					// 45. A null progress is passed through as null.
					LogAppendble.accept( (progress == null) ? null : Float.valueOf( 0.7f * progress + 10.0f), status);
				});
				result1 = renderLayer( baseLayer, MessageLog.of( layerLA), maxPixels, result);
			}
			catch (Exception e) {
				Log.LOGGER.error( strings[17] + e.getMessage() + "\n" + Log.stackTrace( e));
				// Any exception here is turned into a kernel error status. Execution continues so
				// that the buffers below are still released.
				result1 = FilterResult.of( FilterStatus.OCL_KERNEL_ERROR);
			}
		}
		else {
			return FilterResult.of( result.getStatus());
		}

		// Then do post processing:
		LogAppendble.accept( 80.0f, Messages.get( strings[21], new Object[0]));

		if (result1.isSuccess()) {
			result1 = result1.withStatus( processImages( result1.getImage(), result1.getMaskImage(), LogAppendble));
		}

		// Buffers are released on both the success and failure paths that reach this point. The
		// early returns above skip the post-processing, the timing log and the 100% report.
		reallocateBuffers();

		if (result1.isSuccess()) {
			long procTime = System.currentTimeMillis() - startTime;
			// The time is logged in seconds, so 2500 ms becomes 2.5.
			Log.LOGGER.debug( String.format( strings[11], procTime / 1000f));
			LogAppendble.accept( 100.0f, Messages.get( strings[6], new Object[0]));
		}
		else {
			LogAppendble.fail( strings[3]);
		}

		return result1;
	}

	@Override
	@NonNull
	protected FilterResult initialize (@Nullable Transform newPose, @NonNull FilterResult oldFr) {
		setPose( newPose);

		// The order matters: the program must compile before its kernel is fetched, and settings
		// buffers must be prepared before the image-sized buffers are allocated.
		if (ClOptions.isResetEnabled()) {
			getContext().reset();
		}

		Log.LOGGER.error( strings[19] + CollectionUtils.join( getContext().getInfo()));

		CLProgram program = getContext().getProgram( strings[1]);

		if (program == null) {
			Log.LOGGER.error( strings[8]);
			return oldFr.withStatus( FilterStatus.COMPILE_FAILED);
		}

		kernel = getContext().getKernel( strings[14]);

		if (kernel == null) {
			Log.LOGGER.error( strings[20]);
			return oldFr.withStatus( FilterStatus.COMPILE_FAILED);
		}

		if (!getSettings().prepareBuffers()) {
			return oldFr.withStatus( FilterStatus.CREATE_BUFFERS);
		}

		if (!getSettings().prepareKindBuffers( getSettings().getKind())) {
			return oldFr.withStatus( FilterStatus.CREATE_BUFFERS);
		}

		// Get image size:
		BufferedImage image = oldFr.getImage();

		if (image == null) {
			Log.LOGGER.error( strings[7]);
			return oldFr.withStatus( FilterStatus.UNPREPARED);
		}

		// The scale is updated from the image width before any buffer sizes are worked out.
		updateScale( image.getWidth());

		// Compute target imageResolution:
		int imageResolution = image.getWidth() * image.getHeight();

		// This catches zero-area images as well as width × height products that overflow to a
		// negative int.
		if (imageResolution <= 0) {
			Log.LOGGER.error( strings[24]);
			return oldFr.withStatus( FilterStatus.UNPREPARED);
		}

		// Compute output buffer length (limited to 1/4 of the max alloc size):
		int maxMemAllocSize = (int) Math.min( getContext().getDevice().getMaxMemAllocSize() / 4f, 2.6786182E8f);

		// Create buffers:
		int newTargetBufferSize = maxMemAllocSize / 20;
		// Dividing by localWorkSize before aligning and then multiplying back makes
		// newGIndicesLength a whole multiple of localWorkSize. For example, a device maximum of
		// 536870912 gives 134217728 after the quarter, and 6710886 after dividing by 20.
		int alignedLength = getContext().alignWorkSize( kernel, newTargetBufferSize / localWorkSize);
		int newGIndicesLength = alignedLength * localWorkSize;
		try {
			// The index buffer is sized from the device limit, and the pixel buffer is sized from
			// the image's pixel count.
			indexBuffer = getContext().allocate( newGIndicesLength, 5 * 4, new CLMemory.Mem[] { CLMemory.Mem.READ_ONLY});
			pixelBuffer = getContext().allocate( imageResolution, 7 * 4, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE});

			Log.LOGGER.debug( strings[12] + CollectionUtils.join( getContext().getInfo()));
		}
		catch (Exception e) {
			Log.LOGGER.error( strings[22] + e.getMessage() + strings[10] + imageResolution + strings[9] + maxMemAllocSize + strings[5] + newGIndicesLength + strings[15] + alignedLength);
			Log.LOGGER.error( Log.stackTrace( e));
			return oldFr.withStatus( FilterStatus.CREATE_BUFFERS);
		}
		try {
			inputBuffer = getContext().createState( (Matrix4) null);
			outputBuffer = getContext().createState( (Matrix4) null);
		}
		catch (ClException e) {
			Log.LOGGER.error( strings[16] + e.getMessage() + strings[23]);
			Log.LOGGER.error( Log.stackTrace( e));
			return oldFr.withStatus( FilterStatus.CREATE_BUFFERS);
		}

		// Check whether the render was cancelled:
		if (getSettings().isCancelled()) {
			return oldFr.withStatus( FilterStatus.ABORT);
		}

		return oldFr.withStatus( FilterStatus.SUCCESS);
	}

	@Override
	@NonNull
	public AppContext6 createOutput () {
		// Returns the same context instance that was passed to the constructor.
		return appContext;
	}

	@Override
	protected int getBatch () {
		// Always returns 0.
		return 0;
	}
}
