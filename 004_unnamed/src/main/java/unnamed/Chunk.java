package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

// a block of point records read from one source, on its way into the tiles of the tree (as 001 CacheBlock); each record
// begins with its point's x, y and z as doubles
public class Chunk {
	/**
	 * Holds the chunk's ByteBuffer. put, encode and reset all cast it to that type.
	 */
	public Object data;
	public boolean logged;
	public String name;
	public boolean reported;
	public long readBytes;
	public long totalBytes;
	// set by the reading stage: the root tile the records go into, their size and the side of a leaf cell
	public Header root;
	public int recordSize;
	public double leafSize;

	public Chunk(String name, ByteBuffer data, int capacity) {
		this.name = name;
		this.data = data;
	}

	public long getReadBytes() {
		return readBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	// opened for appending: pooled streams reopen the files they write
	public static OutputStream openStream(File file) throws IOException {
		return new FileOutputStream(file, true);
	}

	// adds one record; false when it does not fit
	public boolean put(byte[] record) {
		ByteBuffer buffer = (ByteBuffer) data;
		if (buffer.remaining() < record.length) {
			return false;
		}
		buffer.put(record);
		totalBytes += record.length;
		return true;
	}

	// hands each record to the buffer of the tile whose cell holds its point (made when missing); returns the bytes
	// handed on, the rest counts as read and left
	public int encode(Map<Header, TileBuffer> tiles, byte[] buffer) {
		// A duplicate, so the flip leaves the chunk's own position and limit alone and put can go
		// on appending.
		ByteBuffer records = ((ByteBuffer) data).duplicate();
		records.flip();
		int copied = 0;
		// The size check keeps a zero size from looping forever. A trailing partial record is
		// left: 100 bytes with a record size of 24 gives 4 records, 96 bytes copied and 4 left.
		while (recordSize > 0 && records.remaining() >= recordSize) {
			// The scratch buffer must hold at least recordSize bytes.
			records.get(buffer, 0, recordSize);
			ByteBuffer point = ByteBuffer.wrap(buffer, 0, recordSize);
			// Reads x, y and z in that order from the record's start, using the big-endian order a
			// wrapped buffer has.
			Header tile = (Header) root.nodeFor(point.getDouble(), point.getDouble(), point.getDouble(), leafSize);
			tiles.computeIfAbsent(tile, TileBuffer::new).write(buffer, 0, recordSize);
			tile.addBytes(recordSize);
			copied += recordSize;
		}
		readBytes = totalBytes - copied;
		return copied;
	}

	// appends the tile's buffered records to its data file (the target when one is given) and empties the buffer
	public static void store(Header tile, File target, TileBuffer entry) throws IOException {
		try (OutputStream out = openStream(target != null ? target : tile.dataFile())) {
			entry.writeTo(out);
		}
		// Runs only after the stream has closed, so a failed write throws before the buffered
		// records are dropped.
		entry.reset();
	}

	// empties the chunk for the next source
	public void reset() {
		((ByteBuffer) data).clear();
		readBytes = 0;
		totalBytes = 0;
		logged = false;
		reported = false;
	}
}
