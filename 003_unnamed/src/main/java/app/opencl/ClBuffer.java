package app.opencl;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;

public class ClBuffer<T extends Buffer> {
    private final CLBuffer<T> handle;
    private final CLCommandQueue queue;

    public ClBuffer(CLBuffer<T> handle, CLCommandQueue queue) {
        this.handle = handle;
        this.queue = queue;
    }

    public CLBuffer<T> getHandle() {
        return handle;
    }

    public T getBuffer() {
        return handle.getBuffer();
    }

    public void write(int[] data) {
        // T must be IntBuffer here, or the cast throws.
        IntBuffer b = (IntBuffer) getBuffer();
        // Rewinding first writes from index 0, and rewinding after leaves position 0 for the
        // transfer. Data longer than the buffer overflows.
        b.rewind();
        b.put(data);
        b.rewind();
        // true blocks until the copy to the device is done, so data can be reused at once.
        queue.putWriteBuffer(handle, true);
    }

    public void write(float[] data) {
        FloatBuffer b = (FloatBuffer) getBuffer();
        b.rewind();
        b.put(data);
        b.rewind();
        queue.putWriteBuffer(handle, true);
    }
}
