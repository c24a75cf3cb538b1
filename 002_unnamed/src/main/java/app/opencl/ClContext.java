package app.opencl;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Log;

/**
 * One OpenCL context, device, queue and program at a time. Buffers made here are listed until
 * released.
 */
public class ClContext {
	public static final CLMemory.Mem floatMemFlags = CLMemory.Mem.READ_ONLY;
	public static final CLMemory.Mem intMemFlags = CLMemory.Mem.WRITE_ONLY;

	private static ClContext instance;
	private static boolean strict;
	private CLContext context;
	private List<CLDevice> devices;
	private CLDevice selected;
	private CLCommandQueue queue;
	private CLProgram program;
	private String programName;
	private final List<String> headers = new ArrayList<>();
	private final List<String> sources = new ArrayList<>();
	private final Map<String, String> options = new LinkedHashMap<>();
	private final Map<String, app.benchmark.ClKernel> kernels = new HashMap<>();
	private final List<ClBuffer<?>> buffers = new ArrayList<>();

	/**
	 * The next multiple of groupSize not below globalSize: 64 and 1000 give 1024. A groupSize of
	 * zero throws ArithmeticException.
	 */
	public static int roundUp(int groupSize, int globalSize) {
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}

	public static synchronized ClContext getInstance() {
		// one context for the whole program, shared with the benchmark's view of it
		if (instance == null)
			instance = new app.benchmark.ClContext();
		return instance;
	}

	public static ClContext create() {
		return new app.benchmark.ClContext();
	}

	public static boolean isStrict() {
		return strict;
	}

	public static boolean isLenient() {
		return !strict;
	}

	// created on first use for the selected device, and again after a reset
	protected synchronized CLContext context() {
		// A reset releases the context, so it is created again here.
		if (context == null || context.isReleased()) {
			CLDevice device = getSelectedDevice();
			context = device != null ? CLContext.create(device) : CLContext.create();
		}
		return context;
	}

	public CLDevice getDevice() {
		CLDevice device = getSelectedDevice();
		// Without a supported device, the context picks its own device by peak flops.
		return device != null ? device : context().getMaxFlopsDevice();
	}

	/**
	 * Listed once; devices that appear later are not seen.
	 */
	public synchronized List<CLDevice> getDevices() {
		if (devices == null) {
			List<CLDevice> found = new ArrayList<>();
			for (CLPlatform platform : CLPlatform.listCLPlatforms())
				found.addAll(Arrays.asList(platform.listCLDevices()));
			devices = found;
		}
		return devices;
	}

	/**
	 * LinkageError is caught as well, so a native library that cannot be loaded counts as no
	 * devices.
	 */
	public boolean hasDevices() {
		try {
			return !getDevices().isEmpty();
		} catch (RuntimeException | LinkageError e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	public boolean supports(CLDevice device) {
		return device != null && device.isAvailable() && device.isCompilerAvailable();
	}

	// without a choice of the user, the supported device with the most compute power
	public synchronized CLDevice getSelectedDevice() {
		if (selected == null && hasDevices()) {
			for (CLDevice device : getDevices())
				if (supports(device) && (selected == null || power(device) > power(selected)))
					selected = device;
		}
		return selected;
	}

	/**
	 * Compute units times clock frequency in MHz: 20 units at 1500 give 30000. The product is
	 * taken in long.
	 */
	private static long power(CLDevice device) {
		return (long) device.getMaxComputeUnits() * device.getMaxClockFrequency();
	}

	/**
	 * A different device resets the context, queue and program, so the program must be built
	 * again.
	 */
	public synchronized boolean selectDevice(CLDevice device) {
		if (!supports(device))
			return false;
		if (device != selected) {
			reset();
			selected = device;
		}
		return true;
	}

	public boolean isAvailable() {
		try {
			return getDevice() != null;
		} catch (RuntimeException | LinkageError e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	public synchronized CLCommandQueue getQueue() {
		if (queue == null || queue.isReleased())
			queue = getDevice().createCommandQueue();
		return queue;
	}

	public int getWorkGroupSize() {
		return getDevice().getMaxWorkGroupSize();
	}

	public CLProgram getProgram() {
		return program;
	}

	public synchronized void addHeader(String header) {
		headers.add(header);
	}

	public synchronized void addSource(String source) {
		sources.add(source);
	}

	/**
	 * A null value is stored as empty and goes out as a bare flag. Setting a name again replaces
	 * its value but keeps its first position.
	 */
	public synchronized void addOption(String name, String value) {
		options.put(name, value == null ? "" : value);
	}

	public void addOption(String option) {
		addOption(option, "");
	}

	/**
	 * Gives -DNAME=value, or just -DNAME when the value is empty.
	 */
	public void addDefine(String name, String value) {
		addOption("-D" + name, value);
	}

	/**
	 * Clears headers, sources and options; the built program stays.
	 */
	public void beginBuild() {
		clearSources();
	}

	public CLProgram buildProgram(String name) {
		return build(name);
	}

	public int computeSize(int multiple, int length) {
		return roundUp(multiple, length);
	}

	public int getPreferredMultiple() {
		return getWorkGroupSize();
	}

	public int alignSize(ClKernel kernel, int length) {
		return roundUp(getWorkGroupSize(), length);
	}

	public int computeWorkSize(ClKernel kernel, int length) {
		return alignSize(kernel, length);
	}

	public int computeWorkGroups(ClKernel kernel, int length) {
		return alignSize(kernel, length);
	}

	public app.benchmark.ClKernel findKernel(String name) {
		return getKernel(name);
	}

	public int alignWorkSize(ClKernel kernel, int length) {
		return alignSize(kernel, length);
	}

	public int roundGlobalSize(ClKernel kernel, int length) {
		return alignSize(kernel, length);
	}

	public app.benchmark.ClKernel createKernel(String name) {
		return getKernel(name);
	}

	// the program built last; built now under that name when there is none
	public synchronized CLProgram findProgram(String name) {
		return program != null && !program.isReleased() ? program : build(name);
	}

	public CLProgram getProgram(String name) {
		return findProgram(name);
	}

	public static boolean isDebugEnabled() {
		return Log.logger.isDebugEnabled();
	}

	// a reset (another device) released the program that was built: it must be built again
	public static boolean isRebuildPending() {
		ClContext current = instance;
		return current != null && current.programName != null
				&& (current.program == null || current.program.isReleased());
	}

	public synchronized CLProgram rebuild() {
		return build(programName);
	}

	// kernels are created again from the program on their next use
	public synchronized void clearCache() {
		kernels.clear();
	}

	public CLDevice getDeviceHandle() {
		return getDevice();
	}

	public synchronized List<String> getAllocations() {
		List<String> sizes = new ArrayList<>();
		for (ClBuffer<?> buffer : buffers)
			sizes.add(buffer.getHandle().getCLSize() + " bytes");
		return sizes;
	}

	public synchronized List<String> getInfo() {
		List<String> info = new ArrayList<>();
		CLDevice device = getDevice();
		info.add("device: " + device.getName() + " (" + device.getVersion() + ")");
		info.add("max allocation: " + device.getMaxMemAllocSize() + " bytes");
		info.add("program: " + (program == null ? "none" : programName));
		info.add("buffers: " + buffers.size());
		return info;
	}

	public String getStatus() {
		return String.join(", ", getInfo());
	}

	public void printInfo() {
		for (String line : getInfo())
			Log.logger.info(line);
	}

	public ClBuffer<?> createTypedBuffer(int count, ClConstants type, int vectorSize, CLMemory.Mem memFlag) {
		return createBuffer(count, type, vectorSize, memFlag);
	}

	public ClBuffer<?> createHostBuffer(int count, ClConstants type, int vectorSize, CLMemory.Mem memFlag) {
		return createBuffer(count, type, vectorSize, memFlag);
	}

	public ClBuffer<?> createDeviceBuffer(int count, ClConstants type, int vectorSize, CLMemory.Mem memFlag) {
		return createBuffer(count, type, vectorSize, memFlag);
	}

	// one uchar4 (r, g, b, a) per pixel of the image, row by row, written to the device
	public ClBuffer<IntBuffer> createPixelBuffer(BufferedImage image, CLMemory.Mem memFlag) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
		ClBuffer<IntBuffer> buffer = track(context().createIntBuffer(argb.length, memFlag));
		// OpenCL reads uchar4 bytes in memory order. On a little-endian host the low byte comes
		// first, so red goes into the low byte. ARGB 0x80FF0000 becomes 0x800000FF, bytes FF 00 00
		// 80.
		boolean little = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
		IntBuffer data = buffer.getBuffer();
		data.rewind();
		for (int v : argb) {
			int a = v >>> 24, r = (v >>> 16) & 0xff, g = (v >>> 8) & 0xff, b = v & 0xff;
			data.put(little ? a << 24 | b << 16 | g << 8 | r : r << 24 | g << 16 | b << 8 | a);
		}
		data.rewind();
		// The write is blocking, so the device holds the pixels when this returns.
		prepareBuffer(buffer, true);
		return buffer;
	}

	public ClBuffer<IntBuffer> createImage(BufferedImage image, CLMemory.Mem memFlag) {
		return createPixelBuffer(image, memFlag);
	}

	// sixteen floats, the matrix row by row; null leaves them zero
	public ClBuffer<java.nio.FloatBuffer> createDataBuffer(org.jogamp.vecmath.Matrix4d matrix) {
		ClBuffer<java.nio.FloatBuffer> buffer = track(context().createFloatBuffer(16, CLMemory.Mem.READ_ONLY));
		if (matrix != null)
			write(buffer, matrix);
		return buffer;
	}

	// into the host buffer; verify writes it to the device
	public void write(ClBuffer<java.nio.FloatBuffer> buffer, org.jogamp.vecmath.Matrix4d matrix) {
		java.nio.FloatBuffer data = buffer.getBuffer();
		data.rewind();
		for (int row = 0; row < 4; row++)
			for (int column = 0; column < 4; column++)
				data.put((float) matrix.getElement(row, column));
		data.rewind();
	}

	public boolean isValid(ClBuffer<?> buffer) {
		return buffer != null && !buffer.getHandle().isReleased();
	}

	// writes the host data of the buffer to the device
	public boolean verify(ClBuffer<?> buffer, boolean blocking) {
		if (!isValid(buffer))
			return false;
		prepareBuffer(buffer, blocking);
		return true;
	}

	public boolean readBack(ClBuffer<?> buffer, boolean blocking) {
		if (!isValid(buffer))
			return false;
		readBuffer(buffer, blocking);
		return true;
	}

	// reads the kernel's output buffer back into the image
	public void downloadImage(BufferedImage image, ClBuffer<?> buffer) {
		readBuffer(buffer, true);
		copyToImage(image, buffer.getBuffer());
	}

	// the buffer holds one uchar4 (r, g, b, a) per pixel, row by row
	protected static void copyToImage(BufferedImage image, Buffer data) {
		int width = image.getWidth();
		int height = image.getHeight();
		int pixels = width * height;
		int[] argb = new int[pixels];
		if (data instanceof IntBuffer ints) {
			boolean little = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
			for (int i = 0; i < pixels && i < ints.capacity(); i++) {
				int v = ints.get(i);
				int r, g, b, a;
				if (little) {
					r = v & 0xff; g = (v >>> 8) & 0xff; b = (v >>> 16) & 0xff; a = v >>> 24;
				} else {
					r = v >>> 24; g = (v >>> 16) & 0xff; b = (v >>> 8) & 0xff; a = v & 0xff;
				}
				argb[i] = a << 24 | r << 16 | g << 8 | b;
			}
		} else if (data instanceof ByteBuffer bytes) {
			// Bytes are already in r, g, b, a order here, whatever the host byte order.
			for (int i = 0; i < pixels && 4 * i + 3 < bytes.capacity(); i++) {
				int r = bytes.get(4 * i) & 0xff, g = bytes.get(4 * i + 1) & 0xff;
				int b = bytes.get(4 * i + 2) & 0xff, a = bytes.get(4 * i + 3) & 0xff;
				argb[i] = a << 24 | r << 16 | g << 8 | b;
			}
		} else {
			throw new IllegalArgumentException("not a pixel buffer: " + data);
		}
		image.setRGB(0, 0, width, height, argb, 0, width);
	}

	public synchronized void clearSources() {
		headers.clear();
		sources.clear();
		options.clear();
	}

	// compiles the headers and sources added so far; null when the compiler rejects them
	public synchronized CLProgram build(String name) {
		StringBuilder text = new StringBuilder();
		for (String header : headers)
			text.append(header).append('\n');
		for (String source : sources)
			text.append(source).append('\n');
		StringBuilder flags = new StringBuilder();
		for (Map.Entry<String, String> option : options.entrySet()) {
			if (flags.length() > 0)
				flags.append(' ');
			flags.append(option.getKey());
			if (!option.getValue().isEmpty())
				flags.append('=').append(option.getValue());
		}
		// The old program and its kernels are released before compiling, so a failed build leaves
		// no program. The name is kept even on failure, so rebuild tries the same one.
		releaseProgram();
		programName = name;
		try {
			program = context().createProgram(text.toString()).build(flags.toString(), getDevice());
		} catch (RuntimeException e) {
			Log.logger.error(name + ": " + e.getMessage());
			program = null;
		}
		return program;
	}

	public synchronized app.benchmark.ClKernel getKernel(String name) {
		// Such a kernel is not cached; each call before the build makes a new one.
		if (program == null) // asked for before the program is built: made from it at its first use
			return new app.benchmark.ClKernel(() -> program.createCLKernel(name), getQueue());
		// One kernel per name, cached until the program is released or clearCache runs.
		app.benchmark.ClKernel kernel = kernels.get(name);
		if (kernel == null) {
			try {
				kernel = new app.benchmark.ClKernel(program.createCLKernel(name), getQueue());
			} catch (RuntimeException e) {
				Log.logger.error(name + ": " + e.getMessage());
				return null;
			}
			kernels.put(name, kernel);
		}
		return kernel;
	}

	// count vectors of vectorSize elements of the given type; four-byte vectors are held as ints
	public ClBuffer<?> createBuffer(int count, ClConstants type, int vectorSize, CLMemory.Mem memFlag) {
		// Example: a type of size 2 with vectorSize 3 gives 6 bytes per vector, not a multiple of
		// 4, so 10 vectors are 60 bytes. With vectorSize 2 they are 10 ints.
		int scalars = count * vectorSize;
		if (type == ClConstants.CL_FLOAT)
			return track(context().createFloatBuffer(scalars, memFlag));
		int bytes = scalars * type.getSize();
		if (type.getSize() * vectorSize % 4 == 0)
			return track(context().createIntBuffer(bytes / 4, memFlag));
		return track(context().createByteBuffer(bytes, memFlag));
	}

	public ClBuffer<?> createInputBuffer(int count, ClConstants type, int vectorSize, CLMemory.Mem memFlag) {
		return createBuffer(count, type, vectorSize, memFlag);
	}

	public ClBuffer<?> createOutputBuffer(int count, ClConstants type, int vectorSize, CLMemory.Mem memFlag) {
		return createBuffer(count, type, vectorSize, memFlag);
	}

	public ClBuffer<?> createBuffer(int count, int structSize, CLMemory.Mem memFlag) {
		return track(context().createByteBuffer(count * structSize, memFlag));
	}

	/**
	 * Every buffer made here is listed until releaseBuffer, so dispose can free it.
	 */
	private synchronized <T extends java.nio.Buffer> ClBuffer<T> track(CLBuffer<T> handle) {
		ClBuffer<T> buffer = new ClBuffer<>(handle, getQueue());
		buffers.add(buffer);
		return buffer;
	}

	public void prepareBuffer(ClBuffer<?> buffer, boolean blocking) {
		getQueue().putWriteBuffer(buffer.getHandle(), blocking);
	}

	public void readBuffer(ClBuffer<?> buffer, boolean blocking) {
		getQueue().putReadBuffer(buffer.getHandle(), blocking);
	}

	public synchronized void releaseBuffer(ClBuffer<?> buffer) {
		// Null is ignored. A handle already released is not released again, so releasing twice is
		// harmless.
		if (buffer == null)
			return;
		buffers.remove(buffer);
		if (!buffer.getHandle().isReleased())
			buffer.getHandle().release();
	}

	// what the caller keeps after the release
	public <T extends Buffer> ClBuffer<T> release(ClBuffer<T> buffer) {
		releaseBuffer(buffer);
		return null;
	}

	// releases the buffers; the program and its kernels stay
	public synchronized void dispose() {
		for (ClBuffer<?> buffer : new ArrayList<>(buffers))
			releaseBuffer(buffer);
	}

	/**
	 * Buffers first, then program, queue and context.
	 */
	public void release() {
		dispose();
		reset();
	}

	public void finish() {
		getQueue().finish();
	}

	private void releaseProgram() {
		kernels.clear();
		if (program != null && !program.isReleased())
			program.release();
		program = null;
	}

	/**
	 * Dependents go before the context they were made in. The selected device and the collected
	 * sources stay.
	 */
	public synchronized void reset() {
		releaseProgram();
		if (queue != null && !queue.isReleased())
			queue.release();
		queue = null;
		if (context != null && !context.isReleased())
			context.release();
		context = null;
	}
}
