package app.fetch;

import java.awt.image.BufferedImage;

// the request for an image that is held in memory: the image is its content, and the memory loader stands for it
public class ImageModelRequest extends ModelRequest<String> {

	public ImageModelRequest(BufferedImage image) {
		// The key names the image object by its identity hash, not by its pixels.
		super(ModelLoader.DEFAULT, "image@" + Integer.toHexString(System.identityHashCode(image)), image);
	}
}
