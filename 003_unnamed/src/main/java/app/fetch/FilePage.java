package app.fetch;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

// a page over an image file, read when the page is first loaded and kept as it was read
class FilePage extends AbstractPage {

	private final Path file;

	FilePage(Path file) {
		// ANY keeps the image in the layout ImageIO read it in. The page belongs to the shared
		// factory.
		super(CacheStrategy.ANY, Factory.INSTANCE);
		this.file = file;
	}

	@Override
	public int getWidth() {
		BufferedImage image = getImage();
		// The size is 0 until the image is loaded; asking for it does not load the image.
		return image != null ? image.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		BufferedImage image = getImage();
		return image != null ? image.getHeight() : 0;
	}

	@Override
	public Path getPath() {
		return file;
	}

	// no request made it
	@Override
	public RequestBuilder getSource() {
		return null;
	}

	@Override
	protected <G> boolean isSameAs(BuildFlags<G> flags) {
		// Paths are compared as given, without resolving them, so two spellings of one file count
		// as different pages.
		return flags instanceof FilePage other && other.file.equals(file);
	}

	@Override
	protected BufferedImage loadImage() throws IOException {
		// ImageIO.read returns null when no reader handles the file, and load then records the
		// page as failed.
		return ImageIO.read(file.toFile());
	}
}
