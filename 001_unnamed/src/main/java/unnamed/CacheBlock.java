package unnamed;

import java.nio.ByteBuffer;

// a block of raw point records read from one source file, on its way into the octree's node caches
public class CacheBlock {
	public String name;
	// the first and the last block of its file
	public boolean started;
	public boolean finished;
	private final ByteBuffer data;
	// records the block can hold
	private final int capacity;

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

	// empties the block for the next file
	public void reset() {
		data.clear();
		name = "";
		started = false;
		finished = false;
	}
}
