package app.core;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ExtensionLike;
import unnamed.ImageFormat;
import unnamed.LayerSpec;

/**
 * The key of a cached resource: loader, key, flags and transforms; equal keys share one resource
 * in CacheFactory.
 */
public class ImageKey<T> {
	public final Loader2<T> loader;
	private final T key;
	private final List<ExtensionLike> flags = new ArrayList<>();
	private final List<ImageFormat> transforms = new ArrayList<>();

	public ImageKey(Loader2<T> loader, T key) {
		this.loader = Objects.requireNonNull(loader);
		// The loader must not be null; the key may be.
		this.key = key;
	}

	protected ImageKey(ImageKey<T> other) {
		this(other.loader, other.key);
		flags.addAll(other.flags);
		transforms.addAll(other.transforms);
	}

	public T getKey() {
		return key;
	}

	public T getContent() {
		return key;
	}

	public Loader2<T> getOrigin() {
		return loader;
	}

	public Path getPath() {
		if (key instanceof Path path) {
			return path;
		}
		Path root = loader.getRoot();
		// A key that is not a path resolves against the loader's root, or as a path made from its
		// string form.
		return root != null ? root.resolve(String.valueOf(key)) : Path.of(String.valueOf(key));
	}

	public boolean isLayer() {
		return this instanceof LayerSpec;
	}

	public boolean isLocked() {
		return false;
	}

	public ImageKey<?> unwrap() {
		return this;
	}

	public ImageKey<T> copy() {
		return new ImageKey<>(this);
	}

	public ImageKey<T> withFlags(ExtensionLike... flags) {
		// Changes this key and its hash; a key already used in a map must not be changed, or
		// lookups miss it, so copy it first.
		this.flags.addAll(List.of(flags));
		return this;
	}

	public void applyTransforms(ImageFormat[] formats) {
		// Changes the hash just like withFlags.
		transforms.addAll(List.of(formats));
	}

	@Override
	public int hashCode() {
		return Objects.hash(loader, key, flags, transforms);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		return object instanceof ImageKey<?> other && loader.equals(other.loader) && Objects.equals(key, other.key)
				&& flags.equals(other.flags) && transforms.equals(other.transforms);
	}

	@Override
	public String toString() {
		return key + " (" + loader + ")" + (flags.isEmpty() ? "" : " " + flags) + (transforms.isEmpty() ? "" : " " + transforms);
	}
}
