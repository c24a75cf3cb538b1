package app.core;

import java.nio.file.Path;
import java.util.Objects;

import unnamed.ByteRange;
import unnamed.ExtensionLike;

/**
 * The key of a byte range inside a file, read as content of the given extension.
 */
public class FileMetadata<T extends Path> extends ImageKey<Path> {
	private final ByteRange range;
	private final ExtensionLike extension;

	public FileMetadata(Loader2<Path> loader, T path, ByteRange range, ExtensionLike extension) {
		super(loader, path);
		// Keeps its own ByteRange object, not the caller's.
		this.range = new ByteRange(range);
		this.extension = extension;
	}

	public ByteRange getRange() {
		return range;
	}

	public ExtensionLike getExtension() {
		return extension;
	}

	@Override
	public boolean equals(Object object) {
		// Equal only with the same loader, path, flags and transforms, and the same range and
		// extension; the extension may be null.
		return object instanceof FileMetadata<?> other && super.equals(other) && range.equals(other.range)
				&& Objects.equals(extension, other.extension);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), range, extension);
	}

	@Override
	public String toString() {
		// The extension does not appear here.
		return super.toString() + " " + range;
	}
}
