/*
 * Times a sphere-containment test on ten million random 3D points, first in a plain Java loop and
 * then with an OpenCL kernel, and prints the first 1000 results of each. main creates a context,
 * picks the device with the most FLOPS, builds the program from a classpath resource, and
 * allocates a float input buffer with four floats per point and an int output buffer with one flag
 * per point. The Java pass writes its flags into the output buffer's host memory. The kernel's
 * blocking read then lands in that same host buffer, so the second printed sample can be compared
 * with the first. STRINGS supplies the printed labels, the program resource name and the kernel
 * name.
 */
package app.oblevo;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import geometry.Scratch;
import geometry.FloatPoint3;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class DistanceBench {

	/**
	 * Centre of the test sphere, read in main for both passes.
	 */
	private FloatPoint3 origin;
	/**
	 * Squared for the Java comparison but passed unsquared to the kernel.
	 */
	private float radius;

	/**
	 * Filled once by the static block below; main reads it only by fixed index.
	 */
	private static final String[] STRINGS;

	static {
		// XOR-decoded string table, stored as length-prefixed chunks
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk is 14 chars long; after each chunk, pos steps past it and the char found
		// there gives the next chunk's length.
		char chunkLength = 14;
		int pos = -1;
		outer:
		while (true) {
			int key = 39;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
						case 0:
							mask = 127;
							break;
						case 1:
							mask = 91;
							break;
						case 2:
							mask = 9;
							break;
						case 3:
							mask = 123;
							break;
						case 4:
							mask = 29;
							break;
						case 5:
							mask = 84;
							break;
						default:
							mask = 62;
							break;
					}
					// Each char is XORed with the current key combined with a mask that repeats
					// every seven positions; the key is 39 for chunks decoded in the outer loop
					// and 123 after the pass switches to 0.
					chars[i] = (char) (chars[i] ^ (key ^ mask));
					i++;
				} while (i < chars.length);
				String value = new String(chars).intern();
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = packed.length();
						chunkLength = 14;
						pos = -1;
						break;
				}
				key = 123;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		STRINGS = decoded;
	}
	
	public DistanceBench(FloatPoint3 origin, float radius) {
		this.origin = origin;
		this.radius = radius;		
	}
	
	public static void main(String[] args) throws IOException {
		
		CLContext context = CLContext.create();
		System.out.println(STRINGS[1] + context);
		DistanceBench bencher = new DistanceBench(new FloatPoint3(0, 0, 0), 25);
		try {
			CLDevice device = context.getMaxFlopsDevice();
			
			for(CLDevice child : context.getDevices()) {
				System.out.println(STRINGS[11] + child);
			}
			
			System.out.println("");
			System.out.println(STRINGS[6] + device);

			CLCommandQueue queue = device.createCommandQueue();
			final int elementCount = 10000000;						// Length of arrays to process
			// Four floats per point; the Java loop reads only the first three of each group.
			final int floatcount = elementCount * 4;
			final int localWorkSize = 64;							// Local work size dimensions
			// Both global sizes come from MatConverter.roundUp with local size 64. The float
			// buffer is sized from floatcount and the int buffer from elementCount.
			final int globalWorkSize_float = MatConverter.roundUp(localWorkSize, floatcount);
			final int globalWorkSize_int = MatConverter.roundUp(localWorkSize, elementCount);

			// Compile OpenCL program
			CLProgram program = context.createProgram(DistanceBench.class.getResourceAsStream(STRINGS[8])).build();
			
			CLBuffer<FloatBuffer> vectorBuffer= context.createFloatBuffer(globalWorkSize_float, MatConverter.inputMem);
			CLBuffer<IntBuffer> outputBuffer= context.createIntBuffer(globalWorkSize_int, MatConverter.outputMem);
			
			long start = System.nanoTime();
			// A fixed seed gives the same points on every run, so timings compare like with like.
			fillRandom(vectorBuffer.getBuffer(), 12345);
			long end = System.nanoTime();
			long dur = end - start;
			System.out.println(STRINGS[4] + dur / 1000000 + STRINGS[2]);
			
			CLKernel kernel = program.createCLKernel(STRINGS[5]);
			
			FloatBuffer vectors = vectorBuffer.getBuffer();
			IntBuffer areWithinRadius = outputBuffer.getBuffer();
			FloatPoint3 origin = bencher.origin;
			// Comparing squared lengths avoids a square root; radius 25 gives 625.
			float radSquared = bencher.radius * bencher.radius;
			Scratch pointBuf = new Scratch();
			
			int pp = 0;
			
			dur = System.nanoTime();
			// j advances by 4 per iteration, one step here and three at the end of the body, so
			// point k reads floats 4k to 4k+2 and writes flag k; for example, j=8 reads floats 8,
			// 9 and 10 into slot 2.
			for(int j = 0; j < vectors.capacity(); j++) {
				pointBuf.set(vectors.get(j + 0), vectors.get(j + 1), vectors.get(j + 2));
				pointBuf.sub(origin);
				int isInside = 0;
				for(int kk = 0; kk < 1; kk++)
					isInside = (pointBuf.lengthSquared() <= radSquared)?1:0;
				
				// An absolute put, so the buffer's position stays at zero for the later reads.
				areWithinRadius.put(pp++, isInside);

				j += 3;

			}
			dur = System.nanoTime() - dur;
			System.out.println(STRINGS[9] + dur / 1000000 + STRINGS[3]);

			// ************************************************************
			// **** OpenCL Code: Timed Section:
			// ************************************************************
			
			for(int i = 0; i < 1000; i++) {
				System.out.print(areWithinRadius.get(i) + " ");
			}
			System.out.println();
			
			long buffFill = System.nanoTime();
			// The argument order must match the kernel's parameters: input, output, origin x, y
			// and z, radius, point count. The time printed next covers only this argument setup.
			kernel.putArgs(vectorBuffer, outputBuffer)
			.putArg(bencher.origin.x)
			.putArg(bencher.origin.y)
			.putArg(bencher.origin.z)
			.putArg(bencher.radius)
			.putArg(elementCount);
			
			buffFill = System.nanoTime() - buffFill;
			System.out.println(STRINGS[10] + buffFill / 1000000 + STRINGS[3]);

			// Taken before the upload, so the total below includes write, kernel and read-back.
			start = System.nanoTime();
			
			buffFill = System.nanoTime();
			queue.putWriteBuffer(vectorBuffer, true);
			buffFill = System.nanoTime() - buffFill;
			System.out.println(STRINGS[0] + buffFill / 1000000 + STRINGS[3]);
			
			// run the kernel, followed by a blocking read to get the computed results back.
			queue.put1DRangeKernel(kernel, 0, globalWorkSize_int, localWorkSize).putReadBuffer(outputBuffer,true);
			end = System.nanoTime();
			dur = end - start;
			System.out.println(STRINGS[7] + dur / 1000000 + STRINGS[3]);
			// ************************************************************
			
			areWithinRadius.rewind();
			for(int i = 0; i < 1000; i++) {
				System.out.print(areWithinRadius.get(i) + " ");
			}
			System.out.println();
		
		} catch (Throwable e) {
			// Any failure, such as a failed program build, is printed rather than rethrown.
			System.err.println(e);
		} finally {
			// Releases the context even when the block above failed.
			context.release();
		}

	}

	private static void fillOnes(FloatBuffer buf, FloatPoint3 test) {
		while(buf.remaining() != 0) {
			buf.put(1f);
		}
		buf.rewind();
	}

	/**
	 * Every coordinate lies in [0, 50), so all points sit in the positive octant around the zero
	 * origin and only some fall within radius 25. The rewind leaves the position at zero for later
	 * reads.
	 */
	private static void fillRandom(FloatBuffer buf, int seed) {
		Random r = new Random(seed);
		while(buf.remaining() != 0) {
			buf.put(r.nextFloat() * 50);
		}
		buf.rewind();
	}
}
