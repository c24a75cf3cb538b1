/*
 * On resize, recomputes the thumbnail and bounds sizes from the visible viewport and empties the
 * shared image cache.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

class ViewportResizeListener extends ComponentAdapter {
	final ThumbnailBrowser owner;
	private final JScrollPane pane;

	ViewportResizeListener(ThumbnailBrowser owner, JScrollPane pane) {
		this.owner = owner;
		this.pane = pane;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Dimension size = pane.getViewport().getExtentSize();
		// If either dimension is too small, both are reset; for example, a 600x100 viewport
		// becomes 256x128.
		if(size.getWidth() < 256.0D || size.getHeight() < 128.0D) size.setSize(256, 128);
		owner.thumbnailSize.setSize(size);
		// thumbnailSize already holds a copy of the values, so only boundsSize loses the
		// placeholder's height.
		size.height -= ThumbnailBrowser.placeholder.getPreferredSize().height;
		owner.boundsSize.setSize(size);
		ThumbnailBrowser.imageCache.clear();
	}
}
