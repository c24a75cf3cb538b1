package app.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.FileUtils2;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

public class KernelBenchmark {

	private static ClContext context;

	public static void main(String[] args) {
		boolean u = ClContext.isLenient();
		Log.init(strings[42]);

		context = ClContext.create();
		if (!context.isAvailable()) {
			Log.logger.error(strings[14]);
			return;
		}

		Function<String, Long> kernelInvocation;
		int invocationCount = 1;
		String choice = strings[22];
		String[] headers = new String[0];
		String[] kernels = new String[0];
		if (choice.equals(strings[7])) {
			invocationCount = 1;
			headers = new String[] {strings[71], strings[58]};
			kernels = new String[] {strings[44], strings[59]};
			kernelInvocation = KernelBenchmark::renderImageKernel;
		} else if (choice.equals(strings[63])) {
			invocationCount = 10;
			headers = new String[] {strings[18], strings[34], strings[35]};
			kernels = new String[] {strings[68], strings[24], strings[61]};
			kernelInvocation = KernelBenchmark::timeIntKernel;
		} else if (choice.equals(strings[4])) {
			invocationCount = 5;
			headers = new String[] {strings[28]};
			kernels = new String[] {strings[77]};
			kernelInvocation = KernelBenchmark::runReductionTest;
		} else if (choice.equals(strings[23])) {
			invocationCount = 1;
			headers = new String[] {strings[52], strings[26]};
			kernels = new String[] {strings[32], strings[49]};
			kernelInvocation = KernelBenchmark::runScanTest;
		} else {
			kernelInvocation = KernelBenchmark::unavailable;
		}

		int kernelCount = kernels.length;
		long[][] times = new long[kernelCount][invocationCount];
		float[] averages = new float[kernelCount];

		for (int k = kernelCount-1; k >= 0; k--) {
			for (int i = 0; i < invocationCount; ++i) {
				times[k][i] = kernelInvocation.apply(kernels[k]);
				if (times[k][i] <= 0 && !u) break;
			}
		}

		System.out.println("");
		for (String header : headers) System.out.print(header);
		System.out.println("");
		for (int i = 0; i < invocationCount; i++) {
			for (int j = 0; j < kernelCount; j++) {
				System.out.printf(strings[2], times[j][i]);
			}
			System.out.println("");
		}
		for (int i = 0; i < kernelCount; i++) {
			System.out.print(strings[37]);
		}
		System.out.println("");

		for (int i = 0; i < kernelCount; i++) {
			averages[i] = average(times[i]);
			System.out.printf(strings[38], averages[i]);
		}
		System.out.println("");

		for (int i = 0; i < kernelCount; i++) {
			System.out.printf(strings[72], 100f*averages[i]/averages[0]);
		}

		System.out.println("");

		context.destroy();
		System.out.println(strings[56]);
	}

	public static float average(long[] l) {
		boolean u = ClContext.isStrict();
		float r = 0.0f;
		for (int i = 0; i < l.length; ++i) {
			r += l[i];
		}
		return r/l.length;
	}



	public static long unavailable(final String name) {
		Log.logger.error(strings[50]);
		return 0;
	}


	public static long timeIntKernel(final String name) {
		boolean u = ClContext.isLenient();
		int w = 7000, h = 2000;
		CLProgram program = context.getProgram();

		int bufferLength = context.alignedLength(32, w*h);

		if (program == null) {
			context.addSource(strings[12]);
			context.addOption(strings[75], "");
			program = context.build(strings[76]);
			if (program == null) {
				context.destroy();
				return -2;
			}
		}

		ClKernel kernel = context.getKernel(name);
		if (kernel == null) {
			context.destroy();
			return -3;
		}
		long t = 0;

		final int[] array = new int[bufferLength];
		for (int i = 0; i < h; ++i) {
			for (int j = 0; j < w; ++j) {
				array[j+i*w] = 1;
			}
		}

		ClBufferView mem = null, m2 = null;
		try {
			mem = context.createBuffer(bufferLength, ClConstant.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
			m2 = context.createBuffer(bufferLength, ClConstant.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});

			mem.writeInts(array);

			kernel.resetArgs();
			kernel
				.argInt(w)
				.argInt(h)
				.arg(mem)
				.arg(m2);

		} catch (Exception e) {
			Log.logger.error(strings[39] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.release(mem);
			context.release(m2);
			return -1;
		}

		context.writeBuffer(mem, true);
		if ((bufferLength) % context.getWorkGroupSize() != 0) {
			Log.logger.error(strings[1]);
			context.destroy();
			return -4;
		}

		t = System.currentTimeMillis();
		int runs = 20;
		try {
			for (int z = 0; z < runs; z++) {
				kernel.enqueue(0, bufferLength, 0);
			}
		} catch (Exception e) {
			Log.logger.error(strings[47] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}

		context.finish();

		t = System.currentTimeMillis() - t;

		context.readBuffer(m2, true);
		System.out.println(strings[57] +  t + strings[3]);

		int[] rl = new int[w*h];

		context.cleanup();
		return t;
	}



	public static long renderImageKernel(final String name) {
		boolean u = ClContext.isLenient();
		CLProgram program = context.getProgram();
		if (program == null) {
			context.addOption(strings[66], "");
			context.addSource(strings[54]);
			context.addSource(strings[40]);
			context.addSource(strings[67]);
			context.addSource(strings[31]);
			context.addSource(strings[45]);
			program = context.build(strings[7]);
			if (program == null) {
				context.destroy();
				return -2;
			}
		}

		ClKernel kernel = context.getKernel(name);
		if (kernel == null) {
			context.destroy();
			return -3;
		}
		final BufferedImage i = ImageUtil.convert(ImageUtil.load(strings[65]));

		final int w = i.getWidth(), h = i.getHeight();

		int l = context.globalSize(kernel, w*h);
		long t;

		int m = 2;

		int dl = 1+m*6;
		float[] matrix = new float[] {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

		int elemSize = 28;

		ClBufferView m1, m2;
		ClBufferView m3, m4;
		ClBufferView m5;
		try {
			m1 = context.createFloatBuffer(l, ClConstant.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
			m2 = context.createBuffer(l, ClConstant.CL_UCHAR, 4, new CLMemory.Mem[] {CLMemory.Mem.READ_ONLY});
			m3 = context.createByteBuffer(dl, ClConstant.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
			m4 = context.createFloatBuffer(matrix.length, ClConstant.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			m5 = context.createStructBuffer(l, elemSize, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});

			m2.writeInts(((DataBufferInt) i.getRaster().getDataBuffer()).getData());
		} catch (Exception e) {
			Log.logger.error(strings[27] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.cleanup();
			return -4;
		}

		try {
			ByteBuffer b3 = (ByteBuffer) m3.getBuffer();
			b3.rewind();
			b3.putInt(m);
			b3.putInt(3408);
			b3.putInt(4);
			b3.putFloat(2f);
			b3.putFloat(0f);
			b3.putFloat(0f);
			b3.putFloat(1.5f);
			b3.putInt(3408);
			b3.putInt(4);
			b3.putFloat(0f);
			b3.putFloat(0f);
			b3.putFloat(0.5f);
			b3.putFloat(0.4999f);
			b3.rewind();
		} catch (Exception e) {
			Log.logger.error(strings[69] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}

		try {
			m4.writeFloats(matrix);

			kernel.resetArgs();
			kernel
				.arg(m1)
				.arg(m2)
				.arg(m3)
				.arg(m5)
				.arg(m4)
				.argInt(w)
				.argInt(h);
		} catch (Exception e) {
			Log.logger.error(strings[10] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}

		context.writeBuffer(m2, false);
		context.writeBuffer(m4, false);
		context.writeBuffer(m3, false);

		int pass = 1;
		if (name.equals(strings[17])) {
			pass = 2;
		}

		t = System.currentTimeMillis();

		try {
			kernel.enqueue(0, l, 0);
		} catch (Exception e) {
			Log.logger.error(strings[55] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}

		t = System.currentTimeMillis() - t;
		System.out.println(strings[11] + t + strings[25]);

		context.readBuffer(m1, true);
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

		float f0;
		final FloatBuffer fb = (FloatBuffer) m1.getBuffer();
		for (int k = 0; k < w * h; ++k) {
			f0 = fb.get(k);
			int x = k / w, y = k % w;
			if (f0 == 0) image.setRGB(y, x, Color.BLACK.getRGB());
			else if (f0 == Float.POSITIVE_INFINITY
			) image.setRGB(y, x, Color.CYAN.getRGB());
			else if (f0 == Float.NEGATIVE_INFINITY
			) image.setRGB(y, x, Color.RED.getRGB());
			else if (f0 > 0) image.setRGB(y, x, Color.GREEN.getRGB());
			else if (f0 < 0) image.setRGB(y, x, Color.YELLOW.getRGB());
			else if (Float.isNaN(f0)) image.setRGB(y, x, Color.GRAY.getRGB());
			else image.setRGB(y, x, Color.WHITE.getRGB());
		}

		context.release(m1);
		context.release(m2);
		context.release(m3);
		context.release(m4);
		context.release(m5);

		ImageUtil.write(image, FileUtils2.getPath(strings[20], new String[0]).resolve(strings[60] + pass + ImageFormat.PNG.getExtension()), ImageFormat.PNG);

		return t;
	}


	public static long runReductionTest(final String name) {
		int l = 16*1024*1024;

		final ClContext context = KernelBenchmark.context;
		final ClKernel
			sum = context.getKernel(strings[19]),
			sumInt = context.getKernel(strings[6]);
		context.getKernel(strings[41]);

		int length = context.globalSize(sum, l);
		long t;

		boolean u = ClContext.isLenient();
		CLProgram program = context.getProgram();
		if (program == null) {
			context.clearSources();
			context.addHeader(strings[62]);
			context.addSource(strings[36]);
			context.addOption(strings[74], "");
			program = context.build(strings[29]);
			if (program == null) {
				Log.logger.error(strings[30]);
				return -1;
			}
		}

		t = System.currentTimeMillis();

		ClBufferView buffer, out; 

		try {
			buffer = context.createBuffer(length, ClConstant.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
			out = context.createBuffer(length, ClConstant.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
		} catch (Exception ex) {
			Log.logger.error(strings[0] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			context.cleanup();
			return -4;
		}

		int samples = 4;

		for (int k = 0; k < samples; ++k) {

			System.out.printf(strings[16], k);

			IntBuffer ib = (IntBuffer) buffer.getBuffer();
			ib.rewind();

			for (int i = 0; i < length; i++) {
				ib.put(k, 0);
			}

			try {
				sum.resetArgs();
				sum.setInt(0, 1);
				sum.setArg(1, buffer);
				sumInt.resetArgs();
				sumInt.setInt(0, 2);
				sumInt.setArg(1, buffer);
			} catch (Exception e) {
				Log.logger.error(strings[13] + e.getMessage() + "\n" + Log.stackTrace(e));
				return -3;
			}

			context.writeBuffer(buffer, false);
			if (length % context.getWorkGroupSize() != 0) {
				Log.logger.error(strings[46]);
				context.destroy();
				return -4;
			}

			try {

				sum.enqueue(0, length, 0);
				sumInt.enqueue(0, length, 0);

				sum.resetArgs();
				sum.setInt(0, 1);
				sum.setArg(1, out);
				sum.enqueue(0, length, 0);

				context.readBuffer(buffer, true);

			} catch (Exception ex) {
				Log.logger.error(strings[9] + ex.getMessage() + "\n" + Log.stackTrace(ex));
				return -3;
			}
		}

		context.release(out);
		context.release(buffer);

		context.cleanup();

		t = System.currentTimeMillis() - t;
		return t;
	}



	public static long runScanTest(final String name) {

		int l = 2*1024;
		long t;
		boolean u = ClContext.isStrict();

		final ClKernel
			k2 = context.getKernel(strings[21]),
			k3 = context.getKernel(strings[53]);
		int length = context.globalSize(k2, l);
		int dl = context.getWorkGroupSize()/4;

		int mod = length/dl;

		CLCommandQueue queue = context.getQueue();

		CLProgram program = context.getProgram();
		if (program == null) {
			context.clearSources();
			context.addHeader(strings[64]);
			context.addSource(strings[5]);
			context.addOption(strings[15], "");
			program = context.build(strings[8]);
			if (program == null) {
				Log.logger.error(strings[51]);
				return -2;
			}
		}

		ClBufferView m1, m2;
		try {
			m1 = context.createBuffer(length, ClConstant.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
			m2 = context.createBuffer(mod, ClConstant.CL_INT, 1, new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});
		} catch (Exception ex) {
			Log.logger.error(strings[70] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			context.cleanup();
			return -4;
		}

		try {
			k2.resetArgs();
			k2
				.argInt(1)
				.arg(m1);

			k3.resetArgs();
			k3
				.arg(m1)
				.arg(m2)
				.argLocal(dl);
		} catch (Exception ex) {
			Log.logger.error(strings[33] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			return -3;
		}

		t = System.currentTimeMillis();

		try {
			context.writeBuffer(m1, true);

			k2.enqueue(0, length, dl);
			k3.enqueue(0, length, dl);
		} catch (Exception ex) {
			Log.logger.error(strings[43] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			return -4;
		}

		queue.finish();

		t = System.currentTimeMillis() - t;

		context.readBuffer(m2, true);

		int s = 0;

		IntBuffer ib = (IntBuffer) m2.getBuffer();
		ib.rewind();
		for (int i = 0; i < mod; i++) {
			int v = ib.get(i);
			System.out.printf(strings[78], v);
			s += v;
		}

		System.out.printf(strings[73], s);

		context.cleanup();
		System.out.println(strings[48] + t + strings[25]);
		return t;
	}


	public static byte[] floatToBytes(float f) {
		int bits = Float.floatToIntBits(f);
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (bits >> 24);
		bytes[1] = (byte) (bits >> 16);
		bytes[2] = (byte) (bits >> 8);
		bytes[3] = (byte) bits;
		return bytes;
	}

	private static final String[] strings;
	// Decodes the string table from two length-prefixed blocks, each with its own key
	static {
		String[] decrypted = new String[79];
		int count = 0;
		String encrypted = "";
		int length = encrypted.length();
		char partLength = ' ';
		int key = 67;
		boolean secondBlock = false;
		for (int lastIndex = -1;;) {
			char[] chars = encrypted.substring(++lastIndex, lastIndex + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 39;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 16;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decrypted[count++] = new String(chars).intern();
			if ((lastIndex += partLength) < length) {
				partLength = encrypted.charAt(lastIndex);
			} else if (!secondBlock) {
				encrypted = "";
				length = encrypted.length();
				partLength = '\u0006';
				lastIndex = -1;
				key = 37;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = decrypted;
	}
}
