package unnamed;

import geometry.Point23;
import geometry.PointPair;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * A marker on a page image: the image it stands on and the point it marks there, in image pixels.
 */
public class Camera2 {
	private final BufferedImage image;
	private Point23 point;

	public Camera2(BufferedImage image) {
		this.image = image;
	}

	public void setPoint(Point23 point) {
		this.point = point;
	}

	public Point23 getPoint() {
		return point;
	}

	public void setCenter(Point2 center) {
		this.point = new Point23(center);
	}

	// the size of the marked image; an image-less marker has none
	public Dimension getSize() {
		return image == null ? null : new Dimension(image.getWidth(), image.getHeight());
	}

	public PointPair getPosition() {
		return point == null ? null : new PointPair(point);
	}
}
