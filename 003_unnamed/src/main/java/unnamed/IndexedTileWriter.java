/*
 * Writes one numbered chunk of the exporter's output cloud to a file of its own and checks the
 * result. writeChunk picks the file for the chunk and records it as the cloud's current file. The
 * base class's openFile then builds the shared data stream, and the cloud writes into that stream.
 * After that the stream is closed, the cloud is finished, and the byte count is compared with the
 * file's size on disk.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

class IndexedTileWriter extends TileWriter {
	final PointCloudExporter target;

	IndexedTileWriter(PointCloudExporter v) throws IOException {
		super(v);

		target = v;
	}

	protected long writeChunk(int i) throws IOException {

		// Each chunk index gets its own file, and any older file at that path is replaced by
		// openFile.
		final File file = target.outputCloud.fileFor(i);
		target.outputCloud.currentFile = file;
		openFile(file);

		// writeTo needs target.dataStream, which only exists after openFile, so these calls must
		// keep this order.
		final long count = target.outputCloud.writeTo(target.dataStream, target.progressCallback);

		target.logCallback.accept(strings8[1] + count + strings8[0]
				+ i + strings8[5]);

		// Closing flushes the buffered stream into the file, so file.length() below counts every
		// byte that was written.
		close();

		target.outputCloud.finish(true, true);

		// A size mismatch is only logged, and the count is still returned to the caller.
		if (count != file.length()) {
			Log.logger.error(strings8[4]
					+ count + strings8[3]
					+ file.length() + strings8[2]);
		}

		return count;
	}
	
	private static final String[] strings8;

	private static void createStringsAgain(String[] array) {
		int count = decodeBlock("", 12, 49, array, 0);
		decodeBlock("", 42, 35, array, count);
	}

	// A block holds chunks, each after a char giving its length; only the first
	// chunk's length is passed in.
	private static int decodeBlock(String block, int firstLength, int key, String[] array, int count) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			array[count++] = decode(block.substring(pos, pos + length), key);
			pos += length;
			if (pos >= block.length()) {
				return count;
			}
			length = block.charAt(pos);
			pos++;
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos)));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int pos) {
		switch (pos % 7) {
		case 0:
			return 105;
		case 1:
			return 9;
		case 2:
			return 69;
		case 3:
			return 36;
		case 4:
			return 19;
		case 5:
			return 54;
		default:
			return 126;
		}
	}

	static {
		String[] array = new String[6];
		createStringsAgain(array);
		strings8 = array;
	}
}
