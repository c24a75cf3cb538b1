/*
 * Reads one table from an image file at a given start offset: a six-byte header, a list of
 * unsigned 16-bit entry sizes, then a data block split into one ByteBuffer per entry. The
 * constructor does all reading and validation in one pass and closes its stream. Afterwards
 * takeBuffer hands each entry's buffer out once, while sizes keeps every declared length.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

class ChunkTable {
	private static final String[] strings;

	static {
		// decodes the string table
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u001d';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				char key;
				switch (index % 7) {
					case 0: {
						key = '7';
						break;
					}
					case 1: {
						key = 't';
						break;
					}
					case 2: {
						key = 's';
						break;
					}
					case 3: {
						key = ']';
						break;
					}
					case 4: {
						key = '{';
						break;
					}
					case 5: {
						key = '\u001b';
						break;
					}
					default: {
						key = 'S';
					}
				}
				chars[index] = (char)(chars[index] ^ ('A' ^ key));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	/**
	 * Declared byte length of each entry, in the same order as buffers, and still available after
	 * takeBuffer clears a slot.
	 */
	final int[] sizes;

	final ByteBuffer[] buffers;

	final ImageSource source;

	final long start;

	final long size;

	final int count;

	long end;

	public ChunkTable(ImageSource imageSource, long start) throws IOException {
		this.source = imageSource;
		this.start = start;
		try (SeekableInputStream seekableInputStream = new SeekableInputStream(new FileInputStream(imageSource.file), imageSource.blockSize)) {
			// header: a byte that must be 1, a skipped byte, the table length minus one and the entry count
			byte[] header = new byte[6];
			seekableInputStream.seek(start);
			seekableInputStream.read(header);
			ByteBuffer headerBuffer = ByteBuffer.wrap(header).order(ControlFlags.byteOrder);
			byte version = headerBuffer.get();
			headerBuffer.get();
			ShortBuffer shortBuffer = headerBuffer.asShortBuffer();
			// The stored value is one less than the total length, so 0x00FF gives count 256; that
			// length also covers the header and the size list.
			this.count = Short.toUnsignedInt(shortBuffer.get()) + 1;
			this.end = OffsetCalculator.endOffset(start, this.count, imageSource.blockSize);
			this.size = this.end - start;
			short entries = shortBuffer.get();
			if (version != 1) {
				throw new IOException(strings[1]);
			}
			if (entries != imageSource.schema.entryCount()) {
				throw new IOException(strings[0]);
			}
			this.sizes = new int[entries];
			this.buffers = new ByteBuffer[entries];
			byte[] sizeBytes = new byte[2 * entries];
			// Whatever remains after the header and the two-byte sizes is entry data; for example
			// count 256 with 10 entries leaves 256 - 6 - 20 = 230 bytes.
			int dataLength = this.count - 6 - 2 * entries;
			if (dataLength < 0) {
				throw new IOException();
			}
			byte[] data = new byte[dataLength];
			int dataOffset = 0;
			seekableInputStream.read(sizeBytes);
			seekableInputStream.read(data);
			ShortBuffer sizeBuffer = ByteBuffer.wrap(sizeBytes).order(ControlFlags.byteOrder).asShortBuffer();
			for (int i = 0; i < entries; i++) {
				int entrySize = Short.toUnsignedInt(sizeBuffer.get());
				this.sizes[i] = entrySize;
				// If the declared sizes run past the data block, wrap throws, the slot stays null
				// and the error is only logged; dataOffset still advances, so every later entry
				// fails too.
				try {
					this.buffers[i] = ByteBuffer.wrap(data, dataOffset, entrySize).slice().order(ControlFlags.byteOrder);
				} catch (IndexOutOfBoundsException e) {
					Logging.LOGGER.debug(Logging.describe(e));
				}
				dataOffset += entrySize;
			}
		}
	}

	/**
	 * Returns the entry and clears its slot, so a second call for the same index returns null; an
	 * index outside 0 to entries - 1 throws.
	 */
	public ByteBuffer takeBuffer(int index) throws FileNotFoundException, IOException {
		ByteBuffer byteBuffer = this.buffers[index];
		this.buffers[index] = null;
		return byteBuffer;
	}
}
