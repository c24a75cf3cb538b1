package app.image;

import java.awt.Rectangle;

/**
 * The rectangle of a source image, in pixels, that a cropped image is cut from (x, y, width, height).
 */
public class ImageRegion extends Rectangle {
	/**
	 * equals and hashCode come from Rectangle, so ImageInput compares regions by x, y, width and
	 * height
	 */
	private static final long serialVersionUID = 1L;
}
