package app.image;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Where an image comes from: its file, and what it was named after (settings it was renamed from, the application
 * it belongs to), or a source held in memory.
 */
public final class ImageRef {
	final Path location;
	final Object origin;

	private ImageRef(Path location, Object origin) {
		this.location = location;
		this.origin = origin;
	}

	// the ref of an image source's source: a path, a ref, or anything else held as it is
	public static ImageRef of(Object source) {
		if (source instanceof ImageRef ref)
			return ref;
		if (source instanceof Path path)
			return new ImageRef(path, null);
		// A null source also ends up here, giving a ref with neither location nor origin.
		return new ImageRef(null, source);
	}

	// a file that settings read from another path were renamed to
	public static ImageRef fromSettings(Object settings, Path renamed) {
		// A null renamed path throws NullPointerException, so a settings ref always has a file.
		return new ImageRef(Objects.requireNonNull(renamed), settings);
	}

	// a file of an application
	public static ImageRef fromApp(Object app, Path path) {
		return new ImageRef(Objects.requireNonNull(path), app);
	}

	public Path getLocation() {
		return location;
	}

	@Override
	public boolean equals(Object o) {
		// Refs with a location compare by location only, so one file under different settings or
		// apps is one ref; origins are compared only when both have no location.
		return o instanceof ImageRef other && Objects.equals(location, other.location)
				&& (location != null || Objects.equals(origin, other.origin));
	}

	@Override
	public int hashCode() {
		// Matches equals: the origin counts only when there is no location.
		return location != null ? location.hashCode() : Objects.hashCode(origin);
	}

	@Override
	public String toString() {
		return location != null ? location.toString() : String.valueOf(origin);
	}
}
