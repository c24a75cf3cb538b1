package app.image;

import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Hands out the image, texture and text resources of files, one image source per file, from a resource tracker.
 */
public final class ImageKeyFactory {
	/**
	 * All static methods go through this instance's tracker, the shared ResizeTracker.
	 */
	public static final ImageKeyFactory DEFAULT = new ImageKeyFactory(ResizeTracker.INSTANCE);

	private final ResizeTracker tracker;

	private ImageKeyFactory(ResizeTracker tracker) {
		this.tracker = tracker;
	}

	// makes the image readers on the class path known before the first image is read
	public static void initialize() {
		ImageIO.scanForPlugins();
	}

	// the source of a file's image, not read yet
	public static ImageSource create(File file) {
		// Same as keyFor: nothing is read until the source is resolved.
		return keyFor(file.toPath());
	}

	public static ImageSource keyFor(File file) {
		return keyFor(file.toPath());
	}

	public static ImageSource keyFor(Path file) {
		// The tracker keeps one source per Path by equals, so a relative and an absolute path to
		// one file give two sources.
		return DEFAULT.tracker.getImageSource(file);
	}

	// the source of a file's image, read now
	public static ImageSource load(Path file) {
		ImageSource source = keyFor(file);
		// resolve is called before returning, so the read happens here and not on first use.
		source.resolve();
		return source;
	}

	public static ImageSource read(Path file) {
		return load(file);
	}

	// the texture of an image source's file
	public static TextureResource create(ImageSource image) {
		// A source with no file path gives a ref with neither location nor origin, equal to every
		// other such ref.
		return TextureResource.create(DEFAULT.tracker, ImageRef.of(image.getFilePath()));
	}

	public static TextResource load(ResourceRef source) {
		return TextResource.create(DEFAULT.tracker, source);
	}

	public TextureResource get(Textures key) {
		// The key's origin becomes the ref: a Path gives a file location, anything else is held as
		// the origin.
		return TextureResource.create(tracker, ImageRef.of(key.getOrigin()));
	}
}
