package app.fetch;

import java.awt.image.BufferedImage;
import java.io.IOException;

// loads one page's image for a caller that waits for it; the condition is told of the page as it changes
public class ImageTask {

	private final AbstractPage page;

	public ImageTask(AbstractPage page) {
		this.page = page;
	}

	public ImageTask withCondition(Condition<? super BufferedImage> condition) {
		// A null or duplicate condition is ignored by the page.
		page.addListener(condition);
		return this;
	}

	public BufferedImage load() throws IOException {
		BufferedImage image = page.load();
		// Only the empty page may yield no image without an error; any other page that fails to
		// read throws.
		if (image == null && page.isEnabled()) {
			throw new IOException("image not loaded: " + page);
		}
		return image;
	}
}
