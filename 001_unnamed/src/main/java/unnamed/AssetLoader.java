package unnamed;

import java.io.File;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class AssetLoader {
	public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

	private static Settings3[] settings;

	// the point file (or folder of files) an instance stands for
	private final File file;

	private AssetLoader(File file) {
		this.file = file;
	}

	// a loader over the file (GUESS: the flag, the native reader's switch at MainWindow8, chooses nothing here)
	public static AssetLoader load(File file, boolean nativeReader) {
		return new AssetLoader(file);
	}

	public static AssetLoader load(Path path, boolean nativeReader) {
		return load(path.toFile(), nativeReader);
	}

	public File file() {
		return file;
	}

	// the files read: a folder's files by name, else the file itself
	public List<File> files() {
		// Anything that is not a folder, or a listing that fails, gives the path itself. The
		// filter leaves out sub-folders, so an empty folder gives an empty list.
		File[] children = file.isDirectory() ? file.listFiles(File::isFile) : null;
		if (children == null) {
			return List.of(file);
		}
		// Sorted with File's ordering, so the reading order does not depend on the listing order.
		Arrays.sort(children);
		return Arrays.asList(children);
	}

	// the file's first scan as a grid table
	GridTable getGroup() {
		return new GridTable(Archive3.open(file, false).getRecords().getFirst());
	}

	public long timestamp() {
		return file.lastModified();
	}

	public static Settings3[] getSettings() {
		return settings;
	}

	public static Number parseNumber(String text, String context, boolean floating) {
		String value = text == null ? "" : text.trim();
		try {
			if (!floating) {
				try {
					// Integer text stays exact as a Long; text such as "1.5" or "1e3" falls
					// through to Double.
					return Long.valueOf(value);
				} catch (NumberFormatException e) {
					// fall back to a decimal value
				}
			}
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			// The message is the context followed directly by the trimmed text, with no separator
			// added.
			throw new NumberFormatException(context + value);
		}
	}

	/**
	 * The smallest of 8, 16 or 32 bits that holds the range, signed when min is negative, else 64.
	 * Example: 0..255 gives 8, -1..200 gives 16, 0..70000 gives 32.
	 */
	public static int bitsForRange(long min, long max) {
		for (int bits = 8; bits < 64; bits *= 2) {
			long lower = min < 0 ? -(1L << (bits - 1)) : 0L;
			long upper = min < 0 ? (1L << (bits - 1)) - 1 : (1L << bits) - 1;
			if (min >= lower && max <= upper) {
				return bits;
			}
		}
		return 64;
	}
}
