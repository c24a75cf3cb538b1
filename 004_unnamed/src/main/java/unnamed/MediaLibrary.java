package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import geometry.Matrix2;
import org.jogamp.vecmath.Vector3d;

/**
 * A scene object that keeps a list of image and video files.
 */
public class MediaLibrary extends CacheEntry {

	private final List<MediaSource> entries = new ArrayList<>();

	/**
	 * A new random identifier is made for each instance.
	 */
	private final String identifier = UUID.randomUUID().toString();

	private final BundleBase bundle;

	/**
	 * Accepts the files a library can hold: images and videos.
	 */
	public static final FileFilter FILE_FILTER = file -> file.isFile() && isMedia(file.toPath());

	public MediaLibrary(Object scene, BundleBase project) {
		this.scene = scene;
		this.bundle = project;
	}

	/**
	 * The path of the project the files belong to: its folder, or its archive file.
	 */
	public Path getRootPath() {
		return bundle != null ? bundle.getPath() : null;
	}

	public void setDate(Date date) {
		setCreated(date);
	}

	/**
	 * Puts the library at a point of its project, as seen from the given image location.
	 *
	 * @param point   the point, in the project's coordinates
	 * @param locator the image location it was placed from
	 * @param notify  mark the library as modified
	 */
	public void place(Point32 point, FileEntry locator, boolean notify) {
		Matrix2 m = new Matrix2();
		// A fresh matrix holding only the point's translation replaces the previous one.
		m.setTranslation(new Vector3d(point.x, point.y, point.z));
		setMatrix(m);
		placement = locator;
		if (notify)
			setModified(true);
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getPath() {
		Path root = getRootPath();
		return root == null ? "" : root.toString();
	}

	public List<MediaSource> getEntries() {
		return entries;
	}

	public MediaSource getDefaultItem() {
		return entries.isEmpty() ? null : entries.get(0);
	}

	/**
	 * Adds a file and returns its index; a file that is already in the list is not added twice.
	 *
	 * @param file     the file
	 * @param relative keep the path relative to the project's folder when the file lies in it
	 * @param notify   mark the library as modified
	 */
	public int addFile(Path file, boolean relative, boolean notify) {
		Path folder = getFolder();
		// The path is made relative only when the file lies under the folder. Path.startsWith
		// compares whole path elements, not string prefixes; any other file keeps its path as
		// given.
		Path path = relative && folder != null && file.startsWith(folder) ? folder.relativize(file) : file;
		MediaSource source = isVideo(path) ? new VideoFileSource(this, path) : new ImageFileSource(this, path);
		// A duplicate is found by the equality of the built source, so the source has to be built
		// before the lookup.
		int index = entries.indexOf(source);
		if (index >= 0)
			return index;
		entries.add(source);
		if (notify)
			setModified(true);
		// The index of the entry that was just appended.
		return entries.size() - 1;
	}

	public void removeEntry(int index, boolean notify) {
		// An index out of range throws IndexOutOfBoundsException.
		entries.remove(index);
		if (notify)
			setModified(true);
	}

	/**
	 * The file of an entry's path, resolved against the project's folder; null when it does not exist.
	 */
	public File toFile(Path path) {
		Path folder = getFolder();
		// Resolving an absolute path gives that path unchanged, so absolute entries ignore the
		// folder.
		File file = (folder == null ? path : folder.resolve(path)).toFile();
		return file.exists() ? file : null;
	}

	public BufferedImage readImage(Path path, InputStream in) {
		try {
			// ImageIO.read gives null when no reader handles the data. A read error is logged and
			// also gives null.
			return ImageIO.read(in);
		} catch (IOException e) {
			Log.logger.error(path + ": " + e.getMessage());
			return null;
		}
	}

	private Path getFolder() {
		Path root = getRootPath();
		if (root == null)
			return null;
		// The project root is either a folder, used as it is, or an archive file, whose parent
		// folder is used.
		return Files.isDirectory(root) ? root : root.getParent();
	}

	private static boolean isMedia(Path path) {
		String type = contentType(path);
		return type != null && (type.startsWith("image/") || type.startsWith("video/"));
	}

	private static boolean isVideo(Path path) {
		String type = contentType(path);
		return type != null && type.startsWith("video/");
	}

	private static String contentType(Path path) {
		String name = path.getFileName().toString();
		// The name is guessed first; the file is probed only when the name gives no type, and a
		// failed probe counts as unknown.
		String type = URLConnection.guessContentTypeFromName(name);
		if (type == null) {
			try {
				type = Files.probeContentType(path);
			} catch (IOException e) {
				type = null;
			}
		}
		return type;
	}
}
