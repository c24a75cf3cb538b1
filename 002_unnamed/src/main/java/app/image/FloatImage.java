package app.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import geometry.Interval;
import unnamed.ColorSampler;
import unnamed.ImageCoords;

// a panorama of point distances: each point is drawn into its picture and its distance kept per pixel
public class FloatImage {

	private final BufferedImage image;
	private final FileFormat format;
	private final float[] values;

	private FloatImage(BufferedImage image, FileFormat format) {
		this.image = image;
		this.format = format;
		// One float per pixel in row-major order, each starting at 0, which reads as no point.
		this.values = new float[image.getWidth() * image.getHeight()];
	}

	public static FloatImage fromImage(BufferedImage image, FileFormat format) {
		// A null image gives a null result rather than an exception.
		return image == null ? null : new FloatImage(image, format);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	// the distance kept at a pixel, 0 where no point fell
	public double getValue(int x, int y) {
		return values[y * getWidth() + x];
	}

	// a point seen from the centre: drawn where its direction falls, its distance kept there
	public void addPoint(float x, float y, float z, ColorProfile profile) {
		// Distance from the centre, e.g. the point (3, 4, 0) is at 5.
		double distance = Math.sqrt(x * x + y * y + z * z);
		Interval at = ImageCoords.projectToPlane(x, y, z, getWidth(), getHeight());
		int px = (int) at.x;
		int py = (int) at.y;
		// Points projected off the picture are dropped, leaving image and values untouched; the
		// cast truncates toward zero, so an x of -0.5 still lands in column 0.
		if (px < 0 || py < 0 || px >= getWidth() || py >= getHeight())
			return;
		ColorSampler.sampleImage(image, distance, at.x, at.y, format, profile);
		// A later point on the same pixel overwrites the distance kept there.
		values[py * getWidth() + px] = (float) distance;
	}

	public BufferedImage toBufferedImage() {
		return image;
	}

	// the image scaled to the given width; exact keeps each value as it is (nearest pixel), else the picture is smoothed
	public static FloatImage resize(FloatImage source, int width, boolean exact) {
		// Height keeps the aspect ratio and is at least 1, e.g. 2048x1024 resized to width 1024
		// gives height 512.
		int height = Math.max(1, (int) Math.round((double) source.getHeight() * width / source.getWidth()));
		BufferedImage scaled = new BufferedImage(width, height, source.image.getType());
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, exact ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
				: RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source.image, 0, 0, width, height, null);
		g.dispose();
		// Picture and values are scaled separately: values are always taken from the nearest
		// source pixel, whatever exact says.
		FloatImage result = new FloatImage(scaled, source.format);
		for (int y = 0; y < height; y++) {
			// Long arithmetic keeps y times the height from overflowing int; min keeps the row
			// inside the source.
			int sy = Math.min(source.getHeight() - 1, (int) ((long) y * source.getHeight() / height));
			for (int x = 0; x < width; x++) {
				int sx = Math.min(source.getWidth() - 1, (int) ((long) x * source.getWidth() / width));
				result.values[y * width + x] = source.values[sy * source.getWidth() + sx];
			}
		}
		return result;
	}
}
