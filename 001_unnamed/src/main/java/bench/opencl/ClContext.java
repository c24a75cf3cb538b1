package bench.opencl;

import java.nio.ByteBuffer;

import org.jogamp.vecmath.Tuple3f;

import app.oblevo.ClUtil;

// the OpenCL context as the settings and the kernels' buffer writers see it: the use of the device's memory,
// and the float triples the kernels read
public final class ClContext {

    private ClContext() {
    }

    // the memory use of the running OpenCL context; all zero while none runs
    public static Usage getDevice() {
        // getInstance may give null; each Usage getter then answers zero.
        return new Usage(ClUtil.getInstance());
    }

    /**
     * Writes three floats (12 bytes) in the buffer's byte order and advances its position; the
     * buffer needs that room left.
     */
    public static void putVector(ByteBuffer buffer, Tuple3f vector) {
        buffer.putFloat(vector.x).putFloat(vector.y).putFloat(vector.z);
    }

    /**
     * Same layout as putVector; the kernels read points and vectors alike.
     */
    public static void putPoint(ByteBuffer buffer, Tuple3f point) {
        buffer.putFloat(point.x).putFloat(point.y).putFloat(point.z);
    }

    public static final class Usage {
        private final ClUtil context;

        Usage(ClUtil context) {
            this.context = context;
        }

        // the share of the device's global memory the buffers hold
        public float getRatio() {
            return context == null ? 0f : context.load();
        }

        // the number of buffers held
        public long getCount() {
            return context == null ? 0L : context.cacheEntries();
        }

        // the bytes the buffers hold
        public long getTotal() {
            return context == null ? 0L : context.cacheBytes();
        }
    }
}
