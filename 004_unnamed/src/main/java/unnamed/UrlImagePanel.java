/*
 * Shows an image from a URL, drawn unscaled at the panel's top-left corner. Setting the URL
 * fetches the image through a static cache keyed by URL, so panels given the same URL share one
 * Image.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class UrlImagePanel extends JPanel {

	private Image image;
	public int iconWidth;
	public int iconHeight;
	public int borderSize;
	private URL sourceUrl;

	public URL getSourceUrl() {
		return this.sourceUrl;
	}

	public UrlImagePanel(URL url) {
		this.image = null;
		this.iconWidth = 32;
		this.iconHeight = 32;
		this.borderSize = 3;
		this.setOpaque(true);
		this.setSourceUrl(url);
	}

	public void setSourceUrl(URL url) {
		String[] flags = RenderContext.getFlags();
		this.sourceUrl = url;
		if (this.sourceUrl == null) {
			this.image = null;
		}
		else {
			this.image = loadImage(this.sourceUrl);
			if (flags == null) {
				this.image = null;
			}
		}

		this.repaint();
	}

	/**
	 * Creates the image only on the first request for a URL; later calls return the cached one.
	 */
	protected static Image loadImage(URL url) {
		Image image = imageCache.get(url);
		if (image == null) {
			image = Toolkit.getDefaultToolkit().createImage(url);
			imageCache.put(url, image);
		}

		return image;
	}

	private static final Map<URL, Image> imageCache = new HashMap<>();

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (this.image != null) {
			// Passing the panel as observer lets it repaint as the Toolkit image finishes loading.
			g.drawImage(this.image, 0, 0, this);
		}
	}
}
