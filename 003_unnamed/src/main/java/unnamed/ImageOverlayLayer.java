/*
 * A render layer bound to one ComponentHost, matched by identity, that draws the shared
 * DistanceField color map image at (50, 10) when one exists; draw returns false in every case.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageOverlayLayer implements RenderLayer 
{
	public ImageOverlayLayer(ComponentHost m) 
	{
		owner = m;
	}

	@Override
	public boolean matches(ComponentHost context) {
		if (context == owner) return true;
		return false;
	}

	@Override
	public boolean draw(Graphics2D g, ViewType renderContext, ComponentHost context) {
		if (owner == null) return false;
		
		BufferedImage testImg = DistanceField.colorMap.getImage();
		if (testImg != null) g.drawImage(testImg, 50, 10, null);
		return false;
	}
	
	private ComponentHost owner;
}
