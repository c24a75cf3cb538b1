package unnamed;

import geom.Point3;
import geom.Point32;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ImageEdgeScanner {

	private final Plane plane;
	private final double viewWidth;
	private final double viewHeight;
	private final BufferedImage image;

	// a scanner drawing the points it is given into an image of the plane, viewWidth by viewHeight around the plane's
	// origin, one pixel each rasterInterval (as SegmentImageTask reads the image back); GUESS: the modes and the three
	// flags and the context are not read
	public ImageEdgeScanner(Plane plane, Config2 context, double viewWidth, double viewHeight, double rasterInterval,
			int sampleMode, boolean flag1, boolean flag2, boolean flag3, int scanMode) {
		this.plane = plane;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// Pixels per side are the view size over the raster interval, rounded up and at least 1:
		// 10 by 4.5 at 0.5 gives 20 by 9. An ARGB image starts fully transparent, which is how
		// sample tells unscanned pixels apart.
		this.image = new BufferedImage(Math.max(1, (int) Math.ceil(viewWidth / rasterInterval)),
				Math.max(1, (int) Math.ceil(viewHeight / rasterInterval)), BufferedImage.TYPE_INT_ARGB);
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	// each point drawn in its colour at its pixel of the plane's image; a point in the camera's own coordinates is
	// taken into the world's first (the camera's frame, Config2.convert), one of the project's frame as it is. False
	// when the progress panel is cancelled. GUESS: the tolerance and the fourth flag are not read
	public boolean scanEdges(List<ScanPoint> points, Config2 camera, double tolerance, boolean flag, boolean worldSpace,
			ProgressPanel progress) {
		// A null list scans nothing and counts as finished.
		for (ScanPoint point : points != null ? points : List.<ScanPoint>of()) {
			// The check runs before each point, so a cancel stops the scan between points.
			if (ProgressPanel.isCancelled(progress)) {
				return false;
			}
			Point32 position = worldSpace || camera == null ? point.getPosition()
					: camera.convert(new Point32(point.getLocalX(), point.getLocalY(), point.getLocalZ()), false);
			// The view is shifted by half its size so the plane's origin lands at the image
			// centre. Y is negated because image rows grow downward. With width 10 over 20 pixels,
			// projectX 0 maps to pixel 10.
			int x = (int) Math.floor((plane.projectX(position) + 0.5 * viewWidth) * image.getWidth() / viewWidth);
			int y = (int) Math.floor((-plane.projectY(position) + 0.5 * viewHeight) * image.getHeight() / viewHeight);
			// Points that project outside the view are dropped.
			if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
				// The alpha byte is forced to opaque, so a pixel counts as scanned even when the
				// point's colour has zero alpha.
				image.setRGB(x, y, 0xFF000000 | point.getColor());
			}
		}
		return true;
	}

	// the point on the plane under pixel (x, y) of an image laid centred on the plane, each pixel texelWidth wide;
	// null outside the image or where the pixel is transparent (nothing was scanned there)
	public static Point32 sample(BufferedImage image, Plane plane, double texelWidth, int x, int y) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
			return null;
		}
		// Only an image with alpha can mark unscanned pixels; without alpha, every pixel in range
		// gives a point.
		if (image.getColorModel().hasAlpha() && (image.getRGB(x, y) >>> 24) == 0) {
			return null;
		}
		// This reverses the drawing in scanEdges, with v flipped back. The point returned is the
		// pixel's top-left corner, not its centre.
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
		// The min corner is rounded up and the max corner down, and both are inclusive.
		return sample(image, texelWidth, plane, (int) Math.ceil(min.x), (int) Math.ceil(min.y), (int) Math.floor(max.x),
				(int) Math.floor(max.y), p -> true);
	}

	private static List<Point32> sample(BufferedImage image, double texelWidth, Plane plane, int x0, int y0, int x1, int y1,
			Predicate<Point32> keep) {
		List<Point32> points = new ArrayList<>();
		// Bounds are clamped to the image, so an out-of-range corner scans only the overlap, and a
		// reversed range gives an empty list.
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
