package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

// an image file of a playlist
public class ImageEntry2 implements PlaylistEntry {

	private final Path path;
	private BufferedImage image;

	public ImageEntry2(Path path) {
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

	// the image is read the first time it is asked for; null when the file can't be read
	public synchronized BufferedImage getImage() {
		if (image == null) {
			try {
				image = ImageIO.read(path.toFile());
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return image;
	}
}
