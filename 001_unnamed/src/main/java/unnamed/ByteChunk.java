package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

public class ByteChunk extends Point2 {
	private static final long serialVersionUID = 1L;

	private final String source;
	private int value;

	public ByteChunk(String source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return source + "(" + x + ", " + y + ", " + value + ")";
	}

	public static ByteChunk fill(byte[] bytes, int offset, ByteChunk into) {
		read(bytes, offset, into);
		return into;
	}

	public static Point2 read(byte[] bytes, int offset, Point2 into) {
		// Reads x and y as big-endian doubles, then the int, 20 bytes in all from offset.
		// ByteBuffer defaults to big-endian, matching what DataOutputStream writes. A plain Point2
		// drops the int.
		ByteBuffer record = ByteBuffer.wrap(bytes, offset, LegacyOctreeFormat.RECORD_SIZE);
		into.x = record.getDouble();
		into.y = record.getDouble();
		int value = record.getInt();
		if (into instanceof ByteChunk)
			((ByteChunk) into).value = value;
		return into;
	}

	public static void write(DataOutputStream out, Point2 point) throws IOException {
		out.writeDouble(point.x);
		out.writeDouble(point.y);
		// A plain Point2 is written with value 0, so every record keeps the same length.
		out.writeInt(point instanceof ByteChunk ? ((ByteChunk) point).value : 0);
	}

	public static Iterator<Point2> iterator(int nthPoint, ByteBuffer buffer, String source) {
		int size = LegacyOctreeFormat.RECORD_SIZE;
		// A step below 1 is taken as 1.
		int step = Math.max(1, nthPoint);
		return new BufferChunkIterator(buffer, new byte[size], size, new ByteChunk(source), step, size);
	}
}
