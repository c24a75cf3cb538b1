/*
 * Holds a pair of OpenCL float buffers sized by an anchor's point count: a read-only input buffer
 * packed with four floats per vertex and a write-only output buffer with one float per point. The
 * constructor fills both through initBuffers, which uploads the points first and then allocates
 * the output. initIfEmpty repeats that only when neither buffer exists. Both buffers come from the
 * shared ClContext instance, and releaseBuffers hands them back to it. The size queries read both
 * fields, so they need both buffers present.
 */
package app.image;

import com.jogamp.opencl.CLMemory.Mem;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import app.benchmark.ClBufferView;
import app.benchmark.ClConstant;
import app.benchmark.ClContext;
import unnamed.Anchor;
import unnamed.Log;
import unnamed.Vertex;

public class ClImageBuffers {
    
    /**
     * Each vertex takes four float channels: x, y, z and the color's RGB int carried as raw float
     * bits.
     */
    protected ClBufferView<FloatBuffer> inputBuffer;    // coordinates
    /**
     * One float channel per point; WRITE_ONLY means kernels may only write it.
     */
    protected ClBufferView<FloatBuffer> outputBuffer;

    public ClBufferView<FloatBuffer> getInputBuffer() { return inputBuffer; }
    public ClBufferView<FloatBuffer> getOutputBuffer() { return outputBuffer; }
    
    public ClImageBuffers(Anchor anchor) {
        initBuffers(anchor);
    }
    
    protected void initBuffers(Anchor anchor) {
        
        uploadPoints(anchor);
        createOutputBuffer(anchor);
    }

    /**
     * Returns true only when it allocated. If either buffer already exists, nothing is rebuilt,
     * even when the other one is null.
     */
    public boolean initIfEmpty(Anchor anchor) {
        
        if (hasBuffers()) return false;
        initBuffers(anchor);
        return true;
    }

    public ClBufferView<FloatBuffer> uploadPoints(Anchor anchor) {
        
        // Float.BYTES (4) serves as the channel count here, which gives the four floats written
        // per vertex below.
        inputBuffer = createBuffer(anchor, Float.BYTES, Mem.READ_ONLY);
        if (inputBuffer == null) return null;
        
        FloatBuffer points = inputBuffer.getBuffer();
        // Counts the vertices actually written so the total can be checked against anchor.size()
        // afterwards.
        AtomicInteger count = new AtomicInteger(0);
        Iterator<?> iterator = anchor.iterator();
        while (iterator.hasNext()) {
           Vertex vertex = (Vertex) iterator.next();
           // intBitsToFloat keeps the RGB int's bit pattern unchanged in the float slot, and a
           // null color stores all-zero bits.
           points.put((float) vertex.getX()).put((float) vertex.getY()).put((float) vertex.getZ()).put(Float.intBitsToFloat(vertex.getColor() != null ? vertex.getColor().getRGB() : 0));
           count.incrementAndGet();
        }
        // rewind sets the position back to 0 so later readers see the buffer from its first
        // element.
        points.rewind();
        
        // On a mismatch the error is logged and null is returned, but inputBuffer still holds the
        // filled buffer, so hasBuffers stays true.
        if (count.get() != anchor.size()) {
            Log.LOGGER.error(messages[1]);
            return null;
        }
        
        return inputBuffer;
    }

    public ClBufferView<FloatBuffer> createOutputBuffer(Anchor anchor) {
        
        outputBuffer = createBuffer(anchor, 1, Mem.WRITE_ONLY);
        if (outputBuffer == null) return null;
        
        return outputBuffer;
    }

    public void releaseBuffers() {
        
        ClContext ctx = ClContext.getInstance();

        // Each field takes whatever releaseBuffer returns, so what hasBuffers reports afterwards
        // depends on that value.
        inputBuffer = ctx.releaseBuffer(inputBuffer);
        outputBuffer = ctx.releaseBuffer(outputBuffer);
    }
    
    private ClBufferView<FloatBuffer> createBuffer(Anchor anchor, int nChannels, Mem mem) {
        
        // An empty anchor yields null without touching the context, so an empty point set leaves
        // both fields null.
        if (anchor.size() <= 0) return null;
        
        ClContext ctx = ClContext.getInstance();
        if (ctx == null) return null;
        
        try {
            // Any exception from allocation is logged with its stack trace and turned into a null
            // result.
            return ctx.createBuffer(anchor.size(), ClConstant.CL_FLOAT, nChannels, mem);

        } catch (Exception e) {
            Log.LOGGER.error(messages[0] + e.getMessage() + "\n" + Log.getStackTrace(e));

            return null;
        }
    }

    public long getMemorySize(boolean fullSize) {
        return getSizeInBytes(fullSize);
    }

    /**
     * Sums capacity times total bytes for each buffer. Both buffers must be non-null or this
     * throws NullPointerException. The long cast covers only the first product.
     */
    public long getSizeInBytes(boolean fullSize /* unused */) {
        
        return (long) inputBuffer.getCapacity() * inputBuffer.getTotalBytes() + 
               outputBuffer.getCapacity() * outputBuffer.getTotalBytes();
    }

    public boolean hasBuffers() {
        
        // True when at least one of the two buffers exists.
        return !(inputBuffer == null && outputBuffer == null);
    }

    private static final String[] messages;

    // Decodes the message table from its length-prefixed, XOR-masked form
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '"';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (55 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
