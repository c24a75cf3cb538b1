package unnamed;

import java.nio.file.Path;

public class Locator implements PatchRegion {
	// the file this locator points at; null for a locator that points nowhere yet
	private Path location;

	public Locator() {
	}

	public Locator(Path location) {
		this.location = location;
	}

	public Path getLocation() {
		return location;
	}
}
