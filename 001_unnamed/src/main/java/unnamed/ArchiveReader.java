package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

// the encoded octree file: its layout, block count and data length, the block table (code, offset and length of each
// block, 16 bytes apiece) and then the blocks' data, which the encoder hands over as a writer; readFrom reads back the
// part before the data
public class ArchiveReader<T> {
	public static final int INDEXED_LAYOUT = 1;
	private static final int BLOCK_ENTRY_SIZE = 16;

	public final Config settings;
	public BoundingBox header;
	public int layout;
	public int blockCount;
	public ByteArrayOutputStream headerBuffer;
	public long dataLength;
	public LongSupplier dataWriter;
	private final Class<T> pointType;
	// the file read from, or null for a new one at the configured output path
	private final File file;
	private long timestamp;
	private boolean writing;

	public ArchiveReader(Class<T> pointType, File file, Config settings) {
		this.pointType = pointType;
		this.file = file;
		this.settings = settings;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public File outputFile() {
		return file != null ? file : settings.outputPath.toFile();
	}

	// makes the folders the output goes into
	public void prepare() {
		File parent = outputFile().getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		if (settings.workDir != null) {
			settings.workDir.toFile().mkdirs();
		}
	}

	public void beginWrite() {
		writing = true;
	}

	// the header part, then the data from the writer; the bytes written
	public long write(DataOutputStream out, Consumer<Long> progress) throws IOException {
		// Writing is refused before beginWrite and again after finish.
		if (!writing) {
			throw new IOException("write not begun");
		}
		out.writeInt(layout);
		out.writeInt(blockCount);
		out.writeLong(dataLength);
		out.writeLong(timestamp);
		// The four fixed fields, two ints and two longs, take 4 + 4 + 8 + 8 = 24 bytes.
		long total = 24;
		if (headerBuffer != null) {
			headerBuffer.writeTo(out);
			total += headerBuffer.size();
		}
		// Progress is reported with the running byte total, once after the header and once after
		// the data.
		progress.accept(total);
		if (dataWriter != null) {
			// The writer writes the data itself and returns its byte count; that count, not
			// dataLength, is added to the total.
			total += dataWriter.getAsLong();
		}
		out.flush();
		progress.accept(total);
		return total;
	}

	public void readFrom(DataInputStream in) throws IOException {
		layout = in.readInt();
		blockCount = in.readInt();
		dataLength = in.readLong();
		// The timestamp read here replaces any value set through setTimestamp.
		timestamp = in.readLong();
		// The table size follows blockCount: 3 blocks take 48 bytes. A negative count throws
		// before the table is read.
		byte[] table = new byte[blockCount * BLOCK_ENTRY_SIZE];
		in.readFully(table);
		headerBuffer = new ByteArrayOutputStream(table.length);
		headerBuffer.write(table);
	}

	public void finish() {
		writing = false;
	}

	public void release() {
		// After release, a write puts out only the 24-byte fields.
		headerBuffer = null;
		dataWriter = null;
	}
}
