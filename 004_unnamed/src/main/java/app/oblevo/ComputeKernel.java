package app.oblevo;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/**
 * A kernel paired with the queue it runs on. The put methods append arguments at the next index,
 * so rewind before filling the arguments of a reused kernel again.
 */
public class ComputeKernel {
	private final CLKernel kernel;
	private final CLCommandQueue queue;

	public ComputeKernel(CLKernel kernel, CLCommandQueue queue) {
		this.kernel = kernel;
		this.queue = queue;
	}

	public void awaitCompletion() {
		queue.finish();
	}

	public void enqueue(int offset, int globalSize, int localSize) {
		enqueue(offset, globalSize, localSize, false);
	}

	public void enqueue(int offset, int globalSize, int localSize, boolean wait) {
		// This is a 1D range. The local size has to divide the global size, which
		// getGlobalWorkSize ensures.
		queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
		if (wait) {
			// finish waits for everything on the queue, not only this kernel.
			queue.finish();
		}
	}

	public void execute(int offset, int globalSize, int localSize) {
		enqueue(offset, globalSize, localSize, true);
	}

	public int maxWorkGroup() {
		// This is the kernel's limit on the queue's device, which can be lower than the device
		// maximum.
		return (int) kernel.getWorkGroupSize(queue.getDevice());
	}

	public ComputeKernel putBuffer(ClBufferWrapper<?> buffer) {
		kernel.putArg(buffer.getCLBuffer());
		return this;
	}

	public ComputeKernel putFloat(float value) {
		kernel.putArg(value);
		return this;
	}

	public ComputeKernel putInt(int value) {
		kernel.putArg(value);
		return this;
	}

	public void reset() {
		kernel.rewind();
	}

	public void resetArgs() {
		kernel.rewind();
	}

	public void rewind() {
		kernel.rewind();
	}

	public void setArg(int index, ClBufferWrapper<?> buffer) {
		kernel.setArg(index, buffer.getCLBuffer());
	}

	public void setArg(int index, int value) {
		kernel.setArg(index, value);
	}

	public void setArg(int index, float value) {
		kernel.setArg(index, value);
	}

	public void setBuffer(int index, ClBufferWrapper<?> buffer) {
		kernel.setArg(index, buffer.getCLBuffer());
	}

	public void setInt(int index, int value) {
		kernel.setArg(index, value);
	}
}
