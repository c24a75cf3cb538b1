package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

// a block of raw point records read from one source file, on its way into the octree's node caches
public class CacheBlock {
	public String name;
	// the first and the last block of its file
	public boolean started;
	public boolean finished;
	private final ByteBuffer data;
	// records the block can hold
	private final int capacity;

	// set by the reading stage: the octree root the records go into, their format and the side of a leaf cell
	public Cache root;
	public BlockSizeSource format;
	public double leafSize;

	public CacheBlock(String name, ByteBuffer data, int capacity) {
		this.name = name;
		this.data = data;
		this.capacity = capacity;
	}

	// bytes of the block not filled
	public int remaining() {
		return data.remaining();
	}

	// bytes the block holds when full
	public int total() {
		return data.capacity();
	}

	// adds one point record; false when it does not fit
	public boolean put(byte[] record) {
		if (data.remaining() < record.length) {
			return false;
		}
		data.put(record);
		return true;
	}

	// hands each record to the buffer of the node whose cell holds its point (made when missing); returns the bytes copied
	@SuppressWarnings("unchecked")
	public <N extends Cache> int copyTo(Map<N, NodeBuffer<N>> cache, byte[] buffer) {
		int recordSize = format.pointSize();
		BlockSizeSource reader = format.toCompiled();
		// The duplicate is flipped and not the block itself, so reading the records leaves the
		// block's position where put left it.
		ByteBuffer records = data.duplicate();
		records.flip();
		OctreePoint point = new OctreePoint();
		int copied = 0;
		// A trailing part shorter than one record is not read. A record size of 0 reads nothing.
		// The buffer must hold at least one record.
		while (recordSize > 0 && records.remaining() >= recordSize) {
			records.get(buffer, 0, recordSize);
			try {
				if (!reader.readAll(ByteBuffer.wrap(buffer, 0, recordSize), point)) {
					// Records the format rejects or cannot read are dropped and are not counted in
					// the bytes returned.
					continue;
				}
			} catch (IOException e) {
				continue;
			}
			N node = (N) root.nodeFor(point.x, point.y, point.z, leafSize);
			cache.computeIfAbsent(node, NodeBuffer::new).append(buffer, 0, recordSize);
			copied += recordSize;
		}
		return copied;
	}

	// appends the node's buffered records to its data file (the target when one is given) and empties the buffer
	public static <N extends Cache> void flush(N node, File target, NodeBuffer<N> entry) throws IOException {
		File file = target != null ? target : node.dataFile();
		// Opened for appending, so each flush adds to what earlier flushes wrote.
		try (OutputStream out = new FileOutputStream(file, true)) {
			entry.writeTo(out);
		}
		// The buffer is only emptied once the write went through; on an IOException it keeps its
		// records.
		entry.clear();
	}

	// empties the block for the next file
	public void reset() {
		// Clearing resets position and limit only; old bytes stay until put overwrites them.
		data.clear();
		name = "";
		started = false;
		finished = false;
	}
}
