package app.core;

import unnamed.PixelFormat;

// a distance packed into a colour: its thousandths in the major (red hundreds), middle (green) and minor (blue) codes,
// the tenth-pixel offsets of the place it is drawn at in the rest of red
public class DepthColor {
	private final int majorCode;
	private final int middleCode;
	private final int minorCode;

	public DepthColor(PixelFormat format, double distance) {
		// Thousandths, truncated: 70.5 gives 70500, so major 1, middle (70500 - 65536) / 256 = 19,
		// minor 70500 - 65536 - 4864 = 100.
		int ks = (int) (1000.0 * distance);
		this.majorCode = ks / 65536;
		// Beyond major 1 the middle and minor codes stay 0; with major 0 or 1, red stays at most
		// 199.
		if (this.majorCode > 1) {
			this.middleCode = 0;
			this.minorCode = 0;
		} else {
			this.middleCode = (ks - 65536 * this.majorCode) / 256;
			this.minorCode = ks - 65536 * this.majorCode - 256 * this.middleCode;
		}
	}

	// the major code: above 1 the distance is too far to be packed
	public int count() {
		return majorCode;
	}

	// the colour at the given fractions of a pixel; a sample that holds no point is transparent where the format has alpha
	public int sample(double xOffset, double yOffset, PixelFormat format, ProgressListener listener) {
		// Major 1 with offsets 0.37 and 0.82 gives 100 + 30 + 8 = 138.
		int red = majorCode * 100 + (int) (10.0 * xOffset) * 10 + (int) (10.0 * yOffset);
		int alpha = listener == ProgressListener.NOPOINT && format != null && format.hasAlpha() ? 0 : 255;
		return (alpha << 24) | (red << 16) | (middleCode << 8) | minorCode;
	}

	// the colour of a distance drawn at the map point (x, y) of an image of the given size; 0 outside it or too far
	public static int colorAt(PixelFormat format, double distance, double x, double y, int width, int height) {
		DepthColor color = new DepthColor(format, distance);
		// Too far to pack gives 0.
		if (color.count() > 1)
			return 0;
		int px = (int) x;
		int py = (int) y;
		// A point outside the image gives 0 as well.
		if (px < 0 || py < 0 || px >= width || py >= height)
			return 0;
		return color.sample(x - px, y - py, format, ProgressListener.STANDARD);
	}
}
