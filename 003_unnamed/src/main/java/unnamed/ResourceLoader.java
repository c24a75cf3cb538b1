package unnamed;

import geom.Matrix2;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import org.jogamp.vecmath.Quat4d;

public class ResourceLoader {

	public static final int FIRST_INDEX = 0;
	public static final int defaultLoops = 1;

	// While these stay null, the callers' loops run their first pass before testing their bound.
	private static String[] strings;
	private static String[] flags;

	// how the file's tables are read: options is the most records one sample table holds
	static final class Format {
		final int options;

		Format(int options) {
			this.options = options;
		}
	}

	final File file;
	/**
	 * every loader takes at most 4096 records per sample table
	 */
	final Format format = new Format(4096);

	private ResourceLoader(File file) {
		this.file = file;
	}

	public File getSource() {
		return file;
	}

	public long length() {
		return file.length();
	}

	// the file's lines, each an entry (PathIterable makes a feature of each)
	public List<String> listEntries() {
		try {
			// the whole file is read into memory as UTF-8; a read error is rethrown unchecked
			return Files.readAllLines(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static ResourceLoader open(File file, boolean create) {
		// with create the file need not exist yet; nothing is created here
		if (!create && !file.isFile()) {
			throw new IllegalArgumentException(file.getPath());
		}
		return new ResourceLoader(file);
	}

	public static String[] getStrings() {
		return strings;
	}

	public static String[] getFlags() {
		return flags;
	}

	// the pose writers call this before they touch a file; nothing has to be loaded first
	public static void loadResources() {
	}

	/**
	 * the bits needed to hold maximum - minimum; e.g. 0..255 needs 8 and 0..256 needs 9; an empty
	 * or negative range, or one that overflows long, gives 0
	 */
	public static int bitsForRange(long minimum, long maximum) {
		long range = maximum - minimum;
		if (range <= 0) {
			return 0;
		}
		return 64 - Long.numberOfLeadingZeros(range);
	}

	public static double parseNumber(String text, String name, boolean required) {
		// blank text is an error when required, else 0; surrounding spaces are trimmed
		if (text == null || text.trim().isEmpty()) {
			if (required) {
				throw new IllegalArgumentException(name);
			}
			return 0.0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(name + ": " + text, e);
		}
	}

	public static double readDouble(String text, String name, boolean required) {
		return parseNumber(text, name, required);
	}

	public static float readFloat(String text, String name, boolean required) {
		// parsed as a double, then narrowed to float
		return (float) parseNumber(text, name, required);
	}

	public static Matrix2 toMatrix(float w, float x, float y, float z) {
		Matrix2 matrix = new Matrix2();
		matrix.setIdentity();
		// Quat4d takes w last; normalizing lets a quaternion of any nonzero length give a rotation
		Quat4d rotation = new Quat4d(x, y, z, w);
		rotation.normalize();
		matrix.setRotation(rotation);
		return matrix;
	}
}
