package app.image;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Where the settings of a renamed texture file were read from (the origin of an ImageRef made by fromSettings).
 */
public final class ParseSettings {
	private final Path source;

	public ParseSettings(Path source) {
		this.source = source;
	}

	public Path getSource() {
		return source;
	}

	@Override
	public boolean equals(Object other) {
		// Equal when read from the same path; a null path equals only another null path.
		return other instanceof ParseSettings settings && Objects.equals(source, settings.source);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(source);
	}
}
