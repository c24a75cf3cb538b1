package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

// a scene item that keeps a list of image and video files of its project
public abstract class MediaProject extends BaseSolid {

	private final List<MediaItem> items = new ArrayList<>();
	private int activeIndex = -1;

	protected MediaProject(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	// the project's folder, or its archive file
	public Path getArchivePath() {
		return getProject() == null ? null : getProject().getLocation();
	}

	public String getProjectName() {
		return getProject() == null ? getName() : getProject().getName(true);
	}

	public List<MediaItem> getItems() {
		return items;
	}

	public MediaItem getActiveItem() {
		if (items.isEmpty())
			return null;
		// An index out of range, such as -1 before any file is added, falls back to the first
		// item.
		return items.get(activeIndex >= 0 && activeIndex < items.size() ? activeIndex : 0);
	}

	// adds a file and returns its index; relative keeps the path relative to the project's folder when the file lies in it
	public int addFile(Path file, boolean relative, boolean notify) {
		Path folder = getFolder();
		// A path is stored relative only when the file lies under the folder; otherwise the given
		// path is kept.
		Path path = relative && folder != null && file.startsWith(folder) ? folder.relativize(file) : file;
		for (int i = 0; i < items.size(); i++) {
			// A path already listed returns its index without becoming active or notifying.
			if (items.get(i).getPath().equals(path))
				return i;
		}
		items.add(isVideo(path) ? new VideoSource(this, path) : new FileImageSource(this, path));
		activeIndex = items.size() - 1;
		if (notify)
			notifyChange(ChangeType.ATTACHED_FILE_MODIFIED, true);
		return activeIndex;
	}

	public void removeItem(int index, boolean notify) {
		items.remove(index);
		// Keeps the active index in range, and removing the last item leaves -1. An earlier
		// removal is not adjusted, so the active index then names the following item.
		if (activeIndex >= items.size())
			activeIndex = items.size() - 1;
		if (notify)
			notifyChange(ChangeType.ATTACHED_FILE_MODIFIED, true);
	}

	// the file of an item's path, resolved against the project's folder; null when it does not exist
	public File toFile(Path path) {
		Path folder = getFolder();
		File file = (folder == null ? path : folder.resolve(path)).toFile();
		return file.exists() ? file : null;
	}

	public BufferedImage readImage(Path path, InputStream in) {
		try {
			return ImageIO.read(in);
		} catch (IOException e) {
			Log.logger.error(path + ": " + e.getMessage());
			return null;
		}
	}

	private Path getFolder() {
		Path root = getArchivePath();
		if (root == null)
			return null;
		// For an archive file, its parent folder stands as the project folder.
		return Files.isDirectory(root) ? root : root.getParent();
	}

	private static boolean isVideo(Path path) {
		// The name is tried first; the file is probed only when the name gives no type.
		String type = URLConnection.guessContentTypeFromName(path.getFileName().toString());
		if (type == null) {
			try {
				type = Files.probeContentType(path);
			} catch (IOException e) {
				type = null;
			}
		}
		return type != null && type.startsWith("video/");
	}
}
