/*
 * Shows one image loaded from a URL, drawn unscaled at the panel's top-left corner. setUrl fetches
 * it through a static cache shared by every instance, so each URL's Image is created once, then
 * repaints. The image is dropped when the URL is null or ComponentHost returns no host labels.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

	public int cellWidth = 32;
	public int cellHeight = 32;
	public int padding = 3;
	private Image image = null;
	private URL url;
	
	public URL getUrl() {
		return url;
	}
	
	public ImagePanel(final URL url)
	{
		super();
		this.setOpaque(true);
		setUrl(url);
	}

	public void setUrl(URL url) {
		String[] hostLabels = ComponentHost.getHostLabels();
		this.url = url;
		if (url != null) {
			image = loadImage(url);
			if(hostLabels == null) 
				image = null;
		} else
			image = null;
		repaint();
	}

	protected static Image loadImage(URL url) {
		Image image = imageCache.get(url);
		if (image == null) {
			// Toolkit images load in the background; passing this as the observer in drawImage
			// repaints the panel as data arrives.
			image = Toolkit.getDefaultToolkit().createImage(url);
			imageCache.put(url, image);
		}
		return image;
	}

	private static final Map<URL, Image> imageCache = new HashMap<URL, Image>();

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (image != null) {
            g.drawImage(image, 0, 0, this);
		}
	}
}
