package app.fetch;

import java.awt.image.BufferedImage;

// a tile of an image layer: the image it is cut from, the image's type and the position in it
public class ProgressListener2 {

	private final BufferedImage image;
	private final int type;
	private final int x;
	private final int y;

	public ProgressListener2(BufferedImage image, int type, int x, int y) {
		this.image = image;
		this.type = type;
		this.x = x;
		this.y = y;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	// a tile that lies on its image
	public static boolean isValid(ProgressListener2 tile) {
		// Both bounds are exclusive at the image's size, so a 100 x 50 image takes x 0 to 99 and y
		// 0 to 49; a null tile or image fails.
		return tile != null && tile.image != null && tile.x >= 0 && tile.y >= 0 && tile.x < tile.image.getWidth()
				&& tile.y < tile.image.getHeight();
	}
}
