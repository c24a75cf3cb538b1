/*
 * Decides node by node whether a cached scene node goes into the exporter's output cloud, and
 * tracks how many bytes were accepted. test computes a node's cost, rejects it when the cloud's
 * limit is exceeded and overflow is not allowed, and otherwise writes the node and updates the
 * counters. openFile and close manage the output streams kept on the shared PointCloudExporter
 * session: dataStream, settings, logWriter and the cloud's reportWriter. openFile must run before
 * any write to dataStream, and close releases every stream and sets each field to null.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.Predicate;

class TileWriter implements Predicate<Element3>, AutoCloseable {
	final PointCloudExporter session;

	/**
	 * Sum of the costs of accepted nodes; it is the numerator of getProgress.
	 */
	private long bytesWritten;

	TileWriter(PointCloudExporter source) throws IOException {
		bytesWritten = 0;
		session = source;
	}

	@Override
	public boolean test(Element3 t) {
		// Every element passed in must be a CachedSceneNode; any other type throws
		// ClassCastException.
		CachedSceneNode node = (CachedSceneNode) t;

		int levels = node.getLevel();

		// Cost is the node's level times the size of its key's entry; for example, level 3 and
		// size 1000 give 3000.
		long written = levels * session.outputCloud.sizeOf(node.getKey()).getSize();

		// A rejected node leaves every counter unchanged and is not written.
		if (session.outputCloud.exceedsLimit(written) && !session.outputCloud.allowsOverflow()) {
			return false;
		}

		bytesWritten += written;
		session.outputCloud.levelsWritten += levels;
		session.outputCloud.nodeCount++;

		// The cost is narrowed to int for writeNode.
		session.outputCloud.writeNode(node, (int) written);

		if (session.outputCloud.reportWriter != null) {
			session.outputCloud.reportWriter.printf(strings[4], node.getName(), written);
		}

		return true;
	}

	public float getProgress() {
		// Float division: a quarter of totalWork gives 0.25, and a totalWork of zero gives
		// infinity or NaN.
		return bytesWritten / (float) session.totalWork;
	}

	public float getPercent() {
		return getProgress() * 100.0F;
	}

	protected void openFile(File target) throws IOException {

		try {
			// Deleting first means createNewFile starts from an empty file; if it still returns
			// false, an IOException is thrown.
			if (target.exists()) {
				Files.delete(target.toPath());
			}
		} catch (IOException e) {
			throw e;
		}

		try {
			if (!target.createNewFile()) {
				throw new IOException(strings[2]);
			}
		} catch (IOException e) {
			throw e;
		}

		session.logCallback.accept(strings[3] + target);

		// The file is wrapped in a SeekableOutput, which is kept in session.settings so close can
		// close it on its own, then buffered, then wrapped as a DataOutputStream.
		RandomAccessFile fs = new RandomAccessFile(target, strings[0]);
		session.settings = new SeekableOutput(fs);
		BufferedOutputStream os = new BufferedOutputStream(session.settings);
		session.dataStream = new DataOutputStream(os);
	}

	@Override
	public void close() throws IOException {
		Log.logger.info(strings[1]);
		if (session.logWriter != null) {
			session.logWriter.close();
			session.logWriter = null;
		}

		try {
			// dataStream is closed before settings, so its buffered bytes are flushed into
			// settings before settings is closed. If this close throws, the later streams stay
			// open.
			if (session.dataStream != null) {
				session.dataStream.close();
				session.dataStream = null;
			}
		} catch (IOException e) {
			throw e;
		}

		try {
			if (session.settings != null) {
				session.settings.close();
				session.settings = null;
			}
		} catch (IOException e) {
			throw e;
		}

		// Once this is null, test stops printing report lines.
		if (session.outputCloud.reportWriter != null) {
			session.outputCloud.reportWriter.close();
			session.outputCloud.reportWriter = null;
		}
	}

	private static final String[] strings;

	private static void createStrings(String[] array) {
		int count = decodeBlock("", 2, 95, array, 0);
		decodeBlock("", 8, 45, array, count);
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
			return 49;
		case 1:
			return 73;
		case 2:
			return 21;
		case 3:
			return 87;
		case 4:
			return 93;
		case 5:
			return 36;
		default:
			return 47;
		}
	}

	static {
		String[] array = new String[5];
		createStrings(array);
		strings = array;
	}
}
