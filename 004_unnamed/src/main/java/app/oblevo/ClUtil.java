package app.oblevo;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Scratch;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Log;

public class ClUtil {
	public static boolean enabled;
	public static boolean disabled;
	public boolean available;
	public CLProgram program;
	public int maxWorkGroupSize;
	public CLCommandQueue queue;
	public static ClUtil instance;
	public static boolean invalidated;
	public CLDevice device;
	public List<CLDevice> devices;
	public CLDevice currentDevice;
	public static ClUtil context;
	private final Map<String, ComputeKernel> kernels = new HashMap<>();
	private final Map<String, CLProgram> programs = new HashMap<>();
	private final List<String> sources = new ArrayList<>();
	private final Map<String, String> options = new LinkedHashMap<>();
	private final List<ClBufferWrapper<?>> buffers = new ArrayList<>();
	private CLContext clContext;

	public ClUtil() {
		instance = this;
	}

	public synchronized void addBuffer(ClBufferWrapper clBufferWrapper) {
		buffers.add(clBufferWrapper);
	}

	public void addBuildOption(String text, String text2) {
		addOption(text, text2);
	}

	public void addInclude(String text) {
		addOption("-I" + text, "");
	}

	public synchronized void addOption(String text, String text2) {
		options.put(text, text2 == null ? "" : text2);
	}

	public synchronized void addSource(String text) {
		sources.add(text);
	}

	public void addSourcePath(Path path) {
	}

	public ClBufferWrapper allocBuffer(int count, ClDataType clDataType, int vectorSize, Mem[] mems) {
		return createBuffer(count, clDataType, vectorSize, mems);
	}

	// compiles the sources added so far with the options; null when there is no device or the compiler rejects them
	public synchronized CLProgram buildProgram(String text) {
		if (!available) {
			return null;
		}
		StringBuilder source = new StringBuilder();
		for (String part : sources) {
			source.append(part).append('\n');
		}
		StringBuilder flags = new StringBuilder();
		for (Map.Entry<String, String> option : options.entrySet()) {
			if (flags.length() > 0) {
				flags.append(' ');
			}
			flags.append(option.getKey());
			if (!option.getValue().isEmpty()) {
				flags.append('=').append(option.getValue());
			}
		}
		kernels.clear();
		try {
			program = clContext.createProgram(source.toString()).build(flags.toString(), queue.getDevice());
			programs.put(text, program);
		} catch (RuntimeException e) {
			Log.logger.error(text + ": " + e.getMessage());
			program = null;
		}
		return program;
	}

	// the device memory held by the context's buffers, in bytes
	public synchronized long cacheBytes() {
		long bytes = 0;
		for (ClBufferWrapper<?> buffer : buffers) {
			bytes += buffer.getCLSize();
		}
		return bytes;
	}

	public synchronized long cacheEntries() {
		return buffers.size();
	}

	public synchronized void clearSources() {
		sources.clear();
		options.clear();
	}

	public void compile(String text) {
	}

	// reads the kernel's output buffer back into the image; the buffer holds one uchar4 (r, g, b, a) per pixel, row by row
	public void copyToImage(BufferedImage bufferedImage, ClBufferWrapper<?> buffer) {
		readBuffer(buffer, true);
		java.nio.Buffer data = buffer.getBuffer();
		int width = bufferedImage.getWidth();
		int pixels = width * bufferedImage.getHeight();
		int[] argb = new int[pixels];
		if (data instanceof IntBuffer ints) {
			boolean little = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
			for (int i = 0; i < pixels && i < ints.capacity(); i++) {
				int v = ints.get(i);
				int r = little ? v & 0xff : v >>> 24, g = little ? (v >>> 8) & 0xff : (v >>> 16) & 0xff;
				int b = little ? (v >>> 16) & 0xff : (v >>> 8) & 0xff, a = little ? v >>> 24 : v & 0xff;
				argb[i] = a << 24 | r << 16 | g << 8 | b;
			}
		} else if (data instanceof ByteBuffer bytes) {
			for (int i = 0; i < pixels && 4 * i + 3 < bytes.capacity(); i++) {
				int r = bytes.get(4 * i) & 0xff, g = bytes.get(4 * i + 1) & 0xff;
				int b = bytes.get(4 * i + 2) & 0xff, a = bytes.get(4 * i + 3) & 0xff;
				argb[i] = a << 24 | r << 16 | g << 8 | b;
			}
		} else {
			throw new IllegalArgumentException("not a pixel buffer: " + data);
		}
		bufferedImage.setRGB(0, 0, width, bufferedImage.getHeight(), argb, 0, width);
	}

	// a context on the device with the most compute power; not available when no OpenCL device is found
	public static ClUtil create() {
		ClUtil util = new ClUtil();
		try {
			util.clContext = CLContext.create();
			CLDevice best = util.clContext.getMaxFlopsDevice();
			util.devices = java.util.Arrays.asList(util.clContext.getDevices());
			util.device = best;
			util.currentDevice = best;
			util.queue = best.createCommandQueue();
			util.maxWorkGroupSize = best.getMaxWorkGroupSize();
			util.available = true;
		} catch (RuntimeException | LinkageError e) {
			Log.logger.debug(e.toString());
			util.available = false;
		}
		return util;
	}

	// count vectors of vectorSize values of the given type; floats are held in a float buffer, ints in an int buffer, the rest in bytes
	public ClBufferWrapper createBuffer(int count, ClDataType clDataType, int vectorSize, Mem... mem) {
		int values = count * vectorSize;
		if (clDataType == ClDataType.CL_FLOAT) {
			return track(new ClBufferWrapper<>(clContext.createFloatBuffer(values, mem), values, clDataType, values, FloatBuffer.class));
		}
		if (clDataType == ClDataType.CL_INT) {
			return track(new ClBufferWrapper<>(clContext.createIntBuffer(values, mem), values, clDataType, values, IntBuffer.class));
		}
		return createByteBuffer(count, clDataType, vectorSize, mem);
	}

	public ClBufferWrapper createByteBuffer(int count, ClDataType clDataType, int vectorSize, Mem... mem) {
		int values = count * vectorSize;
		CLBuffer<ByteBuffer> buffer = clContext.createByteBuffer(values * clDataType.getSize(), mem);
		return track(new ClBufferWrapper<>(buffer, values * clDataType.getSize(), clDataType, values, ByteBuffer.class));
	}

	private <T extends java.nio.Buffer> ClBufferWrapper<T> track(ClBufferWrapper<T> buffer) {
		addBuffer(buffer);
		return buffer;
	}

	// a buffer whose device memory starts out zeroed
	public ClBufferWrapper createFilledBuffer(int count, ClDataType clDataType, int vectorSize, Mem mem) {
		ClBufferWrapper buffer = createBuffer(count, clDataType, vectorSize, mem);
		queue.putWriteBuffer(buffer.getCLBuffer(), true);
		return buffer;
	}

	public ClBufferWrapper createFloatBuffer(int count, ClDataType clDataType, int vectorSize, Mem mem) {
		int values = count * vectorSize;
		return track(new ClBufferWrapper<>(clContext.createFloatBuffer(values, mem), values, clDataType, values, FloatBuffer.class));
	}

	public ClBufferWrapper<IntBuffer> createImageBuffer(BufferedImage bufferedImage, Mem mem) {
		return createPixelBuffer(bufferedImage, mem);
	}

	public ComputeKernel createKernel(String text) {
		if (program == null || queue == null) {
			return null;
		}
		return new ComputeKernel(program.createCLKernel(text), queue);
	}

	public ClBufferWrapper<?> createMappedBuffer(int count, ClDataType clDataType, int vectorSize, Mem mem) {
		return createBuffer(count, clDataType, vectorSize, mem);
	}

	// a 4x4 float matrix, row by row; without a matrix the buffer is only allocated
	public ClBufferWrapper<FloatBuffer> createMatrixBuffer(Matrix2 matrix2) {
		ClBufferWrapper<FloatBuffer> buffer = createFloatBuffer(16, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
		if (matrix2 != null) {
			FloatBuffer values = buffer.getBuffer();
			values.position(0);
			fillTransform(values, matrix2);
			values.position(0);
		}
		return buffer;
	}

	// one uchar4 (r, g, b, a) per pixel of the image, row by row, written to the device
	public ClBufferWrapper<IntBuffer> createPixelBuffer(BufferedImage bufferedImage, Mem mem) {
		int width = bufferedImage.getWidth();
		int height = bufferedImage.getHeight();
		int[] argb = bufferedImage.getRGB(0, 0, width, height, null, 0, width);
		CLBuffer<IntBuffer> buffer = clContext.createIntBuffer(argb.length, mem);
		boolean little = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
		IntBuffer data = buffer.getBuffer();
		data.rewind();
		for (int v : argb) {
			int a = v >>> 24, r = (v >>> 16) & 0xff, g = (v >>> 8) & 0xff, b = v & 0xff;
			data.put(little ? a << 24 | b << 16 | g << 8 | r : r << 24 | g << 16 | b << 8 | a);
		}
		data.rewind();
		queue.putWriteBuffer(buffer, true);
		return track(new ClBufferWrapper<>(buffer, argb.length, ClDataType.CL_INT, argb.length, IntBuffer.class));
	}

	// count records of recordSize bytes each
	public ClBufferWrapper createStructBuffer(int count, int recordSize, Mem mem) {
		CLBuffer<ByteBuffer> buffer = clContext.createByteBuffer(count * recordSize, mem);
		return track(new ClBufferWrapper<>(buffer, count * recordSize, ClDataType.CL_STRUCT, 1, ByteBuffer.class));
	}

	public static void fillTransform(FloatBuffer buffer, Matrix2 matrix) {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				buffer.put((float) matrix.getElement(row, col));
			}
		}
	}

	public void finish() {
		queue.finish();
	}

	// the buffer's contents are written to the device before the call returns; false when it could not be queued
	public boolean flushBuffer(ClBufferWrapper<?> clBufferWrapper) {
		return writeBuffer(clBufferWrapper, true);
	}

	public static ClUtil getContext() {
		return context;
	}

	public CLDevice getCurrentDevice() {
		return currentDevice;
	}

	public CLDevice getDevice() {
		return device;
	}

	public List<CLDevice> getDevices() {
		return devices;
	}

	public int getGlobalWorkSize(ComputeKernel kernel, int size) {
		return roundUp(suggestWorkSize(kernel, size), size);
	}

	public int getGroupCount(ComputeKernel kernel, int size) {
		int local = suggestWorkSize(kernel, size);
		return local <= 0 ? 0 : getGlobalWorkSize(kernel, size) / local;
	}

	public static ClUtil getInstance() {
		return instance;
	}

	public ComputeKernel getKernel(String text) {
		ComputeKernel kernel = kernels.get(text);
		if (kernel == null) {
			kernel = createKernel(text);
			if (kernel != null) {
				kernels.put(text, kernel);
			}
		}
		return kernel;
	}

	public int getMaxWorkGroupSize() {
		return maxWorkGroupSize;
	}

	// the device memory held by the context's buffers, as text for the log
	public synchronized String getMemoryUsage() {
		long bytes = 0;
		for (ClBufferWrapper<?> buffer : buffers) {
			bytes += buffer.getCLSize();
		}
		return buffers.size() + " buffers, " + bytes + " bytes";
	}

	public CLProgram getProgram() {
		return program;
	}

	public CLProgram getProgram(String text) {
		return programs.get(text);
	}

	public CLCommandQueue getQueue() {
		return queue;
	}

	public static ClUtil instance() {
		return instance;
	}

	public boolean isAvailable() {
		return available;
	}

	public static boolean isDisabled() {
		return disabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isInvalidated() {
		return invalidated;
	}

	// the share of the device's global memory that the buffers hold, 0 without a device
	public float load() {
		if (queue == null) {
			return 0f;
		}
		long total = queue.getDevice().getGlobalMemSize();
		return total > 0 ? (float) cacheBytes() / total : 0f;
	}

	public static void putTuple(ByteBuffer buffer, FloatPoint3 point) {
		buffer.putFloat(point.x).putFloat(point.y).putFloat(point.z);
	}

	public static void putTuple(ByteBuffer buffer, Scratch vector) {
		buffer.putFloat(vector.x).putFloat(vector.y).putFloat(vector.z);
	}

	public void readBack(ClBufferWrapper clBufferWrapper, boolean flag) {
		readBuffer(clBufferWrapper, flag);
	}

	// queues the device's contents into the buffer; false when there is no queue or no buffer to read
	public boolean readBuffer(ClBufferWrapper clBufferWrapper, boolean flag) {
		if (queue == null || clBufferWrapper == null) {
			return false;
		}
		queue.putReadBuffer(clBufferWrapper.getCLBuffer(), flag);
		return true;
	}

	// builds every program of this context again from the current sources and options
	public synchronized void rebuildPrograms() {
		for (String name : new ArrayList<>(programs.keySet())) {
			buildProgram(name);
		}
	}

	// after the context was invalidated: drops its buffers, programs and kernels, so they are made afresh
	public synchronized void reinitialize() {
		releaseMemory();
		kernels.clear();
		programs.clear();
		program = null;
		invalidated = false;
	}

	// releases a buffer of this context and gives back null, for the caller to clear its reference with
	public <V> V release(V value) {
		if (value instanceof ClBufferWrapper<?> buffer) {
			releaseBuffer(buffer);
		}
		return null;
	}

	public synchronized void releaseBuffer(ClBufferWrapper clBufferWrapper) {
		if (clBufferWrapper == null) {
			return;
		}
		buffers.remove(clBufferWrapper);
		if (!clBufferWrapper.isReleased()) {
			clBufferWrapper.release();
		}
	}

	public synchronized void releaseMemory() {
		for (ClBufferWrapper<?> buffer : new ArrayList<>(buffers)) {
			releaseBuffer(buffer);
		}
	}

	public int roundUp(int groupSize, int globalSize) {
		if (groupSize <= 0) {
			return globalSize;
		}
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}

	// runs the following work on the given device of this context; false when the device is not one of them
	public synchronized boolean selectDevice(CLDevice cLDevice) {
		if (cLDevice == null || devices == null || !devices.contains(cLDevice)) {
			return false;
		}
		if (cLDevice != currentDevice) {
			if (queue != null && !queue.isReleased()) {
				queue.release();
			}
			kernels.clear();
			programs.clear();
			program = null;
			device = cLDevice;
			currentDevice = cLDevice;
			queue = cLDevice.createCommandQueue();
			maxWorkGroupSize = cLDevice.getMaxWorkGroupSize();
		}
		return true;
	}

	public synchronized void shutdown() {
		releaseMemory();
		kernels.clear();
		programs.clear();
		program = null;
		if (clContext != null && !clContext.isReleased()) {
			clContext.release();
		}
		available = false;
	}

	public int suggestWorkSize(ComputeKernel kernel, int size) {
		int local = kernel != null && kernel.maxWorkGroup() > 0 ? kernel.maxWorkGroup() : maxWorkGroupSize;
		if (local <= 0) {
			local = 1;
		}
		return Math.max(1, Math.min(local, size));
	}

	// queues the buffer's contents for the device; false when there is no queue or no buffer to write
	public boolean writeBuffer(ClBufferWrapper<?> value, boolean flag) {
		if (queue == null || value == null) {
			return false;
		}
		queue.putWriteBuffer(value.getCLBuffer(), flag);
		return true;
	}

	// the matrix row by row into the host buffer; writeBuffer sends it to the device
	public void writeMatrices(ClBufferWrapper<FloatBuffer> clBufferWrapper, Matrix2 matrix2) {
		FloatBuffer data = clBufferWrapper.getBuffer();
		data.rewind();
		fillTransform(data, matrix2);
		data.rewind();
	}

	public static void writeVector(ByteBuffer buffer, FloatPoint3 point) {
		putTuple(buffer, point);
		buffer.putFloat(1f);
	}

	public static void writeVector(ByteBuffer buffer, Scratch vector) {
		putTuple(buffer, vector);
		buffer.putFloat(0f);
	}
}
