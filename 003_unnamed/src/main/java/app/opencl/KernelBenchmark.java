package app.opencl;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import geom.Direction3f;
import geom.Point33;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

/**
 * A test for comparing calculations on CPU and GPU.
 */
public class KernelBenchmark
{
	// The center of the sphere
	private Point33 center;
	
	// The radius of the sphere
	private float   radius;


	public KernelBenchmark(Point33 center, float radius) {
		// Set the fields
		this.center = center;
		this.radius = radius;
	}
	

	public static void main(String[] args) throws IOException {
		// Setup the context
		final CLContext context = CLContext.create();
		System.out.println(messages[6] + context);
		
		// Create a benchmark
		KernelBenchmark test = new KernelBenchmark(new Point33(0,0,0), 25f);

		try {		
			// Find the devices
			CLDevice clDevice = context.getMaxFlopsDevice();
			for(CLDevice device : context.getDevices()) {
				System.out.println(messages[2] + device);
			}
			System.out.println("");
			
			System.out.println(messages[5] + clDevice);

	        // create command queue on fastest device.
	        CLCommandQueue queue = clDevice.createCommandQueue();

	        int elementCount = 10000000;  // Length of arrays to process
	        int localWorkSize = 64;       // Local work size dimensions
	        
	        int floatBufferSize = ClContext.roundUp(localWorkSize, elementCount * 4);
	        int intBufferSize = ClContext.roundUp(localWorkSize, elementCount);
	        
	        InputStream kernelSrc = KernelBenchmark.class.getResourceAsStream(messages[11]);
	        
	        CLProgram program = context.createProgram(kernelSrc).build();
	        
	        CLBuffer<FloatBuffer> dirBuffer = context.createFloatBuffer(floatBufferSize, ClContext.floatMemFlags);
	        CLBuffer<IntBuffer>   checkIntersectionBuffer = context.createIntBuffer(intBufferSize, ClContext.intMemFlags);

	        // Add random numbers to buffer
	        long start = System.nanoTime();
	        fillRandom(dirBuffer.getBuffer(), 12345);
	        long duration = System.nanoTime() - start;
	        System.out.println(messages[4] + (duration/1000000) + messages[8]);
	        
			// Run the kernel
	        
	        CLKernel kernel = program.createCLKernel(messages[9]);
	        FloatBuffer input  = dirBuffer.getBuffer();
	        IntBuffer output   = checkIntersectionBuffer.getBuffer();
	        Point33 center     = test.center;
	        float radiusSquared = test.radius * test.radius;
	        Direction3f dir    = new Direction3f();
	        
	        /*
	         * Start with CPU
	         */
	        int outputIndex = 0;
	        start = System.nanoTime();
	        int i = 0;
	        while(input.capacity() > i) {
	        	// Set up direction from buffer
	        	dir.set(input.get(i), input.get(i+1), input.get(i+2));
	        	dir.sub(center);
	        	
	        	boolean s = false;
	        	
	        	for(int j = 0; j < 1; j++) {
	        		float lengthSquared = dir.lengthSquared();
		
	        		// Check for sphere intersection
	        		s = lengthSquared <= radiusSquared;
	        	}
	        	
	        	output.put(outputIndex, s? 1 : 0);
	        	outputIndex++;
	        	
	        	i += 4;
	        }
	        duration = System.nanoTime() - start;
	        System.out.println(messages[0] + (duration/1000000) + messages[3]);
	        
	        for (int j = 0; j < 1000; j++)
	        {
	            System.out.print(output.get( j ) + " ");
	        }
	        System.out.println();
	        
	        /*
	         * Run on GPU
	         */
	        start = System.nanoTime();
	        
					                     // Added buffers and floats
	        kernel.putArgs(dirBuffer, checkIntersectionBuffer).
	               putArg(test.center.x).
	               putArg(test.center.y).
	               putArg(test.center.z).
	               putArg(test.radius).
	               putArg(elementCount);
	        
	        duration = System.nanoTime() - start;
	        System.out.println(messages[1] + (duration/1000000) + messages[3]);
	        
	        start = System.nanoTime();
	        
	        duration = System.nanoTime();
			
	        queue.putWriteBuffer(dirBuffer, true);
	        duration = System.nanoTime() - duration;
	        System.out.println(messages[7] + (duration/1000000) + messages[3]);
	        
	        queue.put1DRangeKernel(kernel, 0, intBufferSize, localWorkSize).
				  putReadBuffer(checkIntersectionBuffer, true);
			
	        duration = System.nanoTime() - start;
	        System.out.println(messages[10] + (duration/1000000) + messages[3]);
		
	        // Print the results
	        checkIntersectionBuffer.getBuffer().rewind();
	        for (int j = 0; j < 1000; j++)
	        {
	            System.out.print(checkIntersectionBuffer.getBuffer().get( j ) + " ");
	        }
			System.out.println();
		}
		catch (Throwable e) {
			// Print the exception.
            System.err.println(e);
		}
		finally {
			// Cleanup all resources associated with this context.
	        context.release();
		}
	}
	
	/**
	 * Fills a buffer with all ones.
	 */
	static private void fillOnes(FloatBuffer buffer, Point33 point) {
		while(buffer.remaining() != 0) {
			buffer.put(1f);
		}
		
		// Reset the buffer position
		buffer.rewind();
	}
	
	/**
	 * Fills a buffer with random floating point values.
	 */
	static private void fillRandom(FloatBuffer buffer, int seed) {
		Random rand = new Random(seed);
		
		while(buffer.remaining() != 0) {
			buffer.put(rand.nextFloat() * 50f);
		}
		
		// Reset the buffer position
		buffer.rewind();
	}
	
	private static final String[] messages;
	static {
		String[] decoded = new String[12];
		int count = 0;
		int[] mask = {93, 60, 55, 82, 80, 60, 51};
		// Two encoded blocks; the character after each chunk gives the length of the next chunk
		String data = "";
		int dataLength = data.length();
		int chunkLength = 16;
		int position = -1;
		int key = 59;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			} else if (!secondBlock) {
				data = "";
				dataLength = data.length();
				chunkLength = 15;
				position = -1;
				key = 91;
				secondBlock = true;
			} else {
				break;
			}
		}
		messages = decoded;
	}
}
