package app.benchmark;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLMemory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class ClContext extends app.opencl.ClContext {
	public static final CLMemory.Mem inputMem = CLMemory.Mem.READ_ONLY;
	public static final CLMemory.Mem outputMem = CLMemory.Mem.WRITE_ONLY;

	private static String[] flags;

	private final List<ClBufferView<?>> allocations = new ArrayList<>();

	public static ClContext getInstance() {
		// The base instance must be this subclass, or the cast throws ClassCastException.
		return (ClContext) app.opencl.ClContext.getInstance();
	}

	public static ClContext getContext() {
		return getInstance();
	}

	public static ClContext create() {
		return new ClContext();
	}

	public static boolean loopBodyFirst() {
		return flags != null;
	}

	public static boolean loopCheckFirst() {
		return flags == null;
	}

	public int alignedLength(int multiple, int length) {
		return roundUp(multiple, length);
	}

	public int globalSize(ClKernel kernel, int length) {
		return roundUp(getWorkGroupSize(), length);
	}

	// count vectors of vectorSize elements of the given type; four-byte vectors are held as ints
	public ClBufferView<?> createBuffer(int count, ClConstant type, int vectorSize, CLMemory.Mem[] memFlags) {
		// In elements of the type: 10 vectors of 4 give 40.
		int scalars = count * vectorSize;
		switch (type) {
			case CL_FLOAT:
				return track(context().createFloatBuffer(scalars, memFlags), scalars, type, scalars, FloatBuffer.class);
			case CL_DOUBLE:
				return track(context().createDoubleBuffer(scalars, memFlags), scalars, type, scalars, DoubleBuffer.class);
			default:
				// Other types take the widest host element that evenly fits both the total and one
				// vector. 10 uchar4 give 40 bytes, held as 10 ints; 3 shorts give 6 bytes, held as
				// 3 shorts; uchar3 falls through to bytes.
				int bytes = scalars * type.getSize();
				if (bytes % 4 == 0 && type.getSize() * vectorSize % 4 == 0)
					return track(context().createIntBuffer(bytes / 4, memFlags), bytes / 4, type, scalars, IntBuffer.class);
				if (bytes % 2 == 0 && type.getSize() * vectorSize % 2 == 0)
					return track(context().createShortBuffer(bytes / 2, memFlags), bytes / 2, type, scalars, ShortBuffer.class);
				return track(context().createByteBuffer(bytes, memFlags), bytes, type, scalars, ByteBuffer.class);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Buffer> ClBufferView<T> createBuffer(int count, ClConstant type, int vectorSize, CLMemory.Mem memFlag) {
		return (ClBufferView<T>) createBuffer(count, type, vectorSize, new CLMemory.Mem[] { memFlag });
	}

	public ClBufferView<FloatBuffer> createFloatBuffer(int count, ClConstant type, int vectorSize, CLMemory.Mem memFlag) {
		int scalars = count * vectorSize;
		return track(context().createFloatBuffer(scalars, memFlag), scalars, type, scalars, FloatBuffer.class);
	}

	public ClBufferView<ByteBuffer> createByteBuffer(int count, ClConstant type, int vectorSize, CLMemory.Mem memFlag) {
		int scalars = count * vectorSize;
		int bytes = scalars * type.getSize();
		return track(context().createByteBuffer(bytes, memFlag), bytes, type, scalars, ByteBuffer.class);
	}

	public ClBufferView<ByteBuffer> createStructBuffer(int count, int structSize, CLMemory.Mem[] memFlags) {
		int bytes = count * structSize;
		return track(context().createByteBuffer(bytes, memFlags), bytes, ClConstant.CL_STRUCT, 1, ByteBuffer.class);
	}

	public ClBufferView<ByteBuffer> createBuffer(int count, int structSize, CLMemory.Mem[] memFlags) {
		return createStructBuffer(count, structSize, memFlags);
	}

	public ClBufferView<ByteBuffer> allocate(int count, int structSize, CLMemory.Mem[] memFlags) {
		return createStructBuffer(count, structSize, memFlags);
	}

	public ClBufferView<?> createChannelBuffer(int count, ClConstant type, int vectorSize, CLMemory.Mem[] memFlags) {
		return createBuffer(count, type, vectorSize, memFlags);
	}

	public <T extends Buffer> ClBufferView<T> createTypedBuffer(int count, ClConstant type, int vectorSize, CLMemory.Mem memFlag) {
		return createBuffer(count, type, vectorSize, memFlag);
	}

	public <T extends Buffer> ClBufferView<T> createMappedBuffer(int count, ClConstant type, int vectorSize, CLMemory.Mem memFlag) {
		return createBuffer(count, type, vectorSize, memFlag);
	}

	// sixteen floats, the matrix row by row; null leaves them zero
	public ClBufferView<FloatBuffer> createMatrixBuffer(geometry.Matrix4 matrix) {
		ClBufferView<FloatBuffer> view = createFloatBuffer(16, ClConstant.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
		if (matrix != null)
			writeMatrix(view, matrix);
		return view;
	}

	public ClBufferView<FloatBuffer> createState(geometry.Matrix4 matrix) {
		return createMatrixBuffer(matrix);
	}

	// into the host buffer; checkBuffer writes it to the device
	public void writeMatrix(ClBufferView<FloatBuffer> view, geometry.Matrix4 matrix) {
		FloatBuffer data = view.getBuffer();
		// Rewound first so the sixteen values start at position 0.
		data.rewind();
		for (int row = 0; row < 4; row++)
			for (int column = 0; column < 4; column++)
				data.put((float) matrix.getElement(row, column));
		// Rewound again so the later device write reads from the start, not from position 16.
		data.rewind();
	}

	public boolean isValid(ClBufferView<?> view) {
		return view != null && !view.isReleased();
	}

	// writes the host data of the buffer to the device
	public boolean checkBuffer(ClBufferView<?> view, boolean blocking) {
		if (!isValid(view))
			return false;
		// With blocking false the write may still be running on return, so the host data must stay
		// as it is until it ends.
		writeBuffer(view, blocking);
		return true;
	}

	/**
	 * Synchronized because allocations is a plain ArrayList that release and cleanup also change.
	 */
	private synchronized <T extends Buffer> ClBufferView<T> track(CLBuffer<T> buffer, int elementCount, ClConstant type, int vectorCount, Class<T> bufferClass) {
		ClBufferView<T> view = new ClBufferView<>(buffer, elementCount, type, vectorCount, bufferClass);
		allocations.add(view);
		return view;
	}

	public void writeBuffer(ClBufferView<?> view, boolean blocking) {
		getQueue().putWriteBuffer(view.getClBuffer(), blocking);
	}

	public boolean readBuffer(ClBufferView<?> view, boolean blocking) {
		if (view.isReleased())
			return false;
		getQueue().putReadBuffer(view.getClBuffer(), blocking);
		return true;
	}

	// reads the kernel's output buffer back into the image
	public void writeImage(java.awt.image.BufferedImage image, ClBufferView<?> view) {
		// Blocking, so the host buffer holds the device data before the copy.
		readBuffer(view, true);
		copyToImage(image, view.getBuffer());
	}

	public synchronized void release(ClBufferView<?> view) {
		if (view == null)
			return;
		// Untracked first; a view already released is not released again.
		allocations.remove(view);
		if (!view.isReleased())
			view.release();
	}

	// what the caller keeps after the release
	public <T extends Buffer> ClBufferView<T> releaseBuffer(ClBufferView<T> view) {
		// Lets the caller write view = releaseBuffer(view) so no released view stays in hand.
		release(view);
		return null;
	}

	// releases the buffers; the program and its kernels stay
	public synchronized void cleanup() {
		// Iterates a copy, since release removes from allocations and would otherwise break the
		// loop.
		for (ClBufferView<?> view : new ArrayList<>(allocations))
			release(view);
	}

	public synchronized void destroy() {
		// Tracked buffers are released first, then the inherited release.
		cleanup();
		release();
	}
}
