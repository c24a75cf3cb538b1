package unnamed;

import java.util.UUID;

// new identifiers for records that are saved and shared: unique across sessions and machines
final class IdGenerator {
	private IdGenerator() {
	}

	static String next() {
		// A random (version 4) UUID, written as 36 characters with hyphens.
		return UUID.randomUUID().toString();
	}
}
