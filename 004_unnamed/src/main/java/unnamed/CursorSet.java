package unnamed;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

// the application's named cursors (EdgeWrapDragHandler's drag cursors): the image resource of that name, hot spot
// at its centre (GUESS); a name without an image gives a spec without a cursor of its own
public class CursorSet {
	private final Map<String, CursorSpec> specs = new HashMap<>();

	/**
	 * Synchronized because HashMap is not safe for concurrent computeIfAbsent. Every spec is kept,
	 * so a missing or unreadable image is not looked up again.
	 */
	public synchronized CursorSpec getCursorSpec(String name) {
		return specs.computeIfAbsent(name, key -> {
			BufferedImage image = null;
			// A name without a leading "/" is looked up in this class's package.
			URL resource = key != null ? CursorSet.class.getResource(key) : null;
			if (resource != null) {
				try {
					image = ImageIO.read(resource);
				} catch (IOException e) {
					Log.logger.error(Log.stackTrace(e));
				}
			}
			// A 32×32 image puts the hot spot at (16, 16); without an image it is (0, 0).
			Point hotSpot = image != null ? new Point(image.getWidth() / 2, image.getHeight() / 2) : new Point();
			// The spec's name is never null, even when the key is.
			return new CursorSpec(image, hotSpot, key != null ? key : "");
		});
	}
}
