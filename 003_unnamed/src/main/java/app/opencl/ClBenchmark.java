/*
 * Runs OpenCL benchmarks through one shared ClContext and prints their timings. main compares a
 * mode entry of STRINGS with several others to choose a runner, a list of test ids and a repeat
 * count. It calls the runner once per id and repeat, then prints a table of results, each test's
 * average, and each average as a percentage of the first test's. Each runner builds the context's
 * program if none exists yet, then fetches kernels, creates and fills buffers, sets arguments,
 * enqueues and reads back. A runner returns elapsed milliseconds, or a value of zero or below when
 * a step fails.
 */
package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import unnamed.FileUtils2;
import unnamed.Gfx;
import unnamed.ImageFormat;
import unnamed.Log;

public class ClBenchmark
{

	/**
	 * Created once in main and used by every runner, so main must set it before any runner runs;
	 * some runners call release or dispose on it before returning.
	 */
	private static ClContext context;
	/**
	 * Messages, sources and names used throughout by index; the static block fills it once.
	 */
	private static final String[] STRINGS;

	// Decodes the string table used by this class
	static
	{
		// Holds 79 entries; the indices used in this class run from 0 to 78.
		String[] decoded = new String[79];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = 3;
		int position = -1;
		int key = 121;
		boolean lastPart = false;
		while (true)
		{
			// Position starts at -1 and is incremented first, so the first chunk begins at 0;
			// after each chunk it lands on the character holding the next chunk's length, which
			// the next increment skips.
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask repeats every 7 characters within a chunk, and each character is XORed
				// with key ^ mask.
				switch (index % 7)
				{
					case 0:
						mask = 61;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 43;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 95;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// Interning makes equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			// Once the first packed text is used up, a second pass runs with key 106 and a first
			// chunk length of 10 ('\n'); lastPart makes the loop stop after that pass.
			if (lastPart)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\n';
			position = -1;
			key = 106;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public static void main(String[] args)
	{
		Log.info(STRINGS[20]);
		context = ClContext.create();
		if (!context.isAvailable())
		{
			Log.logger.error(STRINGS[51]);
			return;
		}

		// If the mode matches no branch, these stay empty and count is 0, so only blank lines and
		// the closing message are printed.
		String[] testNames = {};
		String[] testIds = {};
		Function<String, Long> test = ClBenchmark::skipBenchmark;
		int size = 1;
		String benchmark = STRINGS[76];
		if (benchmark.equals(STRINGS[59]))
		{
			testNames = new String[]{STRINGS[6], STRINGS[74]};
			testIds = new String[]{STRINGS[55], STRINGS[24]};
			size = 1;
			test = ClBenchmark::renderImageKernel;
		}
		else if (benchmark.equals(STRINGS[3]))
		{
			testNames = new String[]{STRINGS[47], STRINGS[14], STRINGS[5]};
			testIds = new String[]{STRINGS[26], STRINGS[32], STRINGS[73]};
			size = 10;
			test = ClBenchmark::runIntKernel;
		}
		else if (benchmark.equals(STRINGS[17]))
		{
			testNames = new String[]{STRINGS[1]};
			testIds = new String[]{STRINGS[25]};
			size = 5;
			test = ClBenchmark::runBufferKernel;
		}
		else if (benchmark.equals(STRINGS[13]))
		{
			testNames = new String[]{STRINGS[48], STRINGS[40]};
			testIds = new String[]{STRINGS[16], STRINGS[39]};
			size = 1;
			test = ClBenchmark::runHistogramKernel;
		}

		int count = testIds.length;
		long[][] results = new long[count][size];
		float[] average = new float[count];
		// Tests run from last to first. A result of zero or below stops that test's repeats and
		// leaves later slots at 0, and those slots still count in the average: with size 10 and a
		// -2 at i = 3, the average divides the sum of three times plus -2 by 10.
		for (int t = count - 1; t >= 0; t--)
		{
			for (int i = 0; i < size; i++)
			{
				results[t][i] = test.apply(testIds[t]);
				if (results[t][i] <= 0)
				{
					break;
				}
			}
		}
		System.out.println("");
		for (int t = 0; t < count; t++)
		{
			System.out.print(testNames[t]);
		}
		System.out.println("");
		for (int i = 0; i < size; i++)
		{
			for (int t = 0; t < count; t++)
			{
				System.out.printf(STRINGS[42], results[t][i]);
			}
			System.out.println("");
		}
		for (int t = 0; t < count; t++)
		{
			System.out.print(STRINGS[75]);
		}
		System.out.println("");
		for (int t = 0; t < count; t++)
		{
			average[t] = average(results[t]);
			System.out.printf(STRINGS[77], average[t]);
		}
		System.out.println("");
		for (int t = 0; t < count; t++)
		{
			// Each average is shown relative to test 0: averages 200 and 150 print 100 and 75. If
			// average[0] is 0, the float division gives infinity or NaN rather than throwing.
			System.out.printf(STRINGS[65], 100.0f * average[t] / average[0]);
		}
		System.out.println("");
		context.release();
		System.out.println(STRINGS[7]);
	}

	/**
	 * Sums as float and divides by the length; an empty array gives 0f / 0, which is NaN.
	 */
	public static float average(long[] results)
	{
		float total = 0;
		for (int i = 0; i < results.length; i++)
		{
			total += results[i];
		}
		return total / results.length;
	}

	/**
	 * Returns 0, so main's check stops further repeats of that test after one call.
	 */
	public static long skipBenchmark(String id)
	{
		Log.logger.error(STRINGS[23]);
		return 0;
	}


	/**
	 * Times 20 launches over a 7000 x 2000 grid (14,000,000 ints, padded by computeSize). It
	 * returns -2 if the build fails, -3 if the kernel is missing, -1 if setup or enqueue throws,
	 * -4 if the padded size is not a multiple of the preferred multiple, and the elapsed
	 * milliseconds otherwise.
	 */
	public static long runIntKernel(String id)
	{
		int width = 7000;
		int height = 2000;
		CLProgram program = context.getProgram();
		int totalSize = context.computeSize(32, width * height);

		// The program is built only when the context has none, so later calls reuse it.
		if (program == null)
		{
			context.addSource(STRINGS[37]);
			context.addDefine(STRINGS[15], "");
			program = context.buildProgram(STRINGS[70]);
			if (program == null)
			{
				context.release();
				return -2;
			}
		}

		ClKernel kernel = context.getKernel(id);
		if (kernel == null)
		{
			context.release();
			return -3;
		}

		// Only the first width * height entries are set to 1; any padding past them keeps Java's
		// default of 0.
		int[] data = new int[totalSize];
		for (int i = 0; i < height; i++)
		{
			int offset = i * width;
			for (int j = 0; j < width; j++)
			{
				data[offset + j] = 1;
			}
		}

		ClBuffer buffer = null;
		ClBuffer result = null;
		try
		{
			// Create buffers
			buffer = context.createBuffer(totalSize, ClConstants.CL_INT, 1, Mem.READ_WRITE);
			result = context.createBuffer(totalSize, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);

			// Write input data
			buffer.write(data);

			kernel.reset();
			kernel.setInt(width).setInt(height).setArg(buffer).setArg(result);
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[19] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.releaseBuffer(buffer);
			context.releaseBuffer(result);
			return -1;
		}

		context.prepareBuffer(buffer, true);

		// The launch uses totalSize as its global size, so the size must divide evenly by the
		// preferred multiple.
		if (totalSize % context.getPreferredMultiple() != 0)
		{
			Log.logger.error(STRINGS[49]);
			context.release();
			return -4;
		}

		// The timed span covers the 20 enqueues and ends after context.finish(); the read of the
		// result comes after it.
		long sTime = System.currentTimeMillis();
		try
		{
			for (int i = 0; i < 20; i++)
			{
				kernel.enqueue(0, totalSize, 0);
			}
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[36] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		context.finish();
		long totalTime = System.currentTimeMillis() - sTime;

		context.readBuffer(result, true);
		System.out.println(STRINGS[38] + totalTime + STRINGS[63]);

		int[] cpuResult = new int[width * height];

		context.dispose();
		return totalTime;
	}

	/**
	 * Loads an image, uploads its ARGB pixels as four uchars per element, runs the kernel once and
	 * reads back one float per pixel. It then maps each float to a color and saves the picture as
	 * a PNG whose name includes the test number.
	 */
	public static long renderImageKernel(String id)
	{
		CLProgram program = context.getProgram();

		if (program == null)
		{
			context.addDefine(STRINGS[34], "");
			context.addSource(STRINGS[68]);
			context.addSource(STRINGS[33]);
			context.addSource(STRINGS[53]);
			context.addSource(STRINGS[71]);
			context.addSource(STRINGS[4]);
			program = context.buildProgram(STRINGS[59]);
			if (program == null)
			{
				context.release();
				return -2;
			}
		}

		ClKernel kernel = context.getKernel(id);
		if (kernel == null)
		{
			context.release();
			return -3;
		}

		BufferedImage cpuImg = Gfx.toIntArgb(Gfx.load(STRINGS[57]));
		int width = cpuImg.getWidth();
		int height = cpuImg.getHeight();
		// Buffers use the padded totalSize, while only the first width * height results are turned
		// into pixels below.
		int totalSize = context.alignSize(kernel, width * height);

		// A row-major 4 x 4 identity matrix of 16 floats.
		float[] gpuMatrix =
			{
					1.0f, 0.0f, 0.0f, 0.0f,
					0.0f, 1.0f, 0.0f, 0.0f,
					0.0f, 0.0f, 1.0f, 0.0f,
					0.0f, 0.0f, 0.0f, 1.0f
			};

		ClBuffer inputImage = null;
		ClBuffer resultBuffer = null;
		ClBuffer inputParamsBuffer = null;
		ClBuffer matrixBuffer = null;
		ClBuffer randomBuffer = null;

		try
		{
			resultBuffer = context.createOutputBuffer(totalSize, ClConstants.CL_FLOAT, 1, Mem.WRITE_ONLY);
			inputImage = context.createBuffer(totalSize, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);
			// 1 + 2 * 6 = 13 elements of four uchars, 52 bytes, which matches the thirteen 4-byte
			// values written below: a leading int 2, then two groups of two ints and four floats.
			inputParamsBuffer = context.createInputBuffer(1 + 2 * 6, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);
			matrixBuffer = context.createOutputBuffer(gpuMatrix.length, ClConstants.CL_FLOAT, 1, Mem.READ_ONLY);
			// Each of the totalSize elements takes 7 * 4 = 28 bytes.
			randomBuffer = context.createBuffer(totalSize, 7 * 4, Mem.READ_WRITE);

			inputImage.write(((DataBufferInt) cpuImg.getRaster().getDataBuffer()).getData());
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[60] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.dispose();
			return -4;
		}

		try
		{
			ByteBuffer inputParams = (ByteBuffer) inputParamsBuffer.getBuffer();
			// Rewinding before and after writing starts the values at offset 0 and leaves the
			// position back at 0.
			inputParams.rewind();
			inputParams.putInt(2);
			inputParams.putInt(0xd50);
			inputParams.putInt(0x4);
			inputParams.putFloat(2.0f);
			inputParams.putFloat(0.0f);
			inputParams.putFloat(0.0f);
			inputParams.putFloat(1.5f);
			inputParams.putInt(0xd50);
			inputParams.putInt(0x4);
			inputParams.putFloat(0.0f);
			inputParams.putFloat(0.0f);
			inputParams.putFloat(0.5f);
			inputParams.putFloat(0.4999f);
			inputParams.rewind();
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[22] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}

		try
		{
			matrixBuffer.write(gpuMatrix);

			kernel.reset();
			// The argument order must match the kernel's parameters: result, image, params,
			// random, matrix, width, height.
			kernel.setArg(resultBuffer).setArg(inputImage).setArg(inputParamsBuffer).setArg(randomBuffer).setArg(matrixBuffer).setInt(width).setInt(height);
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[69] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}

		context.prepareBuffer(inputImage, false);
		context.prepareBuffer(matrixBuffer, false);
		context.prepareBuffer(inputParamsBuffer, false);

		// Takes the value 2 for one id and 1 otherwise; it is used only in the output file name.
		int test = id.equals(STRINGS[78]) ? 2 : 1;

		// Only the enqueue call is timed; the blocking read comes after the time is taken.
		long sTime = System.currentTimeMillis();
		try
		{
			kernel.enqueue(0, totalSize, 0);
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[41] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		long totalTime = System.currentTimeMillis() - sTime;
		System.out.println(STRINGS[52] + totalTime + STRINGS[11]);

		context.readBuffer(resultBuffer, true);
		BufferedImage ret = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer buffer = (FloatBuffer) resultBuffer.getBuffer();
		// Pixel i lands at x = i % width and y = i / width, so with width 100, i = 250 goes to
		// (50, 2). NaN fails every comparison above it, so it reaches the isNaN test and becomes
		// gray.
		for (int i = 0; i < width * height; i++)
		{
			float value = buffer.get(i);
			int y = i / width;
			int x = i % width;

			if (value == 0)
			{
				ret.setRGB(x, y, Color.BLACK.getRGB());
			}
			else if (value == Float.POSITIVE_INFINITY)
			{
				ret.setRGB(x, y, Color.CYAN.getRGB());
			}
			else if (value == Float.NEGATIVE_INFINITY)
			{
				ret.setRGB(x, y, Color.RED.getRGB());
			}
			else if (value > 0)
			{
				ret.setRGB(x, y, Color.GREEN.getRGB());
			}
			else if (value < 0)
			{
				ret.setRGB(x, y, Color.YELLOW.getRGB());
			}
			else if (Float.isNaN(value))
			{
				ret.setRGB(x, y, Color.GRAY.getRGB());
			}
			else
			{
				ret.setRGB(x, y, Color.WHITE.getRGB());
			}
		}

		// All five buffers are released but the context is not, so the built program stays
		// available for the next id.
		context.releaseBuffer(resultBuffer);
		context.releaseBuffer(inputImage);
		context.releaseBuffer(inputParamsBuffer);
		context.releaseBuffer(matrixBuffer);
		context.releaseBuffer(randomBuffer);

		// The file name is the prefix, then the test number, then the PNG extension from
		// ImageFormat.
		Path out = FileUtils2.path(STRINGS[45], new String[0]);
		Gfx.save(ret, out.resolve(STRINGS[28] + test + ImageFormat.PNG.getExtension()), ImageFormat.PNG);
		return totalTime;
	}

	/**
	 * Runs four rounds on 16 * 1024 * 1024 = 16,777,216 ints. The clock starts before the buffers
	 * are created, so the returned time covers allocation, zeroing on the host, the kernel
	 * launches and the blocking reads.
	 */
	public static long runBufferKernel(String id)
	{
		int totalSize = 16 * 1024 * 1024;
		ClKernel init = context.getKernel(STRINGS[12]);
		ClKernel doRandom = context.getKernel(STRINGS[58]);
		context.getKernel(STRINGS[0]);

		int alignedSize = context.alignSize(init, totalSize);
		CLProgram program = context.getProgram();

		if (program == null)
		{
			context.beginBuild();
			context.addOption(STRINGS[54]);
			context.addSource(STRINGS[2]);
			context.addDefine(STRINGS[67], "");
			program = context.buildProgram(STRINGS[50]);
			if (program == null)
			{
				Log.logger.error(STRINGS[44]);
				return -1;
			}
		}

		ClBuffer buffer = null;
		ClBuffer result = null;
		long sTime = System.currentTimeMillis();
		try
		{
			buffer = context.createBuffer(alignedSize, ClConstants.CL_INT, 1, Mem.READ_WRITE);
			result = context.createBuffer(alignedSize, ClConstants.CL_INT, 1, Mem.READ_WRITE);
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[21] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.dispose();
			return -4;
		}

		for (int iter = 0; iter < 4; iter++)
		{
			System.out.printf(STRINGS[10], iter);

			IntBuffer bBuf = (IntBuffer) buffer.getBuffer();
			bBuf.rewind();
			// Absolute puts zero every element without moving the buffer's position.
			for (int i = 0; i < alignedSize; i++)
			{
				bBuf.put(i, 0);
			}

			try
			{
				init.reset();
				// Arguments are set by explicit index here: init gets 1 and the buffer, and
				// doRandom gets 2 and the buffer.
				init.setArg(0, 1);
				init.setArg(1, buffer);
				doRandom.reset();
				doRandom.setArg(0, 2);
				doRandom.setArg(1, buffer);
			}
			catch (Exception e)
			{
				Log.logger.error(STRINGS[8] + e.getMessage() + "\n" + Log.stackTrace(e));
				return -3;
			}

			context.prepareBuffer(buffer, false);

			if (alignedSize % context.getPreferredMultiple() != 0)
			{
				Log.logger.error(STRINGS[56]);
				context.release();
				return -4;
			}

			try
			{
				init.enqueue(0, alignedSize, 0);
				doRandom.enqueue(0, alignedSize, 0);
				// Within each round, init is pointed at result and run again; the blocking read
				// that follows fetches buffer, not result.
				init.reset();
				init.setArg(0, 1);
				init.setArg(1, result);
				init.enqueue(0, alignedSize, 0);
				context.readBuffer(buffer, true);
			}
			catch (Exception e)
			{
				Log.logger.error(STRINGS[35] + e.getMessage() + "\n" + Log.stackTrace(e));
				return -3;
			}
		}

		context.releaseBuffer(result);
		context.releaseBuffer(buffer);
		context.dispose();
		return System.currentTimeMillis() - sTime;
	}

	/**
	 * Fills size ints with one kernel and reduces them per work group with a second, then prints
	 * and sums one int per group. With a preferred multiple of 32 and size 2048, localSize is 8
	 * and globalSize is 256 groups.
	 */
	public static long runHistogramKernel(String id)
	{
		int totalSize = 2_048;
		ClKernel local = context.getKernel(STRINGS[27]);
		ClKernel global = context.getKernel(STRINGS[9]);

		int size = context.alignSize(local, totalSize);
		// A preferred multiple below 4 makes localSize 0, and the division on the next line then
		// throws ArithmeticException.
		int localSize = context.getPreferredMultiple() / 4;
		int globalSize = size / localSize;

		// Get commands queue
		CLCommandQueue queue = context.getQueue();

		CLProgram program = context.getProgram();
		if (program == null)
		{
			context.beginBuild();
			context.addOption(STRINGS[61]);
			context.addSource(STRINGS[43]);
			context.addDefine(STRINGS[46], "");
			program = context.buildProgram(STRINGS[62]);
			if (program == null)
			{
				Log.logger.error(STRINGS[30]);
				return -2;
			}
		}

		ClBuffer buffer = null;
		ClBuffer result = null;
		try
		{
			// Create buffers
			buffer = context.createBuffer(size, ClConstants.CL_INT, 1, Mem.READ_WRITE);
			// Holds one int per work group.
			result = context.createBuffer(globalSize, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[18] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.dispose();
			return -4;
		}

		try
		{
			local.reset();
			local.setInt(1).setArg(buffer);
			global.reset();
			global.setArg(buffer).setArg(result).setLocal(localSize);
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[64] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -3;
		}

		// The timed span covers prepareBuffer, both launches with group size localSize, and
		// queue.finish().
		long sTime = System.currentTimeMillis();
		try
		{
			context.prepareBuffer(buffer, true);
			local.enqueue(0, size, localSize);
			global.enqueue(0, size, localSize);
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[66] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -4;
		}

		// wait for queue completion
		queue.finish();
		long totalTime = System.currentTimeMillis() - sTime;

		context.readBuffer(result, true);
		IntBuffer resBuf = (IntBuffer) result.getBuffer();
		resBuf.rewind();
		// Adds up the per-group values that were printed one by one above.
		int totalResult = 0;
		for (int i = 0; i < globalSize; i++)
		{
			int value = resBuf.get(i);
			System.out.printf(STRINGS[72], value);
			totalResult += value;
		}
		System.out.printf(STRINGS[31], totalResult);
		context.dispose();

		System.out.println(STRINGS[29] + totalTime + STRINGS[11]);
		return totalTime;
	}

	/**
	 * Returns the float's IEEE 754 bits high byte first: 1.0f has bits 0x3F800000 and gives {0x3F,
	 * 0x80, 0x00, 0x00}. Each cast keeps the low 8 bits of its shift.
	 */
	public static byte[] floatToBytes(float num)
	{
		int intval = Float.floatToIntBits(num);
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (intval >> 24);
		bytes[1] = (byte) (intval >> 16);
		bytes[2] = (byte) (intval >> 8);
		bytes[3] = (byte) intval;
		return bytes;
	}
}
