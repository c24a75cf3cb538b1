package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

/**
 * Static file helpers. Most of them log an IOException and return false instead of throwing.
 */
public final class FileUtils2 {

	public static final Path EMPTY_PATH = Paths.get("");
	/**
	 * This is read once when the class loads, so later changes to user.home do not move it.
	 */
	public static final Path DEFAULT_PATH = Paths.get(System.getProperty("user.home"));
	/**
	 * These fields are independent, so setting one leaves the others at their own values.
	 */
	public static Path defaultPath = DEFAULT_PATH;
	public static Path defaultDir = DEFAULT_PATH;
	public static Path defaultDirectory = DEFAULT_PATH;
	public static Path fallbackDir = DEFAULT_PATH;
	/**
	 * The folder at startup. workingDirectory reads the property anew on each call.
	 */
	public static Path startPath = Paths.get(System.getProperty("user.dir"));
	public static Path workDir = startPath;
	public static Path basePath = startPath;

	private static int[] flags, keys, snapshot;
	private static String[] values, markers, labels, currentFlags;
	private static Object args;

	private FileUtils2() {
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int[] keys() {
		return keys;
	}

	public static int[] snapshot() {
		return snapshot;
	}

	public static String[] getValues() {
		return values;
	}

	public static String[] getMarkers() {
		return markers;
	}

	public static String[] getLabels() {
		return labels;
	}

	public static String[] currentFlags() {
		return currentFlags;
	}

	public static Object getArgs() {
		return args;
	}

	private static Path path(Object o) {
		if (o instanceof Path p)
			return p;
		if (o instanceof File f)
			return f.toPath();
		// Any other object goes through its text, so null becomes a relative path named "null".
		return Paths.get(String.valueOf(o));
	}

	public static Path path(String first, String... more) {
		return Paths.get(first, more);
	}

	public static Path toPath(String s) {
		return Paths.get(s);
	}

	public static Path resolvePath(String s) {
		return Paths.get(s).toAbsolutePath().normalize();
	}

	public static Path getPath(String first, String... more) {
		// A null first builds the path from the remaining parts alone.
		return first == null ? Paths.get("", more) : Paths.get(first, more);
	}

	public static Path workingDirectory() {
		return Paths.get(System.getProperty("user.dir"));
	}

	// copies the named files that ship with the application into the directory (a name that ships none is skipped)
	public static void copyResources(String directory, List<String> names) {
		for (String name : names) {
			// The leading slash looks the name up from the class path root, not from this class's
			// package.
			try (java.io.InputStream in = FileUtils2.class.getResourceAsStream("/" + name)) {
				if (in != null)
					Files.copy(in, Paths.get(directory, name), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	public static String toPathString(Path p) {
		// For example, "a\b" becomes "a/b" where the separator is a backslash.
		return p.toString().replace(File.separatorChar, '/');
	}

	public static String readFile(Path file) throws IOException {
		return Files.readString(file, StandardCharsets.UTF_8);
	}

	public static boolean exists(Object o) {
		return o != null && Files.exists(path(o));
	}

	public static boolean isWritable(Object o) {
		Path p = path(o);
		// A missing path counts as writable when its folder is, or when it has no parent.
		return Files.exists(p) ? Files.isWritable(p) : p.getParent() == null || Files.isWritable(p.getParent());
	}

	public static boolean isAccessible(Object o) {
		Path p = path(o);
		// An existing path must be both readable and writable.
		return Files.exists(p) ? Files.isReadable(p) && Files.isWritable(p) : isWritable(p);
	}

	public static boolean ensureDirectory(Object dir, boolean create) {
		Path p = path(dir);
		if (Files.isDirectory(p))
			return true;
		if (!create)
			return false;
		try {
			Files.createDirectories(p);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean ensureDirectory(Object dir) {
		return ensureDirectory(dir, true);
	}

	public static boolean createDirectories(Object dir) {
		return ensureDirectory(dir, true);
	}

	public static boolean createDirectories(Object dir, boolean clean) {
		// With clean set, the whole tree is removed first, contents included.
		if (clean)
			deleteTree(dir);
		return ensureDirectory(dir, true);
	}

	public static boolean createDirectory(Object dir, boolean deleteIfExists) {
		return createDirectories(dir, deleteIfExists);
	}

	// a new folder for one export: the base itself or, when that is taken, base_1, base_2 ... for at most maxTries names
	public static Path createExportDirectory(Path base, float maxTries) throws FileAlreadyExistsException {
		// For example, 3 tries check base, base_1 and base_2.
		for (int i = 0; i < maxTries; i++) {
			Path dir = i == 0 ? base : base.resolveSibling(base.getFileName() + "_" + i);
			// The existence check can race with other processes, so creation may still find the
			// name taken below.
			if (Files.exists(dir))
				continue;
			try {
				Files.createDirectories(dir);
				return dir;
			} catch (FileAlreadyExistsException e) {
				// made by someone else meanwhile: try the next name
			} catch (IOException e) {
				// Any other failure ends the search at once.
				throw new UncheckedIOException(e);
			}
		}
		throw new FileAlreadyExistsException(base.toString());
	}

	// a copy of the images of the folder (or of the one image file) at that percentage of their size, in a new folder
	// beside the source (GUESS: named after it with "_scaled"; files that are no image are left out)
	public static Path scaledCopy(Path source, float percent) throws FileAlreadyExistsException {
		// This tries up to 100 names, for example photos_scaled, then photos_scaled_1.
		Path target = createExportDirectory(source.resolveSibling(source.getFileName() + "_scaled"), 100f);
		List<Path> files = new ArrayList<>();
		if (Files.isDirectory(source)) {
			try (Stream<Path> listing = Files.list(source)) {
				// Only the folder's own files are taken, not those in subfolders.
				listing.filter(Files::isRegularFile).forEach(files::add);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		} else {
			files.add(source);
		}
		for (Path file : files) {
			try {
				BufferedImage image = ImageIO.read(file.toFile());
				// A file ImageIO cannot read gives null and is skipped.
				if (image == null)
					continue;
				// For example, 1000x500 at 25% gives 250x125. A side never drops below 1 pixel.
				int width = Math.max(1, Math.round(image.getWidth() * percent / 100f));
				int height = Math.max(1, Math.round(image.getHeight() * percent / 100f));
				// At a size that rounds to the original, the image is written unchanged.
				BufferedImage scaled = width == image.getWidth() && height == image.getHeight() ? image
						: ImageUtil.resize(image, width, height);
				ImageIO.write(scaled, FilenameUtils.getExtension(file.toString()), target.resolve(file.getFileName()).toFile());
			} catch (IOException e) {
				// One failing file stops the rest and leaves the folder partly filled.
				throw new UncheckedIOException(e);
			}
		}
		return target;
	}

	public static boolean createDirs(Object dir) {
		return ensureDirectory(dir, true);
	}

	public static boolean ensureDir(Object dir) {
		return ensureDirectory(dir, true);
	}

	public static boolean ensureExists(Object dir) {
		return ensureDirectory(dir, true);
	}

	public static boolean prepare(Object dir) {
		return ensureDirectory(dir, true);
	}

	public static boolean ensureWritable(Object dir) {
		return ensureDirectory(dir, true) && Files.isWritable(path(dir));
	}

	public static boolean prepareDirectory(Object dir, boolean clean) {
		return createDirectories(dir, clean);
	}

	// a folder prepared for a job is handed back: nothing holds it (GUESS: with the flag it goes when the program ends)
	public static void release(Path dir, boolean deleteOnExit) {
		if (deleteOnExit && dir != null)
			dir.toFile().deleteOnExit();
	}

	// the folder of a file about to be written (ImageComposer, 003 Report): made where it is missing
	public static boolean prepareDirectory(Object file) {
		// The path is made absolute first, so a bare file name still has a parent folder.
		return ensureDirectory(path(file).toAbsolutePath().getParent(), true);
	}

	public static boolean prepareFile(Object file, boolean overwrite) {
		// Without overwrite, an existing file is kept and only its folder is ensured.
		return overwrite ? prepareFile(file) : ensureDirectory(path(file).toAbsolutePath().getParent(), true);
	}

	public static boolean prepareFile(Object file) {
		Path p = path(file).toAbsolutePath();
		// An existing file is deleted so that writing starts fresh.
		return ensureDirectory(p.getParent(), true) && deleteIfExists(p);
	}

	public static boolean deleteIfExists(Object o) {
		try {
			// A missing path counts as success. A non-empty folder fails.
			Files.deleteIfExists(path(o));
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean removeQuietly(Object o) {
		return deleteTree(o);
	}

	public static boolean deleteFile(Object o, boolean quiet) {
		// quiet is not looked at.
		return deleteIfExists(o);
	}

	public static boolean delete(Object o, boolean recursive) {
		return recursive ? deleteTree(o) : deleteIfExists(o);
	}

	public static boolean delete(Object o) {
		return deleteTree(o);
	}

	public static boolean deleteTree(Object o) {
		Path p = path(o);
		// A missing path counts as already deleted.
		if (!Files.exists(p))
			return true;
		try (Stream<Path> s = Files.walk(p)) {
			// In reverse order each entry comes before its parent, so folders are empty when they
			// are deleted. A failure part way leaves the rest in place.
			for (Path q : s.sorted(Comparator.reverseOrder()).toList())
				Files.delete(q);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean deleteDirectory(Object dir, boolean recursive) {
		return recursive ? deleteTree(dir) : deleteIfExists(dir);
	}

	public static boolean cleanDir(Object dir) {
		return deleteTree(dir) && ensureDirectory(dir, true);
	}

	public static boolean isEmptyDirectory(Object dir) throws IOException {
		Path p = path(dir);
		// A missing path or a plain file counts as empty.
		if (!Files.isDirectory(p))
			return true;
		try (Stream<Path> s = Files.list(p)) {
			return s.findAny().isEmpty();
		}
	}

	public static boolean isEmptyFolder(Object dir) {
		try {
			return isEmptyDirectory(dir);
		} catch (IOException e) {
			// A folder that cannot be listed counts as not empty.
			return false;
		}
	}

	public static boolean copy(Object source, Object target) {
		return copy(source, target, true);
	}

	public static boolean copy(Object source, Object target, boolean overwrite) {
		Path s = path(source), t = path(target);
		// A file copied into a folder keeps its name. A folder source is copied without its
		// contents.
		if (Files.isDirectory(t) && !Files.isDirectory(s))
			t = t.resolve(s.getFileName());
		try {
			if (overwrite)
				Files.copy(s, t, StandardCopyOption.REPLACE_EXISTING);
			else
				Files.copy(s, t);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean copyFile(Object source, Object targetDir, boolean overwrite) {
		return copy(source, targetDir, overwrite);
	}

	public static boolean moveFile(Object source, Object targetDir, boolean overwrite) {
		Path s = path(source), t = path(targetDir);
		// Unlike copy, a folder source is also moved into an existing target folder.
		if (Files.isDirectory(t))
			t = t.resolve(s.getFileName());
		try {
			if (overwrite)
				Files.move(s, t, StandardCopyOption.REPLACE_EXISTING);
			else
				Files.move(s, t);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean move(Object source, Object target, boolean overwrite) {
		return moveFile(source, target, overwrite);
	}

	public static boolean touch(Object o) {
		Path p = path(o);
		try {
			if (Files.exists(p))
				Files.setLastModifiedTime(p, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis()));
			else
				Files.createFile(p);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static List<File> listFiles(File dir) {
		return listFiles(dir, null, true);
	}

	public static List<File> listFiles(File dir, Object filter, boolean recursive) {
		List<File> out = new ArrayList<>();
		File[] files = dir.listFiles();
		if (files == null)
			return out;
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive)
					out.addAll(listFiles(f, filter, true));
			} else if (!(filter instanceof FileExtension ext) || f.getName().toLowerCase().endsWith(ext.getDottedExtension())) {
				out.add(f);
				// A Logger passed as the filter logs each file it lets through at debug level.
				if (filter instanceof org.apache.logging.log4j.Logger logger)
					logger.debug(f.getPath());
			}
		}
		return out;
	}

	public static String getFileName(Object o) {
		Path name = path(o).getFileName();
		return name == null ? "" : name.toString();
	}

	public static String getBaseName(String name) {
		String n = Paths.get(name).getFileName() == null ? name : Paths.get(name).getFileName().toString();
		int dot = n.lastIndexOf('.');
		// dot > 0 keeps ".hidden" whole, and "a.tar.gz" gives "a.tar".
		return dot > 0 ? n.substring(0, dot) : n;
	}

	public static String removeExtension(String path) {
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		// Only a dot after the last separator counts, so "dir.v2/file" is unchanged.
		return dot > sep ? path.substring(0, dot) : path;
	}

	public static String abbreviate(Object o, int max) {
		String s = String.valueOf(o);
		// For example, "abcdefghijkl" with max 10 gives "...fghijkl", 10 characters in all.
		return s.length() <= max ? s : "..." + s.substring(s.length() - max + 3);
	}

	public static File normalize(File f) {
		return f.toPath().toAbsolutePath().normalize().toFile();
	}

	public static Path defaultFolder() {
		return defaultDir;
	}

	public static Path pathOf(String s) {
		return Paths.get(s);
	}

	public static File toFile(String s) {
		return new File(s);
	}

	public static String toFileName(String path) {
		Path name = Paths.get(path).getFileName();
		return name == null ? "" : name.toString();
	}

	public static String toDisplayString(Path p) {
		return p == null ? "" : p.toAbsolutePath().normalize().toString();
	}

	public static String toEntryName(Path p) {
		return toPathString(p);
	}

	public static String compactPath(Path p, int max) {
		return abbreviate(p, max);
	}

	public static String folderNameOf(Path p) {
		return getFileName(p);
	}

	public static String getParentPath(File f) {
		return f.getParent();
	}

	public static File getCanonicalFile(File f) {
		try {
			return f.getCanonicalFile();
		} catch (IOException e) {
			// When resolving fails, the absolute path is returned without links resolved.
			return f.getAbsoluteFile();
		}
	}

	public static String normalizeName(String name) {
		return sanitize(name).trim();
	}

	public static String sanitize(String name) {
		// Each of \ / : * ? " < > | becomes "_", for example "a:b" gives "a_b".
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public static String cleanName(String name) {
		return sanitize(name);
	}

	public static String replaceExtension(String name, String extension) {
		// The extension is appended as given, so it must carry its dot.
		return removeExtension(name) + extension;
	}

	public static Path derivePath(Path p, String suffix) {
		// For example, "scan.e57" with "_copy.txt" gives "scan_copy.txt" in the same folder.
		return p.resolveSibling(removeExtension(getFileName(p)) + suffix);
	}

	public static Path siblingPath(Path p, String suffix) {
		return derivePath(p, suffix);
	}

	public static boolean isFile(Path p) {
		return p != null && Files.isRegularFile(p);
	}

	public static boolean isValidDirectory(Path p) {
		// The path must exist, be a folder and be writable.
		return p != null && Files.isDirectory(p) && Files.isWritable(p);
	}

	public static java.util.Date getTimestamp(Path p, java.util.Date fallback) {
		try {
			return new java.util.Date(Files.getLastModifiedTime(p).toMillis());
		} catch (IOException e) {
			return fallback;
		}
	}

	public static java.util.Date getTimeOrDefault(Path p, java.util.Date fallback) {
		return getTimestamp(p, fallback);
	}

	public static boolean cleanFolder(Path dir, boolean recursive) {
		// The non-recursive case removes only the files and keeps the subfolders and the folder
		// itself.
		return recursive ? cleanDir(dir) : clearDirectory(dir, false);
	}

	public static boolean clearDirectory(Path dir, boolean recursive) {
		File[] files = dir.toFile().listFiles();
		boolean ok = true;
		if (files != null)
			for (File f : files)
				if (f.isFile() || recursive)
					ok &= deleteTree(f);
		return ok;
	}

	public static boolean cleanUp(Path p) {
		return deleteTree(p);
	}

	public static boolean clearFile(File f, boolean quiet) {
		return deleteIfExists(f);
	}

	public static boolean resetFile(File f) {
		return deleteIfExists(f);
	}

	public static boolean resetDirectory(File dir) {
		return cleanDir(dir);
	}

	public static boolean prepareForWriting(File f) {
		return prepareFile(f);
	}

	public static boolean openDirectory(Path dir, boolean create) {
		if (create)
			ensureDirectory(dir, true);
		try {
			// A platform without desktop support throws a RuntimeException, which is caught here.
			java.awt.Desktop.getDesktop().open(dir.toFile());
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean openFolder(Path dir, boolean create) {
		return openDirectory(dir, create);
	}

	public static java.util.zip.ZipFile openZip(File f) throws IOException {
		return new java.util.zip.ZipFile(f);
	}

	public static double parseDouble(String text, String name, boolean required) {
		try {
			// Null or bad text gives 0 with a warning, or throws when required.
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			if (required)
				throw new IllegalArgumentException(name + ": " + text, e);
			Log.logger.warn(name + ": " + text);
			return 0;
		}
	}

	// a vector layer's 2-D transform (a b / c d, row by row, as its file lists the four numbers) as a 3x3 matrix whose
	// third row and column are the identity's (GUESS: the order of the four values)
	public static geometry2.Matrix3 createMatrix(float a, float b, float c, float d) {
		geometry2.Matrix3 m = new geometry2.Matrix3();
		// Starting from the identity gives the third row and column as 0 0 1.
		m.setIdentity();
		m.m00 = a;
		m.m01 = b;
		m.m10 = c;
		m.m11 = d;
		return m;
	}

	public static float parseFloat(String text, String name, boolean required) {
		return (float) parseDouble(text, name, required);
	}

	public static DefaultFileExtension getExtension(Path file) {
		return DefaultFileExtension.fromPath(file);
	}

	public static FilterFactory getFactory(Path file) {
		return FilterFactory.extensionOf(file);
	}

	public static FileType getFileType(Path file) {
		return new FileType(getExtension(file).getExtension());
	}

	public static boolean hasExtension(Path file, FilterFactory[] extensions) {
		for (FilterFactory extension : extensions)
			if (extension.accepts(file))
				return true;
		return false;
	}

	public static Path withExtension(Path file, FilterFactory extension, boolean replace) {
		return extension.resolvePath(file, replace);
	}

	// the name with its extension replaced; the extension may be given with or without its dot
	public static String changeExtension(String name, String extension) {
		String base = FilenameUtils.removeExtension(name);
		// A null or empty extension just strips the old one.
		if (extension == null || extension.isEmpty())
			return base;
		// For example, "a.png" with "jpg" or ".jpg" gives "a.jpg".
		return extension.startsWith(".") ? base + extension : base + "." + extension;
	}

	public static boolean ensureParentExists(Path file) {
		Path parent = file.toAbsolutePath().getParent();
		// A root path has no parent and counts as ready.
		return parent == null || ensureDirectory(parent, true);
	}

	public static File getParentDirectory(File file) {
		return file.getAbsoluteFile().getParentFile();
	}

	// the file of the given name in the first of the formats it exists in; when it exists in none, the name in
	// the first format if orFirst, else null
	public static File findWithFormat(File base, boolean orFirst, ImageFormat... formats) {
		for (ImageFormat format : formats) {
			// The extension is appended to the whole path, so base is given without one.
			File candidate = new File(base.getPath() + format.getExtension());
			if (candidate.isFile())
				return candidate;
		}
		// With no formats given, the result is null even when orFirst is set.
		return orFirst && formats.length > 0 ? new File(base.getPath() + formats[0].getExtension()) : null;
	}

	// an image on the class path
	public static BufferedImage resource(String name) {
		// A name without a leading slash is looked up relative to this class's package.
		URL url = FileUtils2.class.getResource(name);
		if (url == null)
			throw new UncheckedIOException(new IOException(name));
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// a new folder under the system's temporary folder, named after the prefix
	public static Path createTempDirectory(String prefix, float maxTries) throws FileAlreadyExistsException {
		// For example, prefix "job" gives tmp/job, then tmp/job_1 when that is taken.
		return createExportDirectory(Paths.get(System.getProperty("java.io.tmpdir")).resolve(prefix), maxTries);
	}

	public static File createOutputFile(String baseName, Path directory, FileType fileType) {
		// The file type's extension is appended as it is.
		return directory.resolve(baseName + fileType.getExtension()).toFile();
	}

	// unpacks the archive into its own folder; existing files are replaced only when overwrite is set
	public static boolean unzip(File archive, boolean overwrite) {
		// The archive is unpacked into the folder it lies in.
		Path target = archive.getAbsoluteFile().getParentFile().toPath().normalize();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(archive.toPath()))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				Path out = target.resolve(entry.getName()).normalize();
				// An entry leading outside that folder, such as "../x", stops the unpacking. The
				// entries written before it stay.
				if (!out.startsWith(target))
					throw new IOException(entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(out);
				} else if (overwrite || !Files.exists(out)) {
					Files.createDirectories(out.getParent());
					// Reached for an existing file only when overwrite is set, so replacing is
					// intended here.
					Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
				}
				// A skipped entry's data is passed over here before the next entry is read.
				in.closeEntry();
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
