/*
 * Wraps a JOCL CLBuffer together with its element count, element type and vector count, and checks
 * when built that the two byte totals agree. It renders the host-side buffer as text, capped at
 * printLimit entries, and copies Java arrays into that buffer. Every reader and writer rewinds the
 * buffer, so data is always read or written from index 0; the describe methods then restore the
 * caller's position, while the writers leave it at 0. All user-facing text comes from a message
 * table built once by the static initializer, and close releases the OpenCL buffer.
 */
package app.benchmark;

import com.jogamp.opencl.CLBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import unnamed.Log;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "unchecked"})
public class ClBufferView<T extends Buffer> implements AutoCloseable {

	// Shared by every instance and mutable. describeValues compares it with the element position,
	// while describeBytes compares it with the byte position divided by the type size, so a limit
	// of 200 with a 4-byte type stops after 800 bytes.
	public static int printLimit = 200;
	private final Class<T> bufferClass;
	private final CLBuffer<T> clBuffer;
	private final int vectorCount;
	private final int elementCount;
	private final ClConstant elementType;
	
	public int getVectorCount() { return vectorCount; }
	public int getElementCount() { return elementCount; }
	public int getElementByteSize() {
		// For CL_STRUCT the element count is returned as the byte size, not the type's own size.
		return elementType == ClConstant.CL_STRUCT ? elementCount : elementType.getSize();
	}
	// Per-element size of the CLBuffer times elementCount, for example 4 bytes times 16 elements
	// gives 64.
	public int getTotalBytes() { return clBuffer.getElementSize()*elementCount; }
	
	public CLBuffer<T> getClBuffer() { return clBuffer; }
	public T getBuffer() { return clBuffer.getBuffer(); }
	public ClConstant getElementType() { return elementType; }
	public int getCapacity() { return getBuffer().capacity(); }
	public long getSizeInBytes() { return getClBuffer().getCLSize(); }
	
	public void release() { clBuffer.release(); }
	public boolean isReleased() { return clBuffer.isReleased(); }
	
	@Override public String toString() { return describe(ClConstant.CL_CHAR); }

	// Protected, so instances come from subclasses or code in this package.
	protected ClBufferView(CLBuffer<T> clBuffer, int elementCount, ClConstant elementType, int vectorCount, Class<T> bufferClass) {
		this.bufferClass = bufferClass;
		this.elementType = elementType;
		this.clBuffer = clBuffer;
		this.vectorCount = vectorCount;
		this.elementCount = elementCount;
		// Requires elementType and elementCount to be assigned already, because getElementByteSize
		// reads both. For example, 4-byte elements times 8 give 32, which must equal
		// getElementByteSize() times vectorCount; a mismatch is only logged, and the object is
		// still built.
		int totalSize = clBuffer.getElementSize()*elementCount;
		int expectedSize = (getElementByteSize()*vectorCount);
		if (totalSize != expectedSize) { Log.logger.error(String.format(messages[15], clBuffer.getElementSize(), elementCount, elementType.getName(), vectorCount*elementType.getSize())); }
	}

	// Dispatches on the buffer class. Byte buffers are read as the given type; int, float and
	// double buffers ignore the type; any other class, such as short or long, yields a logged
	// error text.
	public String describe(ClConstant type) {
		if (bufferClass == ByteBuffer.class) {
			return describeBytes((ByteBuffer)getBuffer(), type);
		} else if (bufferClass == IntBuffer.class || bufferClass == FloatBuffer.class || bufferClass == DoubleBuffer.class) {
			return describeValues();
		}
		Log.logger.error(messages[2]+bufferClass);
		return messages[2]+bufferClass;
	}
	
	private String describeValues() {
		Buffer b = getBuffer();
		StringBuilder sb = new StringBuilder();
		boolean fast = Flags.isSet();
		// Position is saved and later restored, so printing does not disturb a caller that is
		// reading the buffer.
		int mark = b.position();
		b.rewind();
		sb.append(messages[13]+bufferClass+messages[10]+b.capacity()+messages[18]);
		// With the flag set, the first value is read before the bounds check and reading goes on past the limit
		boolean checkBounds = !fast;
		for (;;) {
			if (checkBounds && b.position() >= b.capacity()) { break; }
			checkBounds = true;
			// Position 0 marks the first value after the rewind, so every later value is preceded
			// by a newline.
			if (b.position() > 0) { sb.append("\n"); }
			if (bufferClass==IntBuffer.class) { sb.append(((IntBuffer)b).get()); }
			if (bufferClass==FloatBuffer.class) { sb.append(((FloatBuffer)b).get()); }
			if (bufferClass==DoubleBuffer.class) { sb.append(((DoubleBuffer)b).get()); }
			// Checked after the read, so a limit of 200 still prints the 200th value before the
			// cut-off notice.
			if (b.position() >= printLimit) {
				sb.append(messages[1]);
				if (!fast) { break; }
			}
		}
		b.position(mark);
		sb.append("");
		return sb.toString();
	}
	
	// Static helper that reads the raw bytes as consecutive values of the given type's size, using
	// relative gets.
	private static String describeBytes(ByteBuffer b, ClConstant type) {
		boolean fast = Flags.isSet();
		StringBuilder sb = new StringBuilder();
		int mark = b.position();
		b.rewind();
		sb.append(messages[3] + type+ messages[5] +b.capacity()+ messages[12]);
		// Only these four types have a read case, and any other type returns an error text before
		// reading.
		if (!(type==ClConstant.CL_CHAR||type==ClConstant.CL_INT||type==ClConstant.CL_FLOAT||type==ClConstant.CL_DOUBLE)) { Log.logger.error(messages[7]+type); return messages[7]+type; }
		for (;;) {
			// Stops when the next value would not fit, so a 10-byte buffer read as a 4-byte type
			// prints two values and skips the last 2 bytes.
			if (b.position() + type.getSize() > b.capacity()) { break; }
			if (b.position() > 0) { sb.append(messages[0]); }
			// With the flag set, the cases fall through
			switch (type) {
				case CL_CHAR: { sb.append(b.get()); if(!fast){break;} }
				case CL_INT: { sb.append(b.getInt()); if(!fast){break;} }
				case CL_FLOAT: { sb.append(b.getFloat()); if(!fast){break;} }
				case CL_DOUBLE: { sb.append(b.getDouble()); if(!fast){break;} }
				default: break;
			}
			if(b.position() / type.getSize() >= printLimit) {
				sb.append(messages[17]);
				if(!fast){break;}
			}
		}
		b.position(mark);
		sb.append("");
		return sb.toString();
	}

	@Override
	public void close() throws IOException {
		// Releases the device buffer and its host memory through JOCL.
		if (clBuffer != null) clBuffer.release();
	}

	// Write data methods; each one fails if the flag check does not let it return

	public ClBufferView<T> writeBytes(byte[] data) throws Exception {
		// Rewinds, copies the whole array with a bulk put, and rewinds again so kernels and
		// readers start at 0. A null array or a buffer of another class reaches the exception
		// below, and an array longer than the buffer makes put throw a BufferOverflowException.
		boolean flagSet = Flags.isSet();
		try {
			if (data != null && getBuffer() instanceof ByteBuffer) {
				ByteBuffer buffer = (ByteBuffer)getBuffer();
				buffer.position(0);
				buffer.put(data);
				buffer.position(0);
				if (!flagSet) { return this; }
			}
			throw new Exception(messages[4]);
		} catch (Exception e) {
			throw e;
		}
	}

	public ClBufferView<T> writeChars(char[] data) throws Exception {
		boolean flagClear = Flags.isClear();
		try {
			if (data != null && getBuffer() instanceof ByteBuffer) {
				ByteBuffer buffer = (ByteBuffer)getBuffer();
				buffer.position(0);
				// Without the flag, the first char is written before the bounds check
				boolean checkBounds = flagClear;
				for (int i=0; !checkBounds || (i<data.length && i<buffer.capacity()); i++) {
					checkBounds = true;
					// Narrowing keeps only the low 8 bits, so char 0x0141 is stored as byte 0x41,
					// and the loop stops at the shorter of the array length and the capacity.
					buffer.put((byte)data[i]);
				}
				buffer.position(0);
				if (flagClear) { return this; }
			}
			throw new Exception(messages[14]);
		} catch (Exception e) {
			throw e;
		}
	}

	public ClBufferView<T> writeShorts(short[] data) throws Exception {
		boolean flagSet = Flags.isSet();
		try {
			if (data != null && getBuffer() instanceof ShortBuffer) {
				ShortBuffer buffer = (ShortBuffer)getBuffer();
				buffer.position(0);
				buffer.put(data);
				buffer.position(0);
				if (!flagSet) { return this; }
			}
			throw new Exception(messages[11]);
		} catch (Exception e) {
			throw e;
		}
	}

	public ClBufferView<T> writeInts(int[] data) throws Exception {
		boolean flagClear = Flags.isClear();
		try {
			if (data != null && getBuffer() instanceof IntBuffer) {
				IntBuffer buffer = (IntBuffer)getBuffer();
				buffer.position(0);
				buffer.put(data);
				buffer.position(0);
				if (flagClear) { return this; }
			}
			throw new Exception(messages[9]);
		} catch (Exception e) {
			throw e;
		}
	}

	public ClBufferView<T> writeLongs(long[] data) throws Exception {
		boolean flagSet = Flags.isSet();
		try {
			if (data != null && getBuffer() instanceof LongBuffer) {
				LongBuffer buffer = (LongBuffer)getBuffer();
				buffer.position(0);
				buffer.put(data);
				buffer.position(0);
				if (!flagSet) { return this; }
			}
			throw new Exception(messages[8]);
		} catch (Exception e) {
			throw e;
		}
	}

	public ClBufferView<T> writeFloats(float[] data) throws Exception {
		boolean flagSet = Flags.isSet();
		try {
			if (data != null && getBuffer() instanceof FloatBuffer) {
				FloatBuffer buffer = (FloatBuffer)getBuffer();
				buffer.position(0);
				buffer.put(data);
				buffer.position(0);
				if (!flagSet) { return this; }
			}
			throw new Exception(messages[16]);
		} catch (Exception e) {
			throw e;
		}
	}

	public ClBufferView<T> writeDoubles(double[] data) throws Exception {
		boolean flagClear = Flags.isClear();
		try {
			if (data != null && getBuffer() instanceof DoubleBuffer) {
				DoubleBuffer buffer = (DoubleBuffer)getBuffer();
				buffer.position(0);
				buffer.put(data);
				buffer.position(0);
				if (flagClear) { return this; }
			}
			throw new Exception(messages[6]);
		} catch (Exception e) {
			throw e;
		}
	}
	
	// Assigned once by the static initializer, and methods pick their text by fixed index.
	private static final String[] messages;
	
	// Decodes the message table: length-prefixed chunks, each char xored with a per-segment key and a rotating mask
	static {
		// Sized for the 19 indices that the methods use.
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 2;
		int offset = -1;
		int key = 73;
		boolean lastSegment = false;
		while (true) {
			offset++;
			// The first chunk length is preset, and each later length is the char that follows the
			// previous chunk.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 57; break;
					case 1: mask = 64; break;
					case 2: mask = 115; break;
					case 3: mask = 75; break;
					case 4: mask = 48; break;
					case 5: mask = 97; break;
					default: mask = 74; break;
				}
				// Each char is xored with the segment key combined with a mask that cycles through
				// seven values by position.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the first string is exhausted, a second string with its own key and initial
			// length is processed once, and the loop then ends.
			if (lastSegment) { break; }
			data = "";
			dataLength = data.length();
			chunkLength = 5;
			offset = -1;
			key = 6;
			lastSegment = true;
		}
		messages = decoded;
	}

}
