package unnamed;

import java.nio.file.Path;

import javafx.scene.media.Media;

// a video file of a playlist
public class VideoEntry implements PlaylistEntry {

	private final Path path;
	private Media media;

	public VideoEntry(Path path) {
		this.path = path;
	}

	@Override
	public String getName() {
		return path.getFileName().toString();
	}

	@Override
	public Path getPath() {
		return path;
	}

	// the media is opened the first time it is asked for
	public synchronized Media getMedia() {
		if (media == null) {
			// Media takes a URI string. toUri also escapes characters such as spaces.
			media = new Media(path.toUri().toString());
		}
		return media;
	}
}
