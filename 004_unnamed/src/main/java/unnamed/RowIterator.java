package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.NoSuchElementException;

// Reads the records of a table from the binary section of its archive: the file is made of 1024-byte pages that
// end with a 4-byte checksum, the section starts at the table's offset and holds data packets with one byte stream
// per column; the values are handed out in batches of ValueTables.
class RowIterator {

	private static final int PAGE_SIZE = 1024;
	/**
	 * This leaves 1020 data bytes per page.
	 */
	private static final int PAGE_DATA = PAGE_SIZE - 4;
	private static final int DATA_PACKET = 1;

	private final File input;
	private final Table2 table;
	private final int batchSize;

	RowIterator(File input, Table2 table, int batchSize) {
		this.input = input;
		this.table = table;
		// A batch size below 1 is raised to 1.
		this.batchSize = Math.max(1, batchSize);
	}

	public Iterator<ValueTable> iteratorFrom(int first) throws IOException {
		// The file stays open until a read yields no rows.
		Reader reader = new Reader(new RandomAccessFile(input, "r"), table.offset);
		// section header: id, 7 reserved bytes, logical length, data offset, index offset
		reader.skip(8);
		// Values are little-endian; this is the section length in logical bytes.
		long sectionLength = reader.readLong();
		long dataOffset = reader.readLong();
		// The data offset is a physical file position.
		reader.seekPhysical(dataOffset);
		// end is compared with logical positions, so table.offset is converted as well.
		long end = Reader.toLogical(table.offset) + sectionLength;
		Packets packets = new Packets(reader, end);
		// This stops early if the section runs out; a first of 0 or less skips nothing.
		for (long skipped = 0; skipped < first && packets.fill(); skipped++) {
			packets.take();
		}
		return new Iterator<ValueTable>() {
			// The first batch is read when the iterator is made, so hasNext only checks a field.
			private ValueTable next = read();

			private ValueTable read() {
				ValueTable batch = new ValueTable(table, batchSize);
				int n = 0;
				try {
					while (n < batchSize && packets.fill()) {
						double[] row = packets.take();
						for (int c = 0; c < row.length; c++) {
							batch.data[c][n] = row[c];
						}
						n++;
					}
				} catch (IOException e) {
					// A read error ends the batch with the rows decoded so far; it is logged, not
					// thrown.
					Log.logger.error(Log.stackTrace(e));
				}
				// The cursor is the number of rows filled, which can be below batchSize in the
				// last batch.
				batch.cursor = n;
				if (n == 0) {
					// An empty batch closes the file and ends the iteration.
					packets.close();
					return null;
				}
				return batch;
			}

			@Override
			public boolean hasNext() {
				return next != null;
			}

			@Override
			public ValueTable next() {
				if (next == null) {
					throw new NoSuchElementException();
				}
				ValueTable result = next;
				next = read();
				return result;
			}
		};
	}

	// the decoded values of each column, packet by packet
	private final class Packets {
		private final Reader reader;
		private final long end;
		private final int columnCount = table.getColumnCount();
		private final NumberSupplier[] views = new NumberSupplier[columnCount];
		private final double[][] values = new double[columnCount][];
		private final int[] counts = new int[columnCount];
		private final int[] positions = new int[columnCount];
		private final boolean[] streamed = new boolean[columnCount];
		private long delivered;

		Packets(Reader reader, long end) {
			this.reader = reader;
			this.end = end;
			for (int c = 0; c < columnCount; c++) {
				values[c] = new double[0];
			}
		}

		// true when a whole record is ready
		boolean fill() throws IOException {
			// At most table.getSize() records are handed out, even if more data follows.
			if (delivered >= table.getSize()) {
				return false;
			}
			while (!ready()) {
				if (reader.position() >= end || !readPacket()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * A record is ready when every streamed column has an unread value. Constant columns never
		 * hold it back, but with no streamed column nothing is ever ready.
		 */
		private boolean ready() {
			boolean any = false;
			for (int c = 0; c < columnCount; c++) {
				if (streamed[c]) {
					if (positions[c] >= counts[c]) {
						return false;
					}
					any = true;
				}
			}
			return any;
		}

		double[] take() {
			double[] row = new double[columnCount];
			for (int c = 0; c < columnCount; c++) {
				// Columns no packet has filled take their constant value.
				row[c] = streamed[c] ? values[c][positions[c]++]
						: table.columns[c].getConstantValue().doubleValue();
			}
			delivered++;
			return row;
		}

		private boolean readPacket() throws IOException {
			int type = reader.readUnsignedByte();
			reader.readUnsignedByte();
			// The stored length is one less than the packet's length, and it includes the 4 header
			// bytes: 99 means 100 bytes, 96 after the header.
			int length = reader.readUnsignedShort() + 1;
			if (type != DATA_PACKET) {
				reader.skip(length - 4);
				return true;
			}
			int streams = reader.readUnsignedShort();
			int[] lengths = new int[streams];
			for (int s = 0; s < streams; s++) {
				lengths[s] = reader.readUnsignedShort();
			}
			// This counts the header, the stream count and 2 bytes per stream length: with 3
			// streams, 12 bytes before the data.
			int used = 6 + 2 * streams;
			for (int s = 0; s < streams; s++) {
				byte[] bytes = reader.readBytes(lengths[s]);
				used += lengths[s];
				// Streams beyond the column count and empty streams are read past but not decoded.
				if (s < columnCount && lengths[s] > 0) {
					decode(s, ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
				}
			}
			reader.skip(length - used);
			return true;
		}

		private void decode(int c, ByteBuffer buffer) throws IOException {
			NumberSupplier view = table.columns[c].createView(buffer, views[c]);
			// A null view leaves the column's values and state as they were.
			if (view == null) {
				return;
			}
			views[c] = view;
			streamed[c] = true;
			// keep the values not read yet, then append the new ones
			int left = counts[c] - positions[c];
			// Each packet is expected to add view.step values to the column.
			double[] kept = new double[left + view.step];
			System.arraycopy(values[c], positions[c], kept, 0, left);
			int n = left;
			try {
				for (int k = 0; k < view.step; k++) {
					kept[n] = view.get().doubleValue();
					n++;
				}
			} catch (BufferUnderflowException | IndexOutOfBoundsException e) {
				// the last packed value is not complete yet
			}
			// Only complete values are counted; n stops at the first one the buffer cannot supply.
			values[c] = kept;
			counts[c] = n;
			// The unread values were moved to the front, so reading restarts at 0.
			positions[c] = 0;
		}

		void close() {
			reader.close();
		}
	}

	// reads the logical bytes of the file, skipping the checksum at the end of each page
	private static final class Reader {
		private final RandomAccessFile file;
		private final byte[] page = new byte[PAGE_SIZE];
		private long pageIndex = -1;
		private int pageLength;
		private long physical;
		private long logical;

		Reader(RandomAccessFile file, long physical) {
			this.file = file;
			seekPhysical(physical);
		}

		static long toLogical(long physical) {
			// Example: physical 2050 is page 2, offset 2, which gives 2 × 1020 + 2 = 2042.
			return physical / PAGE_SIZE * PAGE_DATA + physical % PAGE_SIZE;
		}

		void seekPhysical(long physical) {
			this.physical = physical;
			this.logical = toLogical(physical);
		}

		long position() {
			return logical;
		}

		int readUnsignedByte() throws IOException {
			long index = physical / PAGE_SIZE;
			int offset = (int) (physical % PAGE_SIZE);
			// Reaching the checksum moves on to the start of the next page.
			if (offset >= PAGE_DATA) {
				index++;
				offset = 0;
				physical = index * PAGE_SIZE;
			}
			// Each page is read from disk once and then served from the buffer until the position
			// leaves it.
			if (index != pageIndex) {
				file.seek(index * PAGE_SIZE);
				// read returns -1 at end of file; max turns that into 0, so the check below throws
				// EOFException.
				pageLength = Math.max(0, file.read(page));
				pageIndex = index;
			}
			if (offset >= pageLength) {
				throw new EOFException();
			}
			physical++;
			logical++;
			return page[offset] & 0xff;
		}

		int readUnsignedShort() throws IOException {
			// The low byte comes first, because Java evaluates the left operand first: bytes 0x34,
			// 0x12 give 0x1234.
			return readUnsignedByte() | readUnsignedByte() << 8;
		}

		long readLong() throws IOException {
			long value = 0;
			for (int i = 0; i < 8; i++) {
				// The cast comes before the shift, because an int shift uses only 5 bits and would
				// wrap at 32.
				value |= (long) readUnsignedByte() << (8 * i);
			}
			return value;
		}

		byte[] readBytes(int n) throws IOException {
			byte[] bytes = new byte[n];
			for (int i = 0; i < n; i++) {
				bytes[i] = (byte) readUnsignedByte();
			}
			return bytes;
		}

		/**
		 * Skipping reads byte by byte so that page checksums are stepped over; n of 0 or less does
		 * nothing.
		 */
		void skip(int n) throws IOException {
			for (int i = 0; i < n; i++) {
				readUnsignedByte();
			}
		}

		void close() {
			try {
				file.close();
			} catch (IOException e) {
				// An error on close is logged, not thrown.
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}
}
