package app.image;

import geometry.FloatVector3;
import geometry.Point32;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.List;
import unnamed.PixelDirection;

public class Grid {

	private final int width;
	private final int height;
	private final float[] values;

	private Grid(int width, int height) {
		this.width = width;
		this.height = height;
		// Row-major cells, 0 where no value was read.
		this.values = new float[width * height];
	}

	// the value of a cell is the first band of its pixel; with an alpha format a transparent pixel holds no value
	public static Grid from(BufferedImage image, FileFormat format) {
		Grid grid = new Grid(image.getWidth(), image.getHeight());
		Raster raster = image.getRaster();
		// getAlphaRaster gives null for an image without alpha, so such an image has every pixel
		// read even with an alpha format.
		Raster alpha = format.hasAlpha() ? image.getAlphaRaster() : null;
		for (int y = 0; y < grid.height; y++) {
			for (int x = 0; x < grid.width; x++) {
				// A skipped cell stays 0, the same as a value of 0 read from the image.
				if (alpha != null && alpha.getSample(x, y, 0) == 0)
					continue;
				// Only band 0 is read; for TYPE_INT_RGB that is the red channel.
				grid.values[y * grid.width + x] = raster.getSampleFloat(x, y, 0);
			}
		}
		return grid;
	}

	// the kind of sample a pixel holds: with an alpha format a transparent pixel holds no point
	public static ColorProfile profileFor(int rgb, FileFormat format) {
		// The top byte of rgb is alpha, so 0x00FFFFFF counts as no point; a null format always
		// gives STANDARD.
		return format != null && format.hasAlpha() && (rgb >>> 24) == 0 ? ColorProfile.NOPOINT : ColorProfile.STANDARD;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	// a grid holds cells once it has a size (OpenClRenderer.prepareMask)
	public boolean isReady() {
		return width > 0 && height > 0;
	}

	// the cells as a grey image, each value the grey level of its pixel (clamped to 0..255), as it was read (from)
	public BufferedImage getImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Rounded, then clamped: 300.4 becomes 255 and -2 becomes 0, so values outside
				// 0..255 do not come back as they were.
				int grey = Math.max(0, Math.min(255, Math.round(values[y * width + x])));
				image.setRGB(x, y, (grey << 16) | (grey << 8) | grey);
			}
		}
		return image;
	}

	public int getColumns() {
		return width;
	}

	public int getRows() {
		return height;
	}

	/**
	 * x is expected in 0..width-1 and y in 0..height-1.
	 */
	public double valueAt(int x, int y) {
		return values[y * width + x];
	}

	// the distance a panorama cell holds; 0 where it holds no point
	public double distanceAt(int x, int y) {
		return valueAt(x, y);
	}

	// the distance along the ray of pixel (i, j) of a width x height panorama; out is set to the point it reaches
	public double rayDistance(int width, int height, int i, int j, Point32 out) {
		// The width and height used here are the panorama's, passed in, not this grid's own
		// fields.
		double distance = distanceAt(i, j);
		FloatVector3 direction = new FloatVector3();
		PixelDirection.toDirection(i, j, width, height, direction);
		// A cell holding 0 sets out to the origin.
		out.set(direction.x * distance, direction.y * distance, direction.z * distance);
		return distance;
	}

	// the points around pixel (i, j) whose distance is within tolerance of the given one; columns wrap around the
	// panorama, rows stop at its edges
	public List<Point32> neighborPoints(int width, int height, int i, int j, int kernelX, int kernelY, double distance,
			double tolerance) {
		List<Point32> points = new ArrayList<>();
		// Rows are kept between the first and the last row of the panorama, so the kernel is cut
		// off at the top and bottom.
		for (int y = Math.max(0, j - kernelY); y <= Math.min(height - 1, j + kernelY); y++) {
			for (int dx = -kernelX; dx <= kernelX; dx++) {
				Point32 point = new Point32();
				// floorMod wraps columns: with width 2048, i = 0 and dx = -1 read column 2047.
				double d = rayDistance(width, height, Math.floorMod(i + dx, width), y, point);
				// Cells holding 0 are skipped; the test is strict, so a difference exactly equal
				// to the tolerance is left out.
				if (d != 0 && Math.abs(d - distance) < tolerance)
					points.add(point);
			}
		}
		return points;
	}

	public float[][] toArray() {
		// Each call makes a new copy; changing the rows leaves the grid as it was.
		float[][] rows = new float[height][width];
		for (int y = 0; y < height; y++)
			System.arraycopy(values, y * width, rows[y], 0, width);
		return rows;
	}
}
