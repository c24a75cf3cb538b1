package app.benchmark;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import geometry.FloatVector3;
import geometry.Point3f;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class GpuBenchmark {
    private Point3f origin;
    private float radius;

    public GpuBenchmark(Point3f origin, float radius) {
        this.origin = origin;
        this.radius = radius;
    }

    public static void main(String[] args) throws IOException {
        // When set, the loops below run their first pass before testing the bound.
        boolean bodyFirst = ClContext.loopBodyFirst();
        CLContext context = CLContext.create();
        System.out.println(messages[1] + context);

        GpuBenchmark benchmark = new GpuBenchmark(new Point3f(0, 0, 0), 25);

        try {
            CLDevice device = context.getMaxFlopsDevice();
            CLDevice[] devices = context.getDevices();
            for (int d = 0; d < devices.length || (bodyFirst && d == 0); d++) {
                System.out.println(messages[9] + devices[d]);
            }
            System.out.println("");
            System.out.println(messages[7] + device);
            CLCommandQueue queue = device.createCommandQueue();
            int size = 10000000;
            int workGroupSize = 64;
            int workCount = ClContext.roundUp(workGroupSize, size * 4);
            int workCountWithMaxWorkGroupSize = ClContext.roundUp(workGroupSize, size);

            CLProgram program = context.createProgram(GpuBenchmark.class.getResourceAsStream(messages[5])).build();
            CLBuffer<FloatBuffer> floatBuffer = context.createFloatBuffer(workCount, ClContext.inputMem);
            CLBuffer<IntBuffer> intBuffer = context.createIntBuffer(workCountWithMaxWorkGroupSize, ClContext.outputMem);

            long timer = System.nanoTime();
            fillRandom(floatBuffer.getBuffer(), 12345);
            System.out.println(messages[10] + (System.nanoTime() - timer) / 1000000L + messages[0]);

            CLKernel kernel = program.createCLKernel(messages[8]);
            FloatBuffer fa = floatBuffer.getBuffer();
            IntBuffer ib = intBuffer.getBuffer();

            Point3f rawOrigin = benchmark.origin;
            float radiusSquare = benchmark.radius * benchmark.radius;
            FloatVector3 relative = new FloatVector3();

            int j = 0;
            int offset = 0;
            float x, y, z;
            timer = System.nanoTime();
            while (offset < fa.capacity() || (bodyFirst && offset == 0)) {
                x = fa.get(offset + 0);
                y = fa.get(offset + 1);
                z = fa.get(offset + 2);
                relative.set(x, y, z);
                relative.sub(rawOrigin);
                int result = 0;
                for (int i = 0; i < 1; i++) {
                    result = relative.lengthSquared() <= radiusSquare ? 1 : 0;
                }
                ib.put(j, result);
                j++;
                offset += 4;
            }

            System.out.println(messages[6] + (System.nanoTime() - timer) / 1000000L + messages[3]);
            for (int i = 0; i < 1000; i++) {
                System.out.print(ib.get(i) + " ");
            }
            System.out.println();

            timer = System.nanoTime();
            kernel.putArgs(floatBuffer, intBuffer).putArg(benchmark.origin.x).putArg(benchmark.origin.y).putArg(benchmark.origin.z).putArg(benchmark.radius).putArg(size);
            System.out.println(messages[2] + (System.nanoTime() - timer) / 1000000L + messages[3]);

            long totalTimer = System.nanoTime();
            timer = System.nanoTime();
            queue.putWriteBuffer(floatBuffer, true);
            System.out.println(messages[4] + (System.nanoTime() - timer) / 1000000L + messages[3]);

            queue.put1DRangeKernel(kernel, 0, workCountWithMaxWorkGroupSize, workGroupSize).putReadBuffer(intBuffer, true);

            System.out.println(messages[11] + (System.nanoTime() - totalTimer) / 1000000L + messages[3]);

            intBuffer.getBuffer().rewind();
            for (j = 0; j < 1000; j++) {
                System.out.print(intBuffer.getBuffer().get(j) + " ");
            }

            System.out.println();
        } catch (Throwable t) {
            System.err.println(t);
        } finally {
            context.release();
        }
    }

    private static void fillOnes(FloatBuffer buffer, Point3f origin) {
        boolean first = !ClContext.loopCheckFirst();
        while (first || buffer.remaining() != 0) {
            buffer.put(1.0F);
            first = false;
        }
        buffer.rewind();
    }

    private static void fillRandom(FloatBuffer buffer, int seed) {
        boolean checkFirst = ClContext.loopCheckFirst();
        Random random = new Random(seed);
        boolean first = !checkFirst;
        while (first || buffer.remaining() != 0) {
            buffer.put(random.nextFloat() * 50.0F);
            first = false;
        }
        buffer.rewind();
    }

    private static final String[] messages;

    // Decodes the message table: length-prefixed chunks, each XORed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 121;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case (0):
                        mask = 88;
                        break;
                    case (1):
                        mask = 23;
                        break;
                    case (2):
                        mask = 82;
                        break;
                    case (3):
                        mask = 101;
                        break;
                    case (4):
                        mask = 97;
                        break;
                    case (5):
                        mask = 16;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0010';
            position = -1;
            key = 87;
            lastPart = true;
        }
        messages = decoded;
    }
}
