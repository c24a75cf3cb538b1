/*
 * Paints one buffered image into the panel at a size fitted to the panel's current dimensions.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ScaledImagePanel extends JPanel {
	private final BufferedImage image;

	ScaledImagePanel(BufferedImage image1) {
		this.image = image1;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Dimension size = this.getSize();
		Dimension scaled = DimensionUtil.scaleToFit(this.image.getWidth(), this.image.getHeight(), size);
		int width = this.image.getWidth();
		int height = this.image.getHeight();
		// Maps the whole source image onto the top-left scaled rectangle, filling transparent
		// pixels with black.
		g.drawImage(this.image, 0, 0, scaled.width, scaled.height, 0, 0, width, height, Color.black, null);
	}
}
