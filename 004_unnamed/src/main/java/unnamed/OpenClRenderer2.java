package unnamed;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NotNull;
import annotations.Nullable;

import app.image.ImageSize;

import app.oblevo.ClBufferWrapper;
import app.oblevo.ClDataType;
import app.oblevo.ClUtil;
import app.oblevo.ComputeException;
import app.oblevo.ComputeKernel;

import geometry.DoublePoint3;
import geometry.Matrix2;
import geometry.DoubleMatrix4;
import geometry.Point2;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * Renders a project through OpenCL. render is synchronized because the kernel and buffer fields
 * are shared between calls.
 */
public class OpenClRenderer2 extends ClProjectionRenderer {
	
	@NotNull
	private Project2 project;
	
	private ClBufferWrapper<?> resources;
	
	public static final ImageFormat outputFormat = ImageFormat.PNG;
	public static final String description;
	
	private static final String[] STRINGS;
	
	// Decodes the string table: each chunk is xor-ed with its part's key and a seven-step mask.
	static {
		String[] table = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '"';
		int offset = -1;
		boolean secondPart = false;
		int key = 31;
		offset++;
		String chunk = packed.substring(offset, offset + chunkLength);
		while (true) {
			char[] chars = chunk.toCharArray();
			int index = 0;
			boolean checkLength = chars.length > 1;
			while (true) {
				if (checkLength && chars.length <= index)
					break;
				int mask;
				switch (index % 7) {
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 2;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 65;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
				checkLength = true;
			}
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
			} else if (!secondPart) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\r';
				offset = -1;
				secondPart = true;
			} else {
				STRINGS = table;
				description = STRINGS[18];
				break;
			}
			key = secondPart ? 47 : 31;
			offset++;
			chunk = packed.substring(offset, offset + chunkLength);
		}
	}
	
	public OpenClRenderer2(@Nullable DoubleMatrix4 viewTransform,
			@NotNull Project2 project) {
		// A null project fails here, at construction.
		this.project = Objects.requireNonNull(project, STRINGS[2]);
		setViewTransform(viewTransform);
	}

	// the transform the renderer views the scene through (identity where it was given none)
	public DoubleMatrix4 getTransform() {
		// When no transform is set, each call builds a new identity, so callers can modify what
		// they get.
		if (getViewTransform() != null)
			return getViewTransform();
		DoubleMatrix4 identity = new DoubleMatrix4();
		identity.setIdentity();
		return identity;
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@NotNull
	public DecodeResult createBlankImage(ImageSize dim) {
		// A null size falls back to ImageSize.defaultDim.
		if (dim == null) dim = ImageSize.defaultDim;
		BufferedImage thumb = new BufferedImage(
				dim.getWidth(), dim.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		BufferedImage depth = ImageWriter.convertImage(
				thumb, true, thumb.getType());
		
		return new DecodeResult(thumb, depth, null,
				ResultCode.SUCCESS);
	}
	
	/**
	 * Progress goes 0, 10, 10 to 80 from the stage, 80, then 100 on success. A failure ends with
	 * control.fail instead of 100.
	 */
	@NotNull
	public synchronized DecodeResult render(
			DoubleMatrix4 viewTransform, ImageSize dim,
			@NotNull PageControl control) {
		
		long start = System.currentTimeMillis();
		
		// A null transform means identity.
		if (viewTransform == null) {
			viewTransform = new DoubleMatrix4();
			viewTransform.setIdentity();
		}
		
		DecodeResult result = createBlankImage(dim);
		
		control.accept(0f, Messages.format(STRINGS[4], new Object[0]));
		result = prepareRender(viewTransform, result);
		
		Dimension size = result.getSize();
		// One pixel-buffer record per pixel, e.g. 800 × 600 gives 480000.
		int screenSize = size.width * size.height;
		
		int screenRemainder = getContext().getGlobalWorkSize(kernel, screenSize);
		
		if (!result.isSuccess())
			return DecodeResult.emptyWithCode(result.code());
		
		try {
			resources = getContext()
					.createBuffer(1, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
			
			ComputeKernel kernel = getContext()
					.createKernel(STRINGS[17]);
			
			kernel.rewind();
			kernel.putBuffer(pixelBuffer).putInt(screenSize);
			kernel.enqueue(0, screenRemainder, 0);
			
			// This early return skips the reallocateBuffers call at the end, so the buffers are
			// reset here.
			if (resources == null) {
				reallocateBuffers();
				return DecodeResult.emptyWithCode(ResultCode.ABORT);
			}
			
			DoublePoint3 translation = new DoublePoint3(
					viewTransform.m03, viewTransform.m13,
					viewTransform.m23);
			
			FallbackRenderer fallback = new FallbackRenderer(
					translation, null, getScale());
			
			control.accept(10f, Messages.format(STRINGS[0],
					new Object[0]));
			
			Point2 visibleSize = fallback.getVisibleSize();
			double viewAngle = Math.atan(getScale());
			// E.g. a visible size of 2 × 2 with scale 1 (atan ≈ 0.785) gives about 6.48, truncated
			// to 6 below.
			double visibleAngle = visibleSize.getFloatX() / viewAngle * visibleSize.getFloatY() / viewAngle;
			long visibleSquares = (long) visibleAngle;
			
			SearchResult search = new SearchResult(fallback, collectPasses(false), -1);
			// the stage reports its own progress, mapped into the 10..80 range
			result = processStage(search,
					control.wrap((gen, input) -> {
						// A null step passes through, so a message can appear without moving the
						// bar. Step 100 maps to 80.
						control.accept(gen == null ? null : 10f + 0.7f * gen, input);
					}), visibleSquares, result);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[15]
					+ ex.getMessage() + "\n" + Log.stackTrace(ex));
			
			result = DecodeResult.emptyWithCode(ResultCode.OCL_KERNEL_ERROR);
		}
		
		control.accept(80f, Messages.format(STRINGS[11],
				new Object[0]));
		
		// Compositing runs only after a successful stage, and its code replaces the stage's code.
		if (result.isSuccess()) {
			result = result.replaceCode(renderComposite(
					result.depth(), result.irgb(), control));
		}
		
		// Reached on success and on failure alike.
		reallocateBuffers();
		
		if (result.isSuccess()) {
			long end = System.currentTimeMillis();
			// Milliseconds to seconds, e.g. 2500 ms gives 2.5.
			float elapsed = (end - start) / 1000f;
			
			Log.logger.debug(String.format(
					STRINGS[24], elapsed));
			
			control.accept(100f, Messages.format(STRINGS[22],
					new Object[0]));
		} else control.fail(STRINGS[13]);
		
		return result;
	}
	
	@Override
	protected int getWorkGroupSize() {
		return 0;
	}
	
	@Override
	@NotNull
	protected DecodeResult prepareRender(
			@Nullable DoubleMatrix4 m, @NotNull DecodeResult result) {
		setViewTransform(m);
		// The context is rebuilt before the program is built on it.
		if (ClUtil.isInvalidated())
			getContext().reinitialize();
		Log.logger.error(STRINGS[10] + CollectionUtils.join(getContext().getDevices()));
		
		CLProgram program = getContext().buildProgram(
				STRINGS[20]);
		
		if (program == null) {
			Log.logger.error(STRINGS[19]);
			return result.replaceCode(
					ResultCode.COMPILE_FAILED);
		}
		
		kernel = getContext().createKernel(STRINGS[1]);
		if (kernel == null) {
			Log.logger.error(STRINGS[16]);
			
			return result.replaceCode(
					ResultCode.COMPILE_FAILED);
		}
		
		// Each step returns at the first failure with its own code, and no later buffer is made.
		if (!getSettings().allocate()) {
			return result.replaceCode(ResultCode.CREATE_BUFFERS);
		}
		
		if (!getSettings().reserve(getSettings().getRequiredSize())) {
			return result.replaceCode(ResultCode.CREATE_BUFFERS);
		}
		
		BufferedImage image = result.depth();
		if (image == null) {
			Log.logger.error(STRINGS[14]);
			return result.replaceCode(ResultCode.UNPREPARED);
		}
		
		updateScale(image.getWidth());
		
		int screenSize = image.getWidth() * image.getHeight();
		// An empty image stops here, before any buffer is sized from it.
		if (screenSize <= 0) {
			Log.logger.error(STRINGS[6]);
			return result.replaceCode(ResultCode.UNPREPARED);
		}
		
		// A quarter of the device's largest single allocation, capped near 2.68e8. E.g. 512 MiB
		// gives 134,217,728.
		int maxAlloc = (int) (Math.min(
				getContext().getDevice().getMaxMemAllocSize() / 4f, 2.6786182E08F));
		
		// One twentieth of that per buffer, e.g. 134,217,728 gives 6,710,886.
		int howMuchMemForOneOfTheBuffers = maxAlloc / 20;
		int rectangularWorkSize = getContext().getGlobalWorkSize(kernel,
				howMuchMemForOneOfTheBuffers / groupSize);
		
		// Always a whole number of work groups.
		int recordsSize = rectangularWorkSize * groupSize;
		
		try {
			recordBuffer = getContext().createStructBuffer(
					recordsSize, Integer.BYTES * 5, CLMemory.Mem.READ_ONLY);
			
			pixelBuffer = getContext().createStructBuffer(
					screenSize, Float.BYTES * 7, CLMemory.Mem.READ_WRITE);
			
			Log.logger.debug(STRINGS[8]
					+ CollectionUtils.join(getContext().getDevices()));
		} catch (Exception ex) {
			// Logs every size that went into the allocation, so an oversized request can be
			// traced.
			Log.logger.error(STRINGS[7]
					+ ex.getMessage() + STRINGS[21]
					+ screenSize + STRINGS[5]
					+ maxAlloc + STRINGS[23]
					+ recordsSize + STRINGS[3]
					+ rectangularWorkSize);
			
			Log.logger.error(Log.stackTrace(ex));
			
			return result.replaceCode(
					ResultCode.CREATE_BUFFERS);
		}
		
		try {
			inputBuffer = getContext().createMatrixBuffer((Matrix2) null);
			transformBuffer = getContext().createMatrixBuffer((Matrix2) null);
			
		} catch (ComputeException ex) {
			Log.logger.error(STRINGS[9]
					+ ex.getMessage() + STRINGS[12]);
			
			Log.logger.error(Log.stackTrace(ex));
			
			return result.replaceCode(
					ResultCode.CREATE_BUFFERS);
		}
		
		// An abort requested during preparation is honoured only after all buffers exist.
		if (getSettings().isAborted()) {
			return result.replaceCode(
					ResultCode.ABORT);
		}
		
		return result.replaceCode(
				ResultCode.SUCCESS);
	}
	
	@NotNull
	@Override
	public Project2 createKernelOutputs() {
		return project;
	}
	
}
