/*
 * Panel that paints a fixed image scaled to fit its current size, as computed by
 * ImageUtil.fitDimension.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImagePanel3 extends JPanel 
{
	private final BufferedImage img;
	
	ImagePanel3(BufferedImage bufferedImg)
	{
		img = bufferedImg;
	}
	
	
	@Override
	public void paint(Graphics g) 
	{
		super.paint(g);
		Dimension parentDim = getSize();
		Dimension toDim = ImageUtil.fitDimension(img.getWidth(), img.getHeight(), parentDim);
		int w = img.getWidth();
		int h = img.getHeight();
		// The whole source image is drawn into the fitted rectangle at the top-left corner, with
		// black behind transparent pixels.
		g.drawImage(img, 0, 0, toDim.width, toDim.height, 0, 0, w, h, Color.black, null);
	}
	
}
