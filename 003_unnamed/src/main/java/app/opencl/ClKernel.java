package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

import java.util.function.Supplier;

import app.benchmark.ClBufferView;

public class ClKernel {
    private CLKernel kernel;
    private Supplier<CLKernel> source;
    private final CLCommandQueue queue;

    public ClKernel(CLKernel kernel, CLCommandQueue queue) {
        this.kernel = kernel;
        this.queue = queue;
    }

    // a kernel asked for before its program is built: made from the program at its first use
    public ClKernel(Supplier<CLKernel> source, CLCommandQueue queue) {
        this.source = source;
        this.queue = queue;
    }

    private CLKernel kernel() {
        // The supplier is asked only while kernel is null. Kernels made by the first constructor
        // never reach it.
        if (kernel == null)
            kernel = source.get();
        return kernel;
    }

    public void prepareLaunch() {
        // rewind sets the next putArg back to argument 0. Call it before putting a new launch's
        // arguments in order.
        kernel().rewind();
    }

    public void rewind() {
        kernel().rewind();
    }

    public void resetArgs() {
        kernel().rewind();
    }

    public void reset() {
        kernel().rewind();
    }

    public ClKernel setBuffer(ClBuffer<?> buffer) {
        // putArg fills arguments in call order, one index after the other. setArg(index, ...) sets
        // one index and leaves that order alone.
        kernel().putArg(buffer.getHandle());
        return this;
    }

    public ClKernel setInt(int value) {
        kernel().putArg(value);
        return this;
    }

    public ClKernel putInt(int value) {
        // This is the same as setInt(value); both append the next argument.
        return argInt(value);
    }

    public ClKernel setFloat(float value) {
        kernel().putArg(value);
        return this;
    }

    public ClKernel putFloat(float value) {
        return setFloat(value);
    }

    public ClKernel setInt(int index, int value) {
        kernel().setArg(index, value);
        return this;
    }

    public ClKernel setArg(ClBuffer<?> buffer) {
        return setBuffer(buffer);
    }

    public ClKernel setArg(int index, int value) {
        return setInt(index, value);
    }

    public ClKernel setArg(int index, ClBuffer<?> buffer) {
        kernel().setArg(index, buffer.getHandle());
        return this;
    }

    public ClKernel setLocal(int size) {
        return argLocal(size);
    }

    public ClKernel setArg(int index, ClBufferView<?> buffer) {
        // A ClBufferView passes its own CL buffer as the argument.
        kernel().setArg(index, buffer.getClBuffer());
        return this;
    }

    public ClKernel arg(ClBufferView<?> buffer) {
        kernel().putArg(buffer.getClBuffer());
        return this;
    }

    public ClKernel argInt(int value) {
        kernel().putArg(value);
        return this;
    }

    // local-memory argument: the kernel gets size bytes of work-group memory, no host data
    public ClKernel argLocal(int size) {
        kernel().putNullArg(size);
        return this;
    }

    public ClKernel putBuffer(ClBufferView<?> buffer) {
        return arg(buffer);
    }

    public ClKernel putBuffer(ClBuffer<?> buffer) {
        return setBuffer(buffer);
    }

    public ClKernel putArg(ClBufferView<?> buffer) {
        return arg(buffer);
    }

    public void execute(int offset, int globalSize, int localSize) {
        enqueue(offset, globalSize, localSize);
    }

    public void enqueue(int offset, int globalSize, int localSize) {
        // It waits for the kernel to finish by default.
        enqueue(offset, globalSize, localSize, true);
    }

    public void enqueue(int offset, int globalSize, int localSize, boolean wait) {
        // Offset and sizes count work items. Before OpenCL 2.0, globalSize must be a multiple of
        // localSize.
        queue.put1DRangeKernel(kernel(), offset, globalSize, localSize);
        // With wait false the kernel may still be running on return, so call finish before reading
        // its results.
        if (wait) {
            queue.finish();
        }
    }

    public void finish() {
        queue.finish();
    }
}
