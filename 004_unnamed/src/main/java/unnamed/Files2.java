package unnamed;

import app.image.FileFormat;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

public class Files2 {
	public static Path defaultPath;
	public static Path defaultDirectory;
	public static Path EMPTY_PATH;
	public static Guard2[] guards;
	public static Guard2[] guard;

	public static Object a(String text, Path path, FileExtension fileExtension) {
		return null;
	}

	public static Path a(String text, float f) {
		return null;
	}

	public static Object abbreviate(Path path, int n) {
		return null;
	}

	public static void c(Path path, boolean flag) {
	}

	public static void clean(File file, boolean flag) {
	}

	public static void clearDirectory(Path path, boolean flag) {
	}

	public static void copy(File file, File file2) {
	}

	public static boolean copyDirectory(File file, File file2, boolean flag) {
		return false;
	}

	public static void createDirectories(Path path) {
	}

	public static boolean createDirectories(Path path, boolean flag) {
		return false;
	}

	public static void delete(File file) {
	}

	public static void delete(Path path) {
	}

	public static void deleteIfExists(Path path, boolean flag) {
	}

	public static void ensureDirectory(Path path) {
	}

	public static void ensureExists(Path path) {
	}

	public static Object exists(Path path) {
		return null;
	}

	public static List<File> findFiles(File file, ExtensionLike extensionLike, boolean flag) {
		return null;
	}

	public static File findWithFormat(File file, boolean flag, ImageFormat imageFormat, ImageFormat imageFormat2) {
		return null;
	}

	public static FileFormat getFormat(Path path) {
		return null;
	}

	public static Guard2[] getGuard() {
		return guard;
	}

	public static Guard2[] getGuards() {
		return guards;
	}

	public static boolean hasExtension(Path path, FileEntry2[] fileEntry2s) {
		return false;
	}

	public static boolean isDirectory(Path path) {
		return false;
	}

	public static boolean isLocked(Path path) {
		return false;
	}

	public static boolean isWritable(Path path, boolean flag) {
		return false;
	}

	public static Path join(Path path, String[] strings) {
		return null;
	}

	public static Object lookup(String text) {
		return null;
	}

	public static Object moveDirectory(File file, File file2, boolean flag) {
		return null;
	}

	public static Object normalize(String text) {
		return null;
	}

	public static ZipFile openZip(File file) {
		return null;
	}

	public static Path path(String text) {
		return null;
	}

	public static boolean prepareDir(Path path, boolean flag) {
		return false;
	}

	public static void prepareDirectory(Path path, boolean flag) {
	}

	public static Object sanitize(String text) {
		return null;
	}

	public static void setWritable(File file, boolean flag) {
	}

	public static String stripExtension(String text) {
		return null;
	}

	public static Object stripSuffix(String text, String text2) {
		return null;
	}

	public void toDisplayName(String text) {
	}

	public static URL toPathString(Path path) {
		return null;
	}

	public static void validate(File file) {
	}

	public static Path withExtension(Path path, FileEntry2 fileEntry2, boolean flag) {
		return null;
	}
}
