package unnamed;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class Locator implements PatchRegion {
	private static final AtomicInteger IDS = new AtomicInteger();

	// unique within the session; links and rules name a locator by it
	private final int id = IDS.incrementAndGet();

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

	public Integer getId() {
		return id;
	}
}
