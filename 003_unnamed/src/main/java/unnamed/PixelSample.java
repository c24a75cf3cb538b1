package unnamed;

// one pixel read from an image layer: its ARGB value, with the type and size of the image it was read from
public class PixelSample {
	private final int imageType;
	private final int rgb;
	private final int width;
	private final int height;

	/**
	 * Values are stored as given, with no check of the type or the size.
	 */
	public PixelSample(int imageType, int rgb, int width, int height) {
		this.imageType = imageType;
		this.rgb = rgb;
		this.width = width;
		this.height = height;
	}

	public int getRGB() {
		return rgb;
	}

	public int getImageType() {
		return imageType;
	}
}
