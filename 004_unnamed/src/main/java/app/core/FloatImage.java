package app.core;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import imaging.InterpolationMode;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import unnamed.PixelFormat;
import unnamed.Sampler;

// a depth image: each pixel's colour holds a distance in thousandths (red hundreds, green, blue), decoded per pixel
public class FloatImage {
	private final BufferedImage image;
	private final PixelFormat format;
	private final float[] values;

	private FloatImage(BufferedImage image, PixelFormat format) {
		this.image = image;
		this.format = format;
		// One value per pixel, row by row: index y * width + x.
		this.values = new float[image.getWidth() * image.getHeight()];
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				values[y * image.getWidth() + x] = (float) decode(image.getRGB(x, y));
			}
		}
	}

	private static double decode(int rgb) {
		// Only the hundreds digit of red is the major code; the tens and units hold the
		// tenth-pixel offsets. Red 138, green 19, blue 100 give (65536 + 4864 + 100) / 1000 =
		// 70.5.
		int major = ((rgb >> 16) & 0xff) / 100;
		int middle = (rgb >> 8) & 0xff;
		int minor = rgb & 0xff;
		return (major * 65536 + middle * 256 + minor) / 1000.0;
	}

	public static FloatImage fromImage(BufferedImage bufferedImage, PixelFormat format) {
		return bufferedImage == null ? null : new FloatImage(bufferedImage, format);
	}

	public static FloatImage fromImage(BufferedImage bufferedImage, InterpolationMode interpolationMode) {
		// The interpolation mode is not read; the default pixel format is used.
		return fromImage(bufferedImage, PixelFormat.DEFAULT);
	}

	public int getHeight() {
		return image.getHeight();
	}

	public BufferedImage getImage() {
		return image;
	}

	// a pixel without a distance holds no point
	public ProgressListener getListener(int x, int y) {
		// 0.0 stands for no distance, so a true distance of 0 also reads as no point.
		return getValue(x, y) == 0.0 ? ProgressListener.NOPOINT : ProgressListener.STANDARD;
	}

	// the distance at a pixel, 0 where none is kept
	public double getValue(int x, int y) {
		return values[y * getWidth() + x];
	}

	public int getWidth() {
		return image.getWidth();
	}

	public boolean isReady() {
		return image != null;
	}

	// the image scaled to the given width; exact keeps each value as it is (nearest pixel), else the picture is smoothed
	public static FloatImage resize(FloatImage source, int width, boolean exact) {
		// Keeps the aspect: 400 x 200 scaled to width 100 gives height 50; never below 1.
		int height = Math.max(1, (int) Math.round((double) source.getHeight() * width / source.getWidth()));
		// TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so such images are drawn
		// into ARGB.
		int type = source.image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.image.getType();
		BufferedImage scaled = new BufferedImage(width, height, type);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, exact ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
				: RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source.image, 0, 0, width, height, null);
		g.dispose();
		FloatImage result = new FloatImage(scaled, source.format);
		// The values decoded from the scaled picture are overwritten with the nearest source
		// value, so distances are never blended, whichever way the picture was drawn.
		for (int y = 0; y < height; y++) {
			// Source row y * srcHeight / height, in long to avoid overflow, clamped to the last
			// row.
			int sy = Math.min(source.getHeight() - 1, (int) ((long) y * source.getHeight() / height));
			for (int x = 0; x < width; x++) {
				int sx = Math.min(source.getWidth() - 1, (int) ((long) x * source.getWidth() / width));
				result.values[y * width + x] = source.values[sy * source.getWidth() + sx];
			}
		}
		return result;
	}

	public FloatImage resize(int width, boolean exact) {
		return resize(this, width, exact);
	}

	// a point seen from the centre: its distance drawn (in thousandths, with its tenth-pixel offsets in red) where its direction falls
	public void splat(float x, float y, float z, ProgressListener listener) {
		double distance = Math.sqrt(x * x + y * y + z * z);
		// Longitude in the x-z plane, measured from -x and wrapped into [0, 2π).
		double lon = Math.atan2(z, -x);
		if (lon < 0.0)
			lon += Math.PI * 2.0;
		double lat = Math.atan2(y, Math.sqrt(x * x + z * z));
		// Longitude runs right to left across the width; latitude runs from +π/2 at the top to
		// -π/2 at the bottom.
		double mx = getWidth() * (1.0 - lon / (Math.PI * 2.0));
		double my = Math.max(getHeight() * (0.5 - lat / Math.PI), 0.0);
		int px = (int) mx;
		int py = (int) my;
		if (px < 0 || py < 0 || px >= getWidth() || py >= getHeight())
			return;
		int ks = (int) (1000.0 * distance);
		// Capped at 2: from 131072 thousandths (131.072) on, middle and minor stay 0.
		int major = Math.min(ks / 65536, 2);
		int middle = 0;
		int minor = 0;
		if (major <= 1) {
			middle = (ks - 65536 * major) / 256;
			minor = ks - 65536 * major - 256 * middle;
		}
		// The same red packing as DepthColor.sample.
		int red = major * 100 + (int) (10.0 * (mx - px)) * 10 + (int) (10.0 * (my - py));
		// Transparency follows this image's own colour model.
		int alpha = listener == ProgressListener.NOPOINT && image.getColorModel().hasAlpha() ? 0 : 255;
		image.setRGB(px, py, (alpha << 24) | (red << 16) | ((middle & 0xff) << 8) | (minor & 0xff));
		// The full distance is kept in values, not the packed one, so getValue is exact even where
		// the colour is capped.
		values[py * getWidth() + px] = (float) distance;
	}

	// the point a pixel holds, as splat drew it (the pixel's direction at its distance), moved by the matrix where one is
	// given; false where the pixel keeps no distance (GUESS: the sampler is not read)
	public boolean sample(DoubleMatrix4 matrix, int px, int py, Sampler sampler, DoublePoint3 out) {
		double distance = getValue(px, py);
		if (distance == 0.0)
			return false;
		// Pixel centres (+0.5) reverse the mapping in splat: with width 360, px 0 gives lon = 2π(1
		// - 0.5/360).
		double lon = Math.PI * 2.0 * (1.0 - (px + 0.5) / getWidth());
		double lat = Math.PI * (0.5 - (py + 0.5) / getHeight());
		double horizontal = distance * Math.cos(lat);
		// Inverse of splat: x = -h cos(lon), z = h sin(lon), y = d sin(lat).
		out.set(-horizontal * Math.cos(lon), distance * Math.sin(lat), horizontal * Math.sin(lon));
		if (matrix != null)
			matrix.transform(out);
		return true;
	}

	public BufferedImage toImage() {
		return image;
	}

	public double valueAt(int x, int y) {
		return getValue(x, y);
	}
}
