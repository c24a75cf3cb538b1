package app.image;

import java.awt.image.BufferedImage;

// the input and context an image takes where it has none of its own (a future image: its value comes from a cache)
final class Defaults {
	static final Environment environment = Context.FileKeys;

	private Defaults() {
	}

	// an input of its own for each such image: a blank pixel held in memory
	static ImageInput input() {
		// a new image on each call; BufferedImage compares by identity, so two such inputs are
		// never equal
		return ImageInput.of(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
	}
}
