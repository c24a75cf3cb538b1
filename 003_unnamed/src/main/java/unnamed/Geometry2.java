/*
 * Renders an image through an OpenCL pipeline built on RenderPipeline. processImage is the entry
 * point. It allocates a depth image and a colour copy sized by a resolution preset. It calls
 * prepare to build the program, create the main kernel and allocate the sample, state and data
 * buffers. It then runs an init kernel over the state buffer, renders one layer through a pinhole
 * camera at the view transform's translation, and blends the result into the images. Progress goes
 * to the Reporter at fixed percentages, and log and progress texts come from the table built in
 * the static initializer.
 */
package unnamed;

import app.opencl.ClBuffer;
import app.opencl.ClConstants;
import app.opencl.ClContext;
import app.opencl.ClException;
import app.opencl.ClKernel;

import annotations.NotNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import app.fetch.ResolutionPreset;

import geom.DataBundle;
import geom.Point3;
import geom.Point32;
import geom.Transform;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Objects;

import org.apache.logging.log4j.Logger;

public class Geometry2 extends RenderPipeline
{
	public static final String typeName;
	public static final ImageFormat outputFormat;

	@NotNull
	private AppContext4 context2;

	private static final String[] strings;

	static {
		// Decodes the string table chunk by chunk
		String[] decoded = new String[25];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u001f';
		int index = -1;
		int key = 11;
		boolean lastBlock = false;
		while ( true ) {
			++ index;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch ( pos % 7 ) {
				case 0:
					mask = 65;
					break;

				case 1:
					mask = 27;
					break;

				case 2:
					mask = 33;
					break;

				case 3:
					mask = 100;
					break;

				case 4:
					mask = 30;
					break;

				case 5:
					mask = 101;
					break;

				default:
					mask = 118;
					break;

				}

				// Each character is XORed with the current key combined with a mask picked by its
				// position modulo 7.
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				++ pos;
			} while ( pos < chars.length );

			decoded[count ++] = new String(chars).intern();
			index += chunkLength;
			// After the first chunk, each chunk is preceded in the data by a character giving its
			// length. When the data runs out, the loop switches once to a second block with its
			// own key and chunk length, and it stops when that block is used up.
			if ( index < dataLength ) {
				chunkLength = data.charAt(index);
			} else if ( lastBlock ) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				chunkLength = '\r';
				index = -1;
				key = 74;
				lastBlock = true;
			}
		}

		strings = decoded;
		// typeName comes from slot 15 of the table, and the output format is fixed to PNG.
		typeName = strings[15];
		outputFormat = ImageFormat.PNG;
	}

	public Geometry2(@Nullable Transform transform, @NotNull AppContext4 context) {
		// A null context fails at once with a NullPointerException carrying a table message; a
		// null transform is accepted and passed on to setViewTransform.
		this.context2 = Objects.requireNonNull(context, strings[6]);
		this.setViewTransform(transform);
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@NotNull
	public RenderResult allocateImage(ResolutionPreset preset) {
		// A null preset falls back to ResolutionPreset.defaultDim, so callers may pass null.
		if ( preset == null )
			preset = ResolutionPreset.defaultDim;

		// The depth image is ARGB at the preset's size, and the colour image is derived from it by
		// Gfx.convert with the same type; the result starts with code SUCCESS.
		BufferedImage depth = new BufferedImage(preset.width(), preset.height(), BufferedImage.TYPE_INT_ARGB);
		BufferedImage irgb = Gfx.convert(depth, true, depth.getType());
		return new RenderResult(depth, irgb, null, Context3.SUCCESS);
	}

	@NotNull
	public synchronized RenderResult processImage(Transform viewTransform, ResolutionPreset preset, @NotNull Reporter reporter) {
		long startTime = System.currentTimeMillis();
		// A null view transform becomes the identity, so the camera built below sits at the
		// origin.
		if ( viewTransform == null ) {
			viewTransform = new Transform();
			viewTransform.setIdentity();
		}

		RenderResult image = this.allocateImage(preset);
		reporter.accept(0.0F, Messages.get(strings[8], new Object[0]));
		image = this.prepare(viewTransform, image);
		Dimension size = image.size();
		int pixelCount = size.width * size.height;
		// The pixel count is rounded by the context to a global size suited to the kernel; for
		// example, 1920x1080 gives 2,073,600 work items before rounding.
		int globalSize = this.getContext().roundGlobalSize(this.kernel, pixelCount);
		RenderResult result;
		if ( image.isSuccess() ) {
			try {
				this.accumBuffer = (ClBuffer<FloatBuffer>) this.getContext().createTypedBuffer(1, ClConstants.CL_FLOAT, 1, Mem.READ_WRITE);
				ClKernel initKernel = this.getContext().createKernel(strings[4]);
				initKernel.rewind();
				// The init kernel gets the state buffer and the unrounded pixel count, but it is
				// enqueued with the rounded global size.
				initKernel.putBuffer(this.stateBuffer).putInt(pixelCount);
				initKernel.enqueue(((0)), globalSize, ((0)));
				// Without an accumulation buffer, the run returns ABORT after releasing whatever
				// prepare allocated.
				if ( this.accumBuffer == null ) {
					this.releaseBuffers();
					return RenderResult.ofCode(Context3.ABORT);
				}

				Point32 position = new Point32(viewTransform.m03, viewTransform.m13, viewTransform.m23);
				PinholeCamera camera = new PinholeCamera(position, null, this.getFocalLength());
				reporter.accept(10.0F, Messages.get(strings[1], new Object[0]));
				Point3 extent = camera.getExtent();
				double angle = Math.atan(this.getFocalLength());
				// Divides the camera extent by the view angle on each axis. For example, an extent
				// of 2 by 1 with atan(focal) of 0.5 gives 4 times 2, which is 8 samples, truncated
				// to a long.
				long sampleCount = (long)(extent.x / angle * extent.y / angle);
				// Layer progress is rescaled into the 10 to 80 band: v becomes 0.7v + 10, so 0
				// maps to 10 and 100 to 80, and a null value stays null.
				result = this.renderLayer(new KernelRequest(camera, this.collectNodes(false), -1), reporter.wrap((value, text) -> {
					reporter.accept(value == null ? null : (0.7F * value + 10.0F), text);
				}), sampleCount, image);
			} catch (Exception e) {
				Logger logger = Log.LOGGER;
				String message = e.getMessage();
				String trace = Log.stackTrace(e);
				logger.error(strings[0] + message + "\n" + trace);
				result = RenderResult.ofCode(Context3.OCL_KERNEL_ERROR);
			}

			reporter.accept(80.0F, Messages.get(strings[10], new Object[0]));
			if ( result.isSuccess() ) {
				// the blend writes into the depth and colour images in place and answers its status
				Context3 blended = this.blendImages(result.depth(), result.irgb(), reporter);
				// A blend status other than SUCCESS replaces the result with a bare code and drops
				// the images.
				result = blended == Context3.SUCCESS ? result.withIrgb(result.irgb()) : RenderResult.ofCode(blended);
			}

			this.releaseBuffers();
		} else {
			// A failed preparation returns its code directly, without calling reporter.fail.
			return RenderResult.ofCode(image.code());
		}

		// Only a successful run logs the elapsed seconds and reports 100 percent; any other
		// outcome goes to reporter.fail.
		if ( result.isSuccess() ) {
			long endTime = System.currentTimeMillis();
			Logger logger = Log.LOGGER;
			String[] table = strings;
			float seconds = (endTime - startTime) / 1000.0F;
			logger.debug(String.format(table[16], seconds));
			reporter.accept(100.0F, Messages.get(table[19], new Object[0]));
		} else
			reporter.fail(strings[22]);

		return result;
	}

	@NotNull
	@Override
	protected RenderResult prepare(@Nullable geometry.Transform t, @NotNull RenderResult result) {
		// Stores the transform first. Each later step runs only if the earlier ones succeeded, and
		// each failure returns its own Context3 code while keeping the images.
		this.setViewTransform(t);
		if ( ClContext.isDebugEnabled() )
			this.getContext().printInfo();

		Logger logger = Log.LOGGER;
		String allocations = CollectionUtil.join(this.getContext().getAllocations());
		String[] table = strings;
		logger.error(table[13] + allocations);
		final String sources = table[11];
		CLProgram program = this.getContext().buildProgram(sources);
		if ( program == null ) {
			Log.LOGGER.error(table[7]);
			return result.withCode(Context3.COMPILE_FAILED);
		} else {
			this.kernel = this.getContext().createKernel(strings[3]);
			if ( this.kernel == null ) {
				Log.LOGGER.error(strings[21]);
				return result.withCode(Context3.COMPILE_FAILED);
			} else if ( !this.getSettings().prepareBuffers() )
				return result.withCode(Context3.CREATE_BUFFERS);
			else if ( !this.getSettings().prepareMode(this.getSettings().getMode()) )
				return result.withCode(Context3.CREATE_BUFFERS);
			else {
				BufferedImage depth = result.depth();
				if ( depth == null ) {
					Log.LOGGER.error(strings[2]);
					return result.withCode(Context3.UNPREPARED);
				} else {
					// The focal length is updated from the image width here, before processImage
					// reads it to build the camera.
					this.updateFocalLength(depth.getWidth());
					int pixelCount = depth.getWidth()* depth.getHeight();
					if ( pixelCount  <= 0 ) {
						Log.LOGGER.error(strings[9]);
						return result.withCode(Context3.UNPREPARED);
					} else {
						long maxAlloc = this.getContext().getDevice().getMaxMemAllocSize();
						// Uses a quarter of the device's maximum allocation, capped near 2.68e8
						// elements. For example, 512 MiB gives 134,217,728 elements, then a sample
						// limit of 6,710,886, and with a work-group size of 64, 104,857 groups
						// before rounding.
						int maxElements = (int)Math.min((float)maxAlloc / 4.0F, 2.6786182E8F);
						int sampleLimit = maxElements / 20;
						int groupCount = this.getContext().roundGlobalSize(this.kernel, sampleLimit / this.workGroupSize);
						// The sample count is always a whole number of work groups.
						int sampleCount = groupCount * this.workGroupSize;

						try {
							this.sampleBuffer = (ClBuffer<ByteBuffer>) this.getContext().createBuffer(sampleCount, 20, Mem.READ_ONLY);
							// The sample buffer takes 20 bytes per sample and the state buffer 28
							// bytes per pixel.
							this.stateBuffer = (ClBuffer<ByteBuffer>) this.getContext().createBuffer(pixelCount, 28, Mem.READ_WRITE);
							Logger debugLog = Log.LOGGER;
							String buffers = CollectionUtil.join(this.getContext().getAllocations());
							debugLog.debug(table[18] + buffers);
						} catch (Exception e) {
							Logger errorLog = Log.LOGGER;
							String message = e.getMessage();
							// The log line records the pixel count, element limit, sample count
							// and group count used for sizing.
							errorLog.error(table[5] + message + table[17] + pixelCount + table[20] + maxElements + table[23] + sampleCount + table[24] + groupCount);
							Log.LOGGER.error(Log.stackTrace(e));
							return result.withCode(Context3.CREATE_BUFFERS);
						}

						try {
							// Both data buffers are created from a null bundle; a ClException here
							// maps to CREATE_BUFFERS, like the earlier buffer failure.
							this.inputBuffer = this.getContext().createDataBuffer((DataBundle)null);
							this.workBuffer = this.getContext().createDataBuffer((DataBundle)null);
						} catch (ClException e) {
							Log.LOGGER.error(table[12] + e.getMessage() + table[14]);
							Log.LOGGER.error(Log.stackTrace(e));
							return result.withCode(Context3.CREATE_BUFFERS);
						}

						// An abort flagged in the settings during preparation takes precedence
						// over success.
						return this.getSettings().isAborted() ? result.withCode(Context3.ABORT) : result.withCode(Context3.SUCCESS);
					}
				}
			}
		}
	}

	@NotNull
	@Override
	public AppContext4 getSource() {
		return this.context2;
	}

	@Override
	protected int findPass() {
		return 0;
	}
}
