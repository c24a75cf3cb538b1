package app.image;

import java.nio.file.Path;
import java.util.Objects;

import unnamed.FileExtension;

/**
 * Names one image source: where it comes from (a file path, or what holds it in memory) and its file type.
 */
public final class SourceKey<T> {
	private final T origin;
	private final FileExtension descriptor;

	public SourceKey(T origin, FileExtension descriptor) {
		this.origin = origin;
		// A null descriptor becomes FileExtension.EMPTY, so getDescriptor never gives null.
		this.descriptor = descriptor != null ? descriptor : FileExtension.EMPTY;
	}

	public static SourceKey<Path> of(Path path) {
		// A root path has no file name and throws here.
		return new SourceKey<>(path, new FileExtension(path.getFileName().toString()));
	}

	public T getOrigin() {
		return origin;
	}

	public FileExtension getDescriptor() {
		return descriptor;
	}

	@Override
	public boolean equals(Object other) {
		// Keys compare by origin only; the descriptor is ignored, so one path under two extensions
		// is one key.
		return other instanceof SourceKey<?> key && Objects.equals(origin, key.origin);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(origin);
	}

	@Override
	public String toString() {
		return String.valueOf(origin);
	}
}
