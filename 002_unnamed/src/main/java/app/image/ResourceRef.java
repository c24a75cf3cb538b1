package app.image;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Where a text resource comes from: a file, or text held in memory.
 */
public final class ResourceRef {
	final Path location;
	final Object content;

	private ResourceRef(Path location, Object content) {
		this.location = location;
		this.content = content;
	}

	public static ResourceRef of(Path location) {
		// A file ref must have a path, and null throws NullPointerException; content is always
		// null here.
		return new ResourceRef(Objects.requireNonNull(location), null);
	}

	// the file the origin finds under that path
	public static ResourceRef of(image.ImageKey<Path> origin, Path location) {
		// AppInfo.APP_PACKAGE puts a relative path under the working directory; GENERIC keeps the
		// path as given.
		return of(origin.resolve(location));
	}

	public Path getLocation() {
		return location;
	}

	public boolean isInline() {
		return location == null;
	}

	@Override
	public boolean equals(Object o) {
		// Refs to the same path are equal, so the tracker keeps one stream per path.
		return o instanceof ResourceRef other && Objects.equals(location, other.location)
				&& Objects.equals(content, other.content);
	}

	@Override
	public int hashCode() {
		return Objects.hash(location, content);
	}

	@Override
	public String toString() {
		return isInline() ? "text" : location.toString();
	}
}
