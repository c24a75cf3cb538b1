package app.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * What an image is read from: the key its loader reads it under, and how it is kept once read.
 */
public class ImageInput {
	final ImageKey<?> key;
	final CachePolicy context;
	// the image an input made of an image holds
	final Held resource;
	// the region an input cut from another image is cut to; null for a whole image
	final ImageRegion region;

	static final class Held {
		final Image image;

		Held(final Image image) {
			this.image = image;
		}

		boolean isValid() {
			return image != null;
		}
	}

	public ImageInput(final ImageKey<?> key, final CachePolicy context) {
		this.key = Objects.requireNonNull(key);
		// a null policy becomes ANY, so equals can compare policies with ==
		this.context = context != null ? context : CachePolicy.ANY;
		// only an in-memory Resource whose content is an Image is held; any other key gets a Held
		// with no image, which is not valid
		this.resource = new Held(key instanceof Resource<?> r && r.content instanceof Image image ? image : null);
		this.region = null;
	}

	// the input of an image cut from another: that one's held image and key, and the region cut
	ImageInput(final Held resource, final ImageKey<?> key, final ImageRegion region, final CachePolicy context) {
		this.key = Objects.requireNonNull(key);
		this.context = context != null ? context : CachePolicy.ANY;
		this.resource = resource;
		this.region = region;
	}

	// an image held in memory
	public static ImageInput of(final BufferedImage image) {
		// the image is both the key and the content of its Resource
		return new ImageInput(Resource.of(image), CachePolicy.ANY);
	}

	public static <K> ImageInput of(final ResourceLoader<K> loader, final K name) {
		return new ImageInput(new ImageKey<>(loader, name), CachePolicy.ANY);
	}

	public ImageKey<?> getKey() {
		return key;
	}

	// what the reader is told of the input: its key (it names the source)
	public Object getOptions() {
		return key;
	}

	public CachePolicy getContext() {
		return context;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof ImageInput)) return false;
		final ImageInput that = (ImageInput) o;
		// the held image is not compared: inputs with equal key, policy and region are equal
		return key.equals(that.key) && context == that.context && Objects.equals(region, that.region);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, context, region);
	}

	@Override
	public String toString() {
		return key + " (" + context + ")";
	}
}
