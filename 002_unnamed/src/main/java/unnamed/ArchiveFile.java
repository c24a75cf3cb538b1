package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

// the rows of a record table, read from the binary section of its archive: the section header at the table's
// offset (getTimeEnd()) tells where the data packets start; each data packet (a ChunkTable) holds one buffer per
// column, and a column's values run on from one packet into the next. The rows come out in blocks of at most
// blockSize rows.
public class ArchiveFile {
	private static final int FILE_HEADER_LENGTH = 48;
	private static final int PAGE_SIZE_OFFSET = 40;
	private static final int CRC_LENGTH = 4;
	private static final int SECTION_HEADER_LENGTH = 32;
	private static final int COMPRESSED_VECTOR_SECTION = 1;
	private static final int DATA_PACKET = 1;
	private static final int PACKET_HEADER_LENGTH = 4;

	record Layout(int entryCount) {
	}

	final File path;
	final long bufferSize;
	final Layout layout;
	private final RecordTable2 table;
	private final int blockSize;
	private final long pageSize;
	private final long rowCount;
	private final ColumnStream[] columns;
	private long nextPacket;
	private final long sectionEnd;
	private long position;

	public ArchiveFile(File file, RecordTable2 table, int blockSize) throws IOException {
		this.path = file;
		this.table = table;
		this.blockSize = Math.max(1, blockSize);
		this.rowCount = table.timeStart;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] header = new byte[FILE_HEADER_LENGTH];
			in.readFully(header);
			// The page size is the little-endian long at byte 40 of the file header.
			long size = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getLong(PAGE_SIZE_OFFSET);
			if (size <= CRC_LENGTH || size > Integer.MAX_VALUE)
				throw new IOException(path + ": page size " + size);
			pageSize = size;
		}
		bufferSize = pageSize;
		layout = new Layout(table.columns.length);
		// The table's offset is physical and is turned into a logical offset before readLogical.
		long sectionStart = toLogical(table.getTimeEnd());
		ByteBuffer section = ByteBuffer.wrap(readLogical(sectionStart, SECTION_HEADER_LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
		if (section.get(0) != COMPRESSED_VECTOR_SECTION)
			throw new IOException(path + ": no record section at " + table.getTimeEnd());
		// The long at byte 8 is the section length; the section ends that far past the table's
		// physical offset.
		sectionEnd = BlockMath.endOffset(table.getTimeEnd(), section.getLong(8), pageSize);
		// The long at byte 16 is the physical offset of the first packet.
		nextPacket = section.getLong(16);
		columns = new ColumnStream[table.columns.length];
		for (int i = 0; i < columns.length; i++)
			columns[i] = new ColumnStream(table.columns[i]);
	}

	// the row blocks from the row with the given index on
	public Iterator<RecordRow> rowsFrom(int index) throws IOException {
		try {
			// Skipping decodes and discards index values per column, so a large index costs as
			// much as reading those rows. Decode failures come back as the checked IOException.
			for (ColumnStream column : columns)
				for (int i = 0; i < index; i++)
					column.next();
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
		position = index;
		return new Iterator<RecordRow>() {
			@Override
			public boolean hasNext() {
				return position < rowCount;
			}

			@Override
			public RecordRow next() {
				if (!hasNext())
					throw new NoSuchElementException();
				// The last block is shorter; for example, 10 rows in blocks of 4 come out as 4, 4
				// and 2.
				int n = (int) Math.min(blockSize, rowCount - position);
				ColumnReader[] readers = new ColumnReader[columns.length];
				for (int i = 0; i < columns.length; i++) {
					ColumnStream column = columns[i];
					// Each reader pulls exactly n values from its column's stream.
					readers[i] = new ColumnReader(new NumberSupplier(column::next, n));
				}
				try {
					RecordRow row = table.readRow(n, readers);
					// position moves only after readRow succeeds, so a failed block is not counted
					// as read.
					position += n;
					return row;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		};
	}

	private long toLogical(long physical) {
		// For example, with 1024-byte pages, physical 2050 is in page 2 at byte 2, which gives
		// logical 2 * 1020 + 2 = 2042.
		return physical / pageSize * (pageSize - CRC_LENGTH) + physical % pageSize;
	}

	// the bytes at a logical offset; the checksum at the end of each page is skipped
	private byte[] readLogical(long logical, int length) throws IOException {
		long pageData = pageSize - CRC_LENGTH;
		byte[] bytes = new byte[length];
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			int done = 0;
			while (done < length) {
				// This is the inverse of toLogical: logical 2042 with 1020 data bytes per page
				// lies in page 2 at byte 2, which is physical 2050. A read never crosses a
				// checksum.
				long inPage = logical % pageData;
				int n = (int) Math.min(length - done, pageData - inPage);
				in.seek(logical / pageData * pageSize + inPage);
				in.readFully(bytes, done, n);
				done += n;
				logical += n;
			}
		}
		return bytes;
	}

	// reads packets up to the next data packet and hands each column its buffer
	private void readPacket() throws IOException {
		while (true) {
			// Reaching the end of the section before all rows are decoded means the file holds
			// fewer rows than the table says.
			if (nextPacket >= sectionEnd)
				throw new IOException(path + ": the rows end before the row count");
			long logical = toLogical(nextPacket);
			ByteBuffer header = ByteBuffer.wrap(readLogical(logical, PACKET_HEADER_LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
			// Packets that are not data packets are stepped over. Their length field at byte 2
			// holds the byte count minus one, so 1023 means 1024 bytes.
			if ((header.get(0) & 0xFF) != DATA_PACKET) {
				nextPacket = BlockMath.endOffset(nextPacket, (header.getShort(2) & 0xFFFF) + 1, pageSize);
				continue;
			}
			ChunkTable packet = new ChunkTable(this, nextPacket);
			nextPacket = packet.end;
			for (int i = 0; i < columns.length; i++)
				columns[i].pending.add(packet.takeBuffer(i));
			return;
		}
	}

	// the values of one column, decoded buffer after buffer
	private final class ColumnStream {
		final ElementValue element;
		final ArrayDeque<ByteBuffer> pending = new ArrayDeque<>();
		ValueSource current;

		ColumnStream(ElementValue element) {
			this.element = element;
		}

		Number next() {
			try {
				while (current == null || !current.hasNext()) {
					if (pending.isEmpty())
						readPacket();
					// The previous source is passed on so that a value split across buffers is
					// continued; null means the buffer could not be decoded.
					ValueSource decoded = element.read(pending.poll(), current);
					if (decoded == null)
						throw new IOException(path + ": column " + element.nodeName + " cannot be decoded");
					current = decoded;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return current.next();
		}
	}
}
