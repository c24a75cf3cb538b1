package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import app.fetch.ProgressListener2;

// an image as the image layers hold it, with the type it was registered under: its pixels, tiles, pyramid levels
// (halved in both directions per level) and copies
public class ImageFrame {

	private final BufferedImage image;
	private final int type;

	public ImageFrame(BufferedImage image, int type) {
		this.image = image;
		this.type = type;
	}

	/**
	 * The new frame shares the same image, and its pixels are not copied.
	 */
	protected ImageFrame(ImageFrame other) {
		this(other.image, other.type);
	}

	public static ImageFrame fromImage(BufferedImage image, int type) {
		return image != null ? new ImageFrame(image, type) : null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	// the frame at a pyramid level (level 0 is the frame itself); smooth asks for interpolated scaling (GUESS of the flag)
	public ImageFrame pyramidLevel(int level, boolean smooth) {
		// Level 0 or a negative level returns this frame without scaling.
		if (level <= 0) {
			return this;
		}
		// Each level halves both sides by a shift, never below 1 pixel: 1000 by 600 at level 3
		// gives 125 by 75, and 4 by 4 at level 5 gives 1 by 1.
		int width = Math.max(1, getWidth() >> level);
		int height = Math.max(1, getHeight() >> level);
		return new ImageFrame(scaled(image, width, height, smooth), type);
	}

	public ProgressListener2 getTile(int x, int y) {
		return lookupTile(image, type, x, y);
	}

	protected ProgressListener2 lookupTile(BufferedImage source, int sourceType, int x, int y) {
		return new ProgressListener2(source, sourceType, x, y);
	}

	// the first sample of the pixel
	public double getPixelValue(int x, int y) {
		// Reads band 0 only.
		return image.getRaster().getSampleDouble(x, y, 0);
	}

	public PixelSample getPixel(int x, int y) {
		return new PixelSample(type, image.getRGB(x, y), getWidth(), getHeight());
	}

	// the frame's mask: white where the image is opaque, black where it is transparent
	public ImageFrame computeMask() {
		BufferedImage mask = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < getHeight(); y++) {
			for (int x = 0; x < getWidth(); x++) {
				// Any non-zero alpha counts as opaque; an image without alpha reads as alpha 255,
				// so its mask is all white.
				mask.getRaster().setSample(x, y, 0, (image.getRGB(x, y) >>> 24) != 0 ? 255 : 0);
			}
		}
		return new ImageFrame(mask, type);
	}

	// a frame over the same pixels, or over a copy of them when asked
	public static ImageFrame copyOf(ImageFrame frame, boolean copyPixels) {
		if (!copyPixels) {
			return new ImageFrame(frame);
		}
		// The copy is always ARGB, whatever the source's pixel layout; only the type number is
		// carried over.
		BufferedImage copy = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(frame.image, 0, 0, null);
		g.dispose();
		return new ImageFrame(copy, frame.type);
	}

	// the base with the overlay drawn over it (scaled to the base's size)
	public static ImageFrame merge(ImageFrame base, ImageFrame overlay) {
		// The base's pixels are copied first, so the base itself is left unchanged.
		ImageFrame merged = copyOf(base, true);
		Graphics2D g = merged.image.createGraphics();
		g.drawImage(overlay.image, 0, 0, base.getWidth(), base.getHeight(), null);
		g.dispose();
		return merged;
	}

	public static ImageFrame withType(ImageFrame frame, int type) {
		return new ImageFrame(frame.image, type);
	}

	private static BufferedImage scaled(BufferedImage source, int width, int height, boolean smooth) {
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		// Bilinear when smooth, nearest neighbour otherwise.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		return result;
	}
}
