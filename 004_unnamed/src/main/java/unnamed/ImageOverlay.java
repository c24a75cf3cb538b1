package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public interface ImageOverlay {
	// paints over an image panel; transform maps image pixels to the panel
	void draw(Graphics2D g2d, AffineTransform transform);
}
