package unnamed;

import geometry.Matrix3;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Path;

public class ControlFlags {
	/**
	 * static fields are shared by every instance and every open file
	 */
	public static int defaultLayer;
	public File file;
	public ReadSettings settings;
	public static int cipherFlag;
	public static boolean set;
	public static boolean active;
	public static String[] flags;
	public SpriteLayer layer;
	// the root node of the opened point file
	public Node4 root;
	public static int primary;
	public static int startIndex;

	/**
	 * fast reads use blocks of 65536, the others blocks of 4096
	 */
	private static final int FAST_BLOCK_SIZE = 1 << 16;
	private static final int BLOCK_SIZE = 1 << 12;

	public static final class ReadSettings {
		public final int blockSize;
		public final int bufferSize;

		ReadSettings(int blockSize) {
			this.blockSize = blockSize;
			// the buffer always matches the block size
			this.bufferSize = blockSize;
		}
	}

	private ControlFlags(File file, boolean fast) {
		this.file = file;
		this.settings = new ReadSettings(fast ? FAST_BLOCK_SIZE : BLOCK_SIZE);
	}

	/**
	 * @return the plane transform with the linear part {@code [f f2; f3 f4]}
	 */
	public static Matrix3 createMatrix(float f, float f2, float f3, float f4) {
		// the remaining entries keep identity values, so there is no translation; (2, 0, 0, 2)
		// scales by 2
		Matrix3 matrix = new Matrix3();
		matrix.setIdentity();
		matrix.m00 = f;
		matrix.m01 = f2;
		matrix.m10 = f3;
		matrix.m11 = f4;
		return matrix;
	}

	public static int[] current() {
		return null;
	}

	public static int flowFlag() {
		return 0;
	}

	public static void get() {
	}

	public static int getCipherFlag() {
		return cipherFlag;
	}

	public static void getCloseFlag() {
	}

	public static String[] getFlags() {
		return flags;
	}

	// the archive file that a table's row iterator reads
	public File getInput() {
		return file;
	}

	public SpriteLayer getLayer() {
		return layer;
	}

	public SpriteLayer getMeta(String text) {
		return null;
	}

	public Node4 getRoot() {
		return root;
	}

	public static int guardFlag() {
		return 0;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isSet() {
		return set;
	}

	public static ControlFlags load(File file, boolean flag) {
		return null;
	}

	public static ControlFlags of(Path path, boolean flag) {
		// the path must not be null
		return open(path.toFile(), flag);
	}

	/**
	 * the flag picks the larger block size; the file is not checked here, so a missing one shows
	 * only when openStream throws FileNotFoundException
	 */
	public static ControlFlags open(File file, boolean flag) {
		return new ControlFlags(file, flag);
	}

	public InputStream openStream() throws FileNotFoundException {
		// each call opens a new stream, which the caller must close
		return new FileInputStream(file);
	}

	public static double parseDouble(String text, String what, boolean optional) {
		return Archive3.parseDouble(text, what, optional);
	}

	public static float parseFloat(String text, String what, boolean optional) {
		return Archive3.parseFloat(text, what, optional);
	}

	public static long parseOffset(String text, String what, boolean optional) {
		return Archive3.parseOffset(text, what, optional);
	}

	public static int primary() {
		return 0;
	}

	public static int secondary() {
		return 0;
	}

	public static void set(boolean flag) {
		set = flag;
	}

	public static void setPrimary(int n) {
		primary = n;
	}
}
