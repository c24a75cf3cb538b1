package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

// an annotator of an ImageCanvas: paints over the image, given the transform from image to canvas coordinates
public interface ImageAnnotator {

	/**
	 * g draws in canvas coordinates; imageToCanvas maps a point of the image onto it.
	 */
	void paint(Graphics2D g, AffineTransform imageToCanvas);
}
