package app.core;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public enum LoadMode {
	ANY, FLAT, SIZE_LIMIT, UNDEFINED;

	// ANY keeps an image as it was loaded; the other modes keep it in the one ARGB layout
	public BufferedImage apply(BufferedImage image) {
		// Null and images already in INT_ARGB come back as they are, without a copy.
		if (this == ANY || image == null || image.getType() == BufferedImage.TYPE_INT_ARGB) {
			return image;
		}
		BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = converted.createGraphics();
		// Drawing onto a new ARGB image converts any source layout.
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return converted;
	}
}
