package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

public class Files2 {
	public static Path defaultPath;
	public static Path defaultDirectory;
	public static Path EMPTY_PATH;
	public static Guard2[] guards;
	public static Guard2[] guard;

	// the file of that name and extension in the folder
	public static File fileIn(String name, Path folder, FileExtension extension) {
		return extension.resolveWithExtension(folder.resolve(name)).toFile();
	}

	// a new temporary folder named after the prefix (GUESS: the number, 10 at the one caller, is not read)
	public static Path createTempFolder(String prefix, float f) {
		try {
			return Files.createTempDirectory(prefix);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static File findWithFormat(File file, boolean keepExtension, ImageFormat first, ImageFormat second) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = keepExtension || dot < 0 ? name : name.substring(0, dot);
		for (ImageFormat format : new ImageFormat[] { first, second }) {
			File candidate = new File(file.getParentFile(), base + "." + format.extension());
			if (candidate.isFile()) {
				return candidate;
			}
		}
		return null;
	}

	// the point file format the path's extension names; null for none of them
	public static FileFormat getFormat(Path path) {
		String name = path.getFileName().toString().toLowerCase();
		for (FileFormat format : FileFormat.values()) {
			if (name.endsWith(format.getDottedExtension().toLowerCase())) {
				return format;
			}
		}
		return null;
	}

	public static Guard2[] getGuard() {
		return guard;
	}

	public static Guard2[] getGuards() {
		return guards;
	}

	public static boolean hasExtension(Path path, FilterFactory[] extensions) {
		for (FilterFactory extension : extensions) {
			if (extension.accepts(path)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isLocked(Path path) {
		if (path == null || !Files.isRegularFile(path)) {
			return false;
		}
		try (java.nio.channels.FileChannel channel = java.nio.channels.FileChannel.open(path, java.nio.file.StandardOpenOption.WRITE);
				java.nio.channels.FileLock lock = channel.tryLock()) {
			return lock == null;
		} catch (java.nio.channels.OverlappingFileLockException e) {
			return true;
		} catch (IOException e) {
			return true;
		}
	}

	// the text shown for a key (as Messages.lookup)
	public static String lookup(String text) {
		return Messages.lookup(text);
	}

	// the target a symbolic link names, as text; empty for a plain file (GUESS: a name's "prefix" is its link target)
	public static String findPrefix(File file) {
		Path path = file.toPath();
		if (!Files.isSymbolicLink(path))
			return "";
		try {
			return Files.readSymbolicLink(path).toString();
		} catch (IOException e) {
			return "";
		}
	}

	// the file a link leads to in the end; the file itself where that cannot be read
	public static File resolveLink(File file) {
		try {
			return file.toPath().toRealPath().toFile();
		} catch (IOException e) {
			return file;
		}
	}

	public static String normalize(String text) {
		return java.text.Normalizer.normalize(text == null ? "" : text, java.text.Normalizer.Form.NFC).trim();
	}

	// a new output folder at the path, or beside it when taken (FileUtils2 names the candidates)
	public static Path prepare(Path path, float f) throws FileAlreadyExistsException {
		return FileUtils2.createExportDirectory(path, f);
	}

	public static String sanitize(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			out.append(c < 32 || "<>:\"/\\|?*".indexOf(c) >= 0 ? '_' : c);
		}
		return out.toString().trim();
	}

	// a file's name as it is shown: without its extension
	public static String toDisplayName(String text) {
		int dot = text == null ? -1 : text.lastIndexOf('.');
		return dot > 0 ? text.substring(0, dot) : text;
	}

	public static void validate(File file) {
	}

	public static Path withExtension(Path path, FilterFactory extension, boolean replace) {
		return extension.resolvePath(path, replace);
	}

	public static boolean exists(Path path) {
		return path != null && Files.exists(path);
	}

	public static boolean isDirectory(Path path) {
		return path != null && Files.isDirectory(path);
	}

	public static Path path(String text) {
		return Paths.get(text);
	}

	public static Path join(Path path, String[] strings) {
		Path result = path;
		for (String s : strings) {
			result = result.resolve(s);
		}
		return result;
	}

	public static void createDirectories(Path path) {
		try {
			Files.createDirectories(path);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static boolean createDirectories(Path path, boolean clear) {
		try {
			if (clear) {
				clearDirectory(path, false);
			}
			Files.createDirectories(path);
			return true;
		} catch (IOException | UncheckedIOException e) {
			return false;
		}
	}

	// true when the folder is there afterwards
	public static boolean ensureDirectory(Path path) {
		if (!Files.isDirectory(path)) {
			createDirectories(path);
		}
		return Files.isDirectory(path);
	}

	public static boolean ensureExists(Path path) {
		if (!Files.exists(path)) {
			createDirectories(path);
		}
		return Files.exists(path);
	}

	public static boolean prepareDir(Path path, boolean clear) {
		return createDirectories(path, clear);
	}

	public static boolean prepareDirectory(Path path, boolean clear) {
		return createDirectories(path, clear);
	}

	public static void delete(Path path) {
		deleteIfExists(path, true);
	}

	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		deleteIfExists(file.toPath(), true);
		return !file.exists();
	}

	public static void deleteIfExists(Path path, boolean recursive) {
		if (path == null || !Files.exists(path)) {
			return;
		}
		try {
			if (recursive && Files.isDirectory(path)) {
				try (Stream<Path> walk = Files.walk(path)) {
					for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
						Files.deleteIfExists(p);
					}
				}
			} else {
				Files.deleteIfExists(path);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void clearDirectory(Path path, boolean removeSelf) {
		if (path == null || !Files.isDirectory(path)) {
			return;
		}
		try (Stream<Path> list = Files.list(path)) {
			for (Path p : list.toList()) {
				deleteIfExists(p, true);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (removeSelf) {
			deleteIfExists(path, false);
		}
	}

	public static void clean(File file, boolean removeSelf) {
		clearDirectory(file.toPath(), removeSelf);
	}

	public static void copy(File source, File target) {
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static boolean copyDirectory(File source, File target, boolean overwrite) {
		try (Stream<Path> walk = Files.walk(source.toPath())) {
			for (Path p : walk.toList()) {
				Path dest = target.toPath().resolve(source.toPath().relativize(p));
				if (Files.isDirectory(p)) {
					Files.createDirectories(dest);
				} else if (overwrite || !Files.exists(dest)) {
					Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean moveDirectory(File source, File target, boolean overwrite) {
		try {
			if (overwrite) {
				Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.move(source.toPath(), target.toPath());
			}
			return true;
		} catch (IOException e) {
			if (copyDirectory(source, target, overwrite)) {
				deleteIfExists(source.toPath(), true);
				return true;
			}
			return false;
		}
	}

	public static boolean isWritable(Path path, boolean create) {
		if (create && !Files.exists(path)) {
			createDirectories(path, false);
		}
		return Files.isWritable(path);
	}

	public static void setWritable(File file, boolean writable) {
		file.setWritable(writable);
	}

	public static String stripExtension(String text) {
		int dot = text.lastIndexOf('.');
		int sep = Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\'));
		return dot > sep ? text.substring(0, dot) : text;
	}

	public static String stripSuffix(String text, String suffix) {
		return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
	}

	public static String abbreviate(Path path, int maxLength) {
		String text = String.valueOf(path);
		if (text.length() <= maxLength) {
			return text;
		}
		return "..." + text.substring(text.length() - maxLength + 3);
	}

	public static String toPathString(Path path) {
		StringBuilder text = new StringBuilder();
		for (Path part : path) {
			if (text.length() > 0) {
				text.append('/');
			}
			text.append(part);
		}
		return text.toString();
	}

	public static ZipFile openZip(File file) {
		try {
			return new ZipFile(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static List<File> findFiles(File dir, ExtensionLike extension, boolean recursive) {
		List<File> result = new ArrayList<>();
		File[] children = dir.listFiles();
		if (children == null) {
			return result;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (recursive) {
					result.addAll(findFiles(child, extension, true));
				}
			} else if (extension == null || extension.accept(child)) {
				result.add(child);
			}
		}
		return result;
	}
}
