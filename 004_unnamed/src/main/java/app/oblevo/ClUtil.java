package app.oblevo;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Scratch;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.file.Path;
import java.util.List;

public class ClUtil {
	public static boolean enabled;
	public static boolean disabled;
	public boolean available;
	public CLProgram program;
	public int maxWorkGroupSize;
	public CLCommandQueue queue;
	public static ClUtil instance;
	public static boolean invalidated;
	public Object memoryUsage;
	public Object device;
	public List<CLDevice> devices;
	public Object currentDevice;
	public static ClUtil context;

	public ClUtil() {
		instance = this;
	}

	public void addBuffer(ClBufferWrapper clBufferWrapper) {
	}

	public void addBuildOption(String text, String text2) {
	}

	public void addInclude(String text) {
	}

	public void addOption(String text, String text2) {
	}

	public void addSource(String text) {
	}

	public void addSourcePath(Path path) {
	}

	public ClBufferWrapper allocBuffer(int n, ClDataType clDataType, int n2, Mem[] mems) {
		return null;
	}

	public CLProgram buildProgram(String text) {
		return null;
	}

	public Object cacheBytes() {
		return null;
	}

	public Object cacheEntries() {
		return null;
	}

	public void clearSources() {
	}

	public void compile(String text) {
	}

	public Object copyToImage(BufferedImage bufferedImage, Object value) {
		return null;
	}

	public static ClUtil create() {
		return instance;
	}

	public ClBufferWrapper createBuffer(int n, ClDataType clDataType, int n2, Mem mem) {
		return null;
	}

	public ClBufferWrapper createByteBuffer(int n, ClDataType clDataType, int n2, Mem mem) {
		return null;
	}

	public Object createFilledBuffer(int n, ClDataType clDataType, int n2, Mem mem) {
		return null;
	}

	public ClBufferWrapper createFloatBuffer(int n, ClDataType clDataType, int n2, Mem mem) {
		return null;
	}

	public Object createImageBuffer(BufferedImage bufferedImage, Mem mem) {
		return null;
	}

	public ComputeKernel createKernel(String text) {
		return null;
	}

	public ClBufferWrapper<?> createMappedBuffer(int n, ClDataType clDataType, int n2, Mem mem) {
		return null;
	}

	public Object createMatrixBuffer(Matrix2 matrix2) {
		return null;
	}

	public Object createPixelBuffer(BufferedImage bufferedImage, Mem mem) {
		return null;
	}

	public ClBufferWrapper createStructBuffer(int n, int n2, Mem mem) {
		return null;
	}

	public static void fillTransform(FloatBuffer buffer, Matrix2 matrix) {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				buffer.put((float) matrix.getElement(row, col));
			}
		}
	}

	public void finish() {
	}

	public Object flushBuffer(ClBufferWrapper<ByteBuffer> clBufferWrapper) {
		return null;
	}

	public static ClUtil getContext() {
		return context;
	}

	public Object getCurrentDevice() {
		return currentDevice;
	}

	public Object getDevice() {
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
		return null;
	}

	public int getMaxWorkGroupSize() {
		return maxWorkGroupSize;
	}

	public Object getMemoryUsage() {
		return memoryUsage;
	}

	public CLProgram getProgram() {
		return program;
	}

	public Object getProgram(String text) {
		return null;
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

	public Object load() {
		return null;
	}

	public static void putTuple(ByteBuffer buffer, FloatPoint3 point) {
		buffer.putFloat(point.x).putFloat(point.y).putFloat(point.z);
	}

	public static void putTuple(ByteBuffer buffer, Scratch vector) {
		buffer.putFloat(vector.x).putFloat(vector.y).putFloat(vector.z);
	}

	public void readBack(ClBufferWrapper clBufferWrapper, boolean flag) {
	}

	public void readBuffer(ClBufferWrapper clBufferWrapper, boolean flag) {
	}

	public Object rebuildPrograms() {
		return null;
	}

	public Object reinitialize() {
		return null;
	}

	public Object release(Object value) {
		return null;
	}

	public void releaseBuffer(ClBufferWrapper clBufferWrapper) {
	}

	public void releaseMemory() {
	}

	public int roundUp(int groupSize, int globalSize) {
		if (groupSize <= 0) {
			return globalSize;
		}
		int r = globalSize % groupSize;
		return r == 0 ? globalSize : globalSize + groupSize - r;
	}

	public Object selectDevice(CLDevice cLDevice) {
		return null;
	}

	public void shutdown() {
	}

	public int suggestWorkSize(ComputeKernel kernel, int size) {
		int local = kernel != null && kernel.maxWorkGroup() > 0 ? kernel.maxWorkGroup() : maxWorkGroupSize;
		if (local <= 0) {
			local = 1;
		}
		return Math.max(1, Math.min(local, size));
	}

	public void writeBuffer(Object value, boolean flag) {
	}

	public Object writeMatrices(ClBufferWrapper<FloatBuffer> clBufferWrapper, Matrix2 matrix2) {
		return null;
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
