/*
 * Runs OpenCL timing benchmarks. main picks one of four benchmark routines by comparing a mode
 * string, calls it repeatedly for each kernel key, and prints a table of millisecond samples,
 * per-kernel averages, and averages as a percentage of the first column. Every routine works
 * through the static ClUtil context created in main. Each routine builds the OpenCL program only
 * when the context has none yet, then looks up kernels, allocates buffers, sets arguments,
 * enqueues and reads back. Routines return elapsed milliseconds or a negative code on failure, and
 * all messages, formats and names come from the strings table filled by the static initializer.
 */
package app.oblevo;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import unnamed.Files2;
import unnamed.ImageWriter;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {
    
    /**
     * Shared by every benchmark routine and set once in main before any routine runs, so a routine
     * called without main first would find it null.
     */
    private static ClUtil context;

    public static void main(String[] args) {
        Log.init(strings[44]);
        context = ClUtil.create();
        // Without a usable OpenCL context nothing can be measured, so main logs and exits before
        // printing any table.
        if (!context.isAvailable()) {
            Log.logger.error(strings[15]);
            return;
        }
        String[] labels = new String[0];
        String[] keys = new String[0];
        // These defaults apply when the mode matches no branch; with empty key arrays the
        // measuring and printing loops below run zero times.
        Function<String, Long> reader = OpenClBenchmark::reportUnavailable;
        // Number of samples per kernel key, i.e. table rows: ten for the int benchmark, five for
        // buffer copy, one for the others.
        int valuesCount = 1;
        String mode = strings[59];
        if (mode.equals(strings[40])) {
            labels = new String[]{strings[6], strings[74], strings[2]};
            keys = new String[]{strings[48], strings[69], strings[18]};
            valuesCount = 10;
            reader = OpenClBenchmark::runIntBenchmark;
        } else if (mode.equals(strings[10])) {
            labels = new String[]{strings[65], strings[63]};
            keys = new String[]{strings[23], strings[30]};
            reader = OpenClBenchmark::runHistogram;
        } else if (mode.equals(strings[78])) {
            labels = new String[]{strings[12]};
            keys = new String[]{strings[7]};
            reader = OpenClBenchmark::runBufferCopy;
            valuesCount = 5;
        } else if (mode.equals(strings[59])) {
            labels = new String[]{strings[0], strings[75]};
            keys = new String[]{strings[11], strings[43]};
            reader = OpenClBenchmark::renderImage;
        }
        
        final int programsCount = keys.length;
        // durations[p][i] is the i-th sample for key p; slots never filled keep their default 0
        // and still count in the average.
        long[][] durations = new long[programsCount][valuesCount];
        float[] averages = new float[programsCount];
        // Keys are measured from last to first. Within a key, a non-positive result (a negative
        // error code, or 0 from reportUnavailable) stops further samples for that key.
        for (int p = programsCount - 1; p >= 0; p--) {
            for (int i = 0; i < valuesCount; i++) {
                durations[p][i] = reader.apply(keys[p]);
                if (durations[p][i] <= 0) {
                    break;
                }
            }
        }
        
        // print durations
        System.out.println("");
        for (int i = 0; i < programsCount; i++) {
            System.out.print(labels[i]);
        }
        System.out.println("");
        // One row per sample index, one column per kernel key, each printed with the format at
        // strings[14].
        for (int i = 0; i < valuesCount; i++) {
            for (int p = 0; p < programsCount; p++) {
                System.out.printf(strings[14], durations[p][i]);
            }
            System.out.println("");
        }
        // A separator under each column before the averages line.
        for (int p = 0; p < programsCount; p++) {
            System.out.print(strings[39]);
        }
        // calculate and output averages
        System.out.println("");
        for (int p = 0; p < programsCount; p++) {
            averages[p] = average(durations[p]);
            System.out.printf(strings[66], averages[p]);
        }
        // output averages relative to the first one
        System.out.println("");
        // Each average as a percentage of the first key's average; averages of 40 and 30 print as
        // 100 and 75.
        for (int p = 0; p < programsCount; p++) {
            System.out.printf(strings[9], 100 * averages[p] / averages[0]);
        }
        System.out.println("");
        // The context is shut down only after all samples, so a program built on the first call is
        // reused by later calls.
        context.shutdown();
        System.out.println(strings[64]);
    }

    /**
     * Sums into a float and divides by the array length, so zeros left by an early break pull the
     * mean down: {10, 20, 0} gives 10.0.
     */
    public static float average(long[] value) {
        float sum = 0;
        for (int i = 0; i < value.length; i++) {
            sum += value[i];
        }
        return sum / value.length;
    }

    /**
     * Logs an error and returns 0, which main treats as the signal to stop sampling that key.
     */
    public static long reportUnavailable(String ignore) {
        Log.logger.error(strings[50]);
        return 0;
    }
    
    /**
     * Benchmark plain int32 buffer reading/writing
     * @param kernelName - name of OpenCL kernel
     * @return elapsed milliseconds or a negative error code
     */
    public static long runIntBenchmark(String kernelName) {
        // The grid is 7000 × 2000 = 14,000,000 ints.
        final int w = 7000;
        final int h = 2000;
        final int numGroups = 32;

        CLProgram program = context.getProgram();
        // The element count for both buffers, the host array and every launch comes from
        // context.roundUp with the group count.
        final int numBufferReadWrites = context.roundUp(numGroups, w * h);
        // The program is built only when the context has none, so later calls from main's loop
        // reuse it and just look up another kernel.
        if (program == null) {
            // now create the OpenCL Program from the source code,
            context.addSource(strings[47]);
            context.addOption(strings[52], "");
            program = context.buildProgram(strings[13]);
            if (program == null) {
                context.shutdown();
                return -2;
            }
        }

        ComputeKernel kernel = context.getKernel(kernelName);
        if (kernel == null) {
            context.shutdown();
            // -2 means the build failed and -3 that the kernel name was not found; both paths shut
            // the context down first.
            return -3;
        }
        long t;

        // Prepare memory for a test
        int[] data = new int[numBufferReadWrites];
        // Only the first w*h entries are set to 1; any entries beyond that stay 0.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                data[x + y * w] = 1;
            }
        }
        ClBufferWrapper memgDataInts = null;
        ClBufferWrapper memResultInts = null;
        try {
            memgDataInts = context.createBuffer(numBufferReadWrites, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            memResultInts = context.createBuffer(numBufferReadWrites, ClDataType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);

            // Write data to device before testing speed of reading/writing
            memgDataInts.writeInts(data);

            kernel.rewind();
            // Argument order must match the kernel signature: width, height, input buffer, result
            // buffer.
            kernel.putInt(w).putInt(h).putBuffer(memgDataInts).putBuffer(memResultInts);

        } catch (Exception ex) {
            Log.logger.error(strings[57] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.releaseBuffer(memgDataInts);
            context.releaseBuffer(memResultInts);
            return -1;
        }

        // start loop with same kernel to test speeds
        //
        // Try a lot of runs due to instable measured values
        context.writeBuffer(memgDataInts, true);
        int groupSize = context.getMaxWorkGroupSize();
        // The global size must be a multiple of the maximum work-group size; otherwise the call
        // returns -4 after shutting the context down.
        if (numBufferReadWrites % groupSize != 0) {
            Log.logger.error(strings[27]);
            context.shutdown();
            return -4;
        }
        // Twenty identical launches are timed together to smooth out single-run variation.
        t = System.currentTimeMillis();
        try {
            for (int i = 0; i < 20; i++) {
                kernel.enqueue(0, numBufferReadWrites, 0);
            }
        } catch (Exception ex) {
            Log.logger.error(strings[25] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }

        // Wait for completion of all work to get real calculation time
        context.finish();
        t = System.currentTimeMillis() - t;
        // transfer data to host nio buffers
        context.readBuffer(memResultInts, true);

        System.out.println(strings[3] + t + strings[38]);
        int[] hostData = new int[w * h];
        
        // it is time to free allocated OpenCL buffers to prevent memory leaks
        context.releaseMemory();
        return t;
    }
    
    /**
     * Renders an image with the given kernel and writes the result as PNG.
     * @param kernelName - name of OpenCL kernel
     * @return elapsed milliseconds or a negative error code
     */
    public static long renderImage(String kernelName) {

        CLProgram program = context.getProgram();
        // Builds the program from one option and five sources only if the context has none yet.
        if (program == null) {
            context.addOption(strings[21], "");
            context.addSource(strings[58]);
            context.addSource(strings[49]);
            context.addSource(strings[67]);
            context.addSource(strings[1]);
            context.addSource(strings[41]);
            program = context.buildProgram(strings[51]);
            if (program == null) {
                context.shutdown();
                return -2;
            }
        }

        ComputeKernel kernel = context.getKernel(kernelName);
        if (kernel == null) {
            context.shutdown();
            return -3;
        }

        long t; // prepare picture for test
        // The loaded and converted image sets the pixel grid; its width and height are passed to
        // the kernel.
        BufferedImage bf = ImageWriter.convert(ImageWriter.load(strings[76]));
        int w = bf.getWidth();
        int h = bf.getHeight();
        // calculate number of global work items
        final int numBufferReadWrites = context.getGlobalWorkSize(kernel, w * h);

        final int CL_PARAM_STRUCT_FIELDS_COUNT = 6; 
        // 1 + 2 × 6 = 13 four-byte slots, i.e. 52 bytes for the parameter block packed below.
        final int maximalFloatParamsCount = 1 + 2 * CL_PARAM_STRUCT_FIELDS_COUNT; // summary parameters count
        final int structSize = 28;
        // 4×4 identity matrix of 16 floats, written row by row.
        final float[] glMatrix = new float[]{
            1.0f, 0 , 0, 0,
            0, 1.0f, 0, 0,
            0, 0, 1.0f, 0,
            0, 0, 0, 1.0f
        };
        
        ClBufferWrapper imgBuffer; // float[w * h]
        ClBufferWrapper pixelsBuffer; // int[w * h]
        ClBufferWrapper paramsIntBuffer;// = new float[1 + 2*6];
        ClBufferWrapper matrixIntBuffer;// = new float[16];
        ClBufferWrapper stepBuffer;
        try {
            imgBuffer = context.createFloatBuffer(numBufferReadWrites, ClDataType.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            pixelsBuffer = context.createBuffer(numBufferReadWrites, ClDataType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            paramsIntBuffer = context.createByteBuffer(maximalFloatParamsCount, ClDataType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            matrixIntBuffer = context.createFloatBuffer(glMatrix.length, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            stepBuffer = context.createStructBuffer(numBufferReadWrites, structSize, CLMemory.Mem.READ_WRITE);

            // The cast needs the converted image to be backed by a DataBufferInt; if it is not,
            // the exception is caught below and the call returns -4.
            pixelsBuffer.writeInts(((DataBufferInt) bf.getRaster().getDataBuffer()).getData());
        } catch (Exception ex) {
            Log.logger.error(strings[26] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.releaseMemory();
            return -4;
        }

        // pass parameters to kernel
        // Pack ints and floats manually into the unsigned char buffer:
        // a count followed by two structs of two ints and four floats each
        try {
            ByteBuffer paramsBuffer = null;
            paramsBuffer = (ByteBuffer) paramsIntBuffer.getBuffer();
            paramsBuffer.rewind();
            // Byte count: one int count of 2, then two records of int, int and four floats (24
            // bytes each), giving 4 + 24 + 24 = 52 bytes, exactly the 13 slots allocated.
            paramsBuffer.putInt(2);
            paramsBuffer.putInt(3408);
            paramsBuffer.putInt(4);

            paramsBuffer.putFloat(2.0f);
            paramsBuffer.putFloat(0.0f);
            paramsBuffer.putFloat(0.0f);
            paramsBuffer.putFloat(1.5f);

            paramsBuffer.putInt(3408);

            paramsBuffer.putInt(4);
            paramsBuffer.putFloat(0.0f);
            paramsBuffer.putFloat(0.0f);
            paramsBuffer.putFloat(0.5f);
            paramsBuffer.putFloat(0.4999f);
            // Rewinding leaves the position at 0, so the whole block is sent when the buffer is
            // written to the device.
            paramsBuffer.rewind();
        }catch (Exception ex) {
            Log.logger.error(strings[28] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        try {
            matrixIntBuffer.writeFloats(glMatrix);
            kernel.rewind();
            // Argument order must match the kernel signature: output floats, pixels, parameter
            // block, step structs, matrix, width, height.
            kernel.putBuffer(imgBuffer)
                    .putBuffer(pixelsBuffer)
                    .putBuffer(paramsIntBuffer)
                    .putBuffer(stepBuffer)
                    .putBuffer(matrixIntBuffer)
                    .putInt(w)
                    .putInt(h);
        } catch (Exception ex) {
            Log.logger.error(strings[31] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        // Write data to device before "flatten" image representation
        context.writeBuffer(pixelsBuffer, false);
        context.writeBuffer(matrixIntBuffer, false);
        context.writeBuffer(paramsIntBuffer, false);

        // variant only selects the output file name: 2 for the kernel named by strings[45], 1 for
        // any other.
        int variant = kernelName.equals(strings[45]) ? 2 : 1;

        t = System.currentTimeMillis();
        try {
            kernel.enqueue(0, numBufferReadWrites, 0);
        } catch (Exception ex) {
            Log.logger.error(strings[77] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        // No finish precedes this line, so t spans the enqueue call; the blocking read of
        // imgBuffer follows afterwards.
        t = System.currentTimeMillis() - t;
        System.out.println(strings[17] + t + strings[38]);
        context.readBuffer(imgBuffer, true);

        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer fImgBuffer = null;
        fImgBuffer = (FloatBuffer) imgBuffer.getBuffer();

        int p_y, p_x;
        // Each float result maps to one pixel in row-major order; with w = 100, i = 250 gives x =
        // 50, y = 2.
        for (int i = 0; i < w * h; i++) {
            float f = fImgBuffer.get(i);
            p_y = i / w;
            p_x = i % w;
            // Infinities are tested before the general sign tests. -0.0f compares equal to 0 and
            // is drawn black. NaN fails every comparison and so reaches the NaN test.
            if (f == 0) {
                image.setRGB(p_x, p_y, Color.BLACK.getRGB());
            } else if (f == Float.POSITIVE_INFINITY) {
                image.setRGB(p_x, p_y, Color.CYAN.getRGB());
            } else if (f == Float.NEGATIVE_INFINITY) {
                image.setRGB(p_x, p_y, Color.RED.getRGB());
            } else if (f > 0) {
                image.setRGB(p_x, p_y, Color.GREEN.getRGB());
            } else if (f < 0) {
                image.setRGB(p_x, p_y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(f)) {
                image.setRGB(p_x, p_y, Color.GRAY.getRGB());
            } else {
                image.setRGB(p_x, p_y, Color.WHITE.getRGB());
            }
        }
        
        // it is time to free allocated OpenCL buffers to prevent memory leaks
        context.releaseBuffer(imgBuffer);
        context.releaseBuffer(pixelsBuffer);
        context.releaseBuffer(paramsIntBuffer);
        context.releaseBuffer(matrixIntBuffer);
        context.releaseBuffer(stepBuffer);
        
        // The file goes into the directory from strings[70], named strings[33] followed by the
        // variant number and the PNG extension.
        Path imgPath = Files2.path(strings[70]);
        ImageWriter.write(image, imgPath.resolve(strings[33] + variant + ImageFormat.PNG.getExtension()) , ImageFormat.PNG);
        return t;
    }
    
    /**
     * Runs kernels repeatedly over two int buffers
     * @param kernelName - name of OpenCL kernel
     * @return elapsed milliseconds or a negative error code
     */
    public static long runBufferCopy(String kernelName) {
        long t;

        // 16,777,216 × 1 = 2^24 ints per buffer, which is 64 MiB at four bytes per OpenCL int.
        final int w = 16777216;
        final int h = 1;

        // Sources are cleared first, so this build uses only the include, source and option added
        // here.
        if (context.getProgram() == null) {
            // now create the OpenCL Program from the source code,
            context.clearSources();
            context.addInclude(strings[46]);
            context.addSource(strings[22]);
            context.addOption(strings[72], "");
            CLProgram program = context.buildProgram(strings[71]);
            if (program == null) {
                Log.logger.error(strings[34]);
                return -1;
            }
        }
        // The three kernels are looked up by fixed entries of the strings table.
        ComputeKernel kernel1 = context.getKernel(strings[54]);
        ComputeKernel kernel2 = context.getKernel(strings[32]);
        ComputeKernel kernel3 = context.getKernel(strings[37]);

        // Both buffers and every launch use the size computed from kernel1 for w*h items.
        final int numBufferReadWrites = context.getGlobalWorkSize(kernel1, w * h);
        // The clock starts before allocation, so t includes buffer creation, all four rounds and
        // the releases at the end.
        t = System.currentTimeMillis();
        ClBufferWrapper memMain;
        ClBufferWrapper memSecond;
        try {
            memMain = context.createBuffer(numBufferReadWrites, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            memSecond = context.createBuffer(numBufferReadWrites, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ex) {
            Log.logger.error(strings[62] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.releaseMemory();
            return -4;
        }

        // Each round resets kernel arguments and uploads memMain. It then runs kernel1 and kernel2
        // on memMain and kernel1 on memSecond, and ends with a blocking read of memMain.
        for (int transact = 0; transact < 4; transact++) {
            System.out.printf(strings[5], transact);

            IntBuffer buf = (IntBuffer) memMain.getBuffer();
            buf.rewind();
            for (int i = 0; i < numBufferReadWrites; i++) {
                buf.put(transact, 0);
            }
            // Write data to device before testing speed of reading/writing
            try {
                kernel1.rewind();
                // kernel1's arguments are set again every round because the previous round left
                // its second argument pointing at memSecond.
                kernel1.setInt(0, 1);
                kernel1.setBuffer(1, memMain);

                kernel2.rewind();
                kernel2.setInt(0, 2);
                kernel2.setBuffer(1, memMain);

            } catch (Exception ex) {
                Log.logger.error(strings[35] + ex.getMessage() + "\n" + Log.stackTrace(ex));
                return -3;
            }

            // start loop with same kernel to test speeds
            //
            // Try a lot of runs due to instable measured values
            context.writeBuffer(memMain, false);

            int groupSize = context.getMaxWorkGroupSize();
            // Same divisibility rule as the int benchmark; a mismatch shuts the context down and
            // returns -4.
            if (numBufferReadWrites % groupSize != 0) {
                Log.logger.error(strings[55]);
                context.shutdown();
                return -4;
            }
            try {
                kernel1.enqueue(0, numBufferReadWrites, 0);
                kernel2.enqueue(0, numBufferReadWrites, 0);

                kernel1.rewind();
                kernel1.setInt(0, 1);
                kernel1.setBuffer(1, memSecond);
                kernel1.enqueue(0, numBufferReadWrites, 0);

                // transfer data to host nio buffers
                context.readBuffer(memMain, true);
            } catch (Exception ex) {
                Log.logger.error(strings[19] + ex.getMessage() + "\n" + Log.stackTrace(ex));
                return -3;
            }

        }

        // it is time to free allocated OpenCL buffers to prevent memory leaks
        context.releaseBuffer(memSecond);
        context.releaseBuffer(memMain);
        context.releaseMemory();

        t = System.currentTimeMillis() - t;
        return t;
    }
    
    /**
     * Test histogram calculation for huge integer sets
     * @param kernelName - name of OpenCL kernel
     * @return elapsed milliseconds or a negative error code
     */
    public static long runHistogram(String kernelName) {
        
        // Requested global work size for the histogram kernels.
        int bins = 2048;
        
        // The queue is held directly so that its finish can bound the timing below.
        CLCommandQueue q = context.getQueue();
        
        CLProgram program = context.getProgram();
        if (program == null) {
            // now create the OpenCL Program from the source code,
            context.clearSources();
            context.addInclude(strings[53]);
            context.addSource(strings[61]);
            context.addOption(strings[24], "");
            program = context.buildProgram(strings[68]);
            if (program == null) {
                Log.logger.error(strings[4]);
                return -2;
            }
        }
        ComputeKernel kernel1 = context.getKernel(strings[20]);
        ComputeKernel kernel2 = context.getKernel(strings[16]);
        // Worked example: if getGlobalWorkSize returns 2048 and the maximum work-group size is
        // 256, then gs is 64 and the histogram buffer holds 2048 / 64 = 32 ints.
        final int size = context.getGlobalWorkSize(kernel1, bins);
        int gs = context.getMaxWorkGroupSize() / 4;
        final int numBufferReadWrites = size / gs;
        
        // Histogram storage
        ClBufferWrapper bufferSamples;
        ClBufferWrapper bufferHistogram;
        try {
            bufferSamples = context.createBuffer(size, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            bufferHistogram = context.createBuffer(numBufferReadWrites, ClDataType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception ex) {
            Log.logger.error(strings[36] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.releaseMemory();
            return -4;
        }

        // prepare kernel to calculate histogram (part 1)
        try {
            kernel1.rewind();
            // kernel1 gets the constant 1 and the sample buffer; kernel2 reads those samples,
            // writes per-group counts and gets gs of local memory.
            kernel1.putInt(1).putBuffer(bufferSamples);
            // prepare kernel to calculate histogram (part 2)
            kernel2.rewind();
            kernel2.putBuffer(bufferSamples) // input
                    .putBuffer(bufferHistogram) // output!
                    .putLocal(gs);

        } catch (Exception ex) {
            Log.logger.error(strings[29] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -3;
        }

        // t covers the blocking upload of samples, both launches and the wait on the queue.
        long t = System.currentTimeMillis();
        try {
            context.writeBuffer(bufferSamples, true);
            kernel1.enqueue(0, size, gs);
            kernel2.enqueue(0, size, gs);

        } catch (Exception ex) {
            Log.logger.error(strings[42] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -4;
        }
        // wait until calculation is complete
        q.finish();
        t = System.currentTimeMillis() - t;

        // copy output histogram to HOST
        context.readBuffer(bufferHistogram, true);

        // calculate summary how much numbers was sorted
        int sum = 0;
        IntBuffer intBuffer = (IntBuffer) bufferHistogram.getBuffer();
        intBuffer.rewind();
        // Prints every per-group count and adds them; the total is printed after the loop.
        for (int i = 0; i < numBufferReadWrites; i++) {
            int j = intBuffer.get(i);
            System.out.printf(strings[73], j);
            sum += j;
        }
        System.out.printf(strings[60], sum);
        context.releaseMemory();

        System.out.println(strings[56] + t + strings[8]);
        return t;
    }
    
    /**
     * Convert float to byte array
     * @param value - float value
     * @return byte[4] (Big-endian)
     */
    public static byte[] floatToBytes(float value) {
        // Shifts take the raw IEEE 754 bits from the most to the least significant byte; 1.0f has
        // bits 0x3F800000 and yields {0x3F, 0x80, 0x00, 0x00}.
        int intBits = Float.floatToIntBits(value);
        return new byte[]{(byte) (intBits >> 24), (byte) (intBits >> 16), (byte) (intBits >> 8), (byte) (intBits)};
    }
    
    /**
     * Table of 79 texts filled once by the static initializer; every message, format, source name
     * and kernel key in the class is an index into it.
     */
    private static final String[] strings;

    static {
        String[] key = new String[79];
        int count = 0;
        String key1 = "";
        int dlen = key1.length();
        // The first block is cut into segments. The first segment is 10 chars long, and each later
        // length is read from the char that follows the previous segment.
        int segmentLength = 10;
        int pos = -1;
        int dkey = 112;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] data = key1.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < data.length; i++) {
                int mask;
                // The mask cycles with period 7 over a segment's positions and is XORed with dkey,
                // so equal chars at different positions are changed differently.
                switch (i % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                data[i] ^= dkey ^ mask;
            }
            // Each segment becomes one interned entry, in order, so indices follow segment order
            // across both blocks.
            key[count++] = new String(data).intern();
            // pos now points at the char after the segment. That char gives the next length, and
            // the pos++ at the top of the loop steps past it.
            if ((pos += segmentLength) < dlen) {
                segmentLength = key1.charAt(pos);
                continue;
            }
            // Once the first block is used up, the loop reruns on the second block with initial
            // length 25 and dkey 2. Using up the second block ends the loop.
            if (secondPart) {
                break;
            }
            // switch to the second encoded block
            key1 = "";
            dlen = key1.length();
            segmentLength = 25;
            pos = -1;
            dkey = 2;
            secondPart = true;
        }

        // Assigned once during class initialisation, before any method reads it.
        strings = key;
    }
}
