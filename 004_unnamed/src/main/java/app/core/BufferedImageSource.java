package app.core;

import java.awt.image.BufferedImage;

public class BufferedImageSource {
	public BufferedImage bufferedImage;
	public BufferedImageSource(BufferedImage bufferedImage) {
		this.bufferedImage = bufferedImage;
	}
}
