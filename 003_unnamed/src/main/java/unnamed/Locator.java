package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class Locator implements PatchRegion {
	private static final AtomicInteger IDS = new AtomicInteger();

	// unique within the session; links and rules name a locator by it
	private final int id = IDS.incrementAndGet();

	// the file this locator points at; null for a locator that points nowhere yet
	private Path location;

	// the colour it is drawn in, and the kind of image it points at; unset until given
	private Color color;
	private ImageType imageType;

	public Locator() {
	}

	public Locator(Path location) {
		this.location = location;
	}

	public Path getLocation() {
		return location;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public Integer getId() {
		return id;
	}

	// the file name of the location; null while it points nowhere
	public String getName() {
		if (location == null || location.getFileName() == null) {
			return null;
		}
		return location.getFileName().toString();
	}

	// the same locator: links and rules tell locators apart by their id
	public boolean isSame(Locator other) {
		return other != null && id == other.id;
	}
}
