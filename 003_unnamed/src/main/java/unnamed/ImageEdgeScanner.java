package unnamed;

import geom.Point32;

import java.awt.image.BufferedImage;

public class ImageEdgeScanner {

	// the point on the plane under pixel (x, y) of an image laid centred on the plane, each pixel texelWidth wide;
	// null outside the image or where the pixel is transparent (nothing was scanned there)
	public static Point32 sample(BufferedImage image, Plane plane, double texelWidth, int x, int y) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
			return null;
		}
		if (image.getColorModel().hasAlpha() && (image.getRGB(x, y) >>> 24) == 0) {
			return null;
		}
		double u = x * texelWidth - 0.5 * image.getWidth() * texelWidth;
		double v = 0.5 * image.getHeight() * texelWidth - y * texelWidth;
		return plane.toWorld(u, v, 0.0);
	}
}
