package unnamed;

import geom.Point3;
import geom.Point32;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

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

	// the points of the image's pixels, placed as sample places each, that the test keeps
	public static List<Point32> sample(BufferedImage image, double texelWidth, Plane plane, Predicate<Point32> keep) {
		return sample(image, texelWidth, plane, 0, 0, image.getWidth() - 1, image.getHeight() - 1, keep);
	}

	// the points of the pixels between the two corners, given in pixels (GUESS: the grid depth and the edit plane are not
	// read)
	public static List<Point32> sample(BufferedImage image, double texelWidth, Plane plane, double gridDepth, Plane editPlane,
			Point3 min, Point3 max) {
		return sample(image, texelWidth, plane, (int) Math.ceil(min.x), (int) Math.ceil(min.y), (int) Math.floor(max.x),
				(int) Math.floor(max.y), p -> true);
	}

	private static List<Point32> sample(BufferedImage image, double texelWidth, Plane plane, int x0, int y0, int x1, int y1,
			Predicate<Point32> keep) {
		List<Point32> points = new ArrayList<>();
		for (int y = Math.max(0, y0); y <= Math.min(image.getHeight() - 1, y1); y++) {
			for (int x = Math.max(0, x0); x <= Math.min(image.getWidth() - 1, x1); x++) {
				Point32 point = sample(image, plane, texelWidth, x, y);
				if (point != null && keep.test(point)) {
					points.add(point);
				}
			}
		}
		return points;
	}
}
