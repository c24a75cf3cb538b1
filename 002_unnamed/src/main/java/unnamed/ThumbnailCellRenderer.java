package unnamed;

import app.image.ImageKeyFactory;
import app.image.ImageSource;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

// an image browser entry in the browser's cell size: the file's cached thumbnail above its name; a file with none cached
// yet is read in the background, and shows its thumbnail when the list is drawn again
class ThumbnailCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private final ImageBrowser browser;

	ThumbnailCellRenderer(ImageBrowser browser) {
		this.browser = browser;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Every list value must be a File; any other value fails here with a ClassCastException.
		File file = (File) value;
		JLabel label = (JLabel) super.getListCellRendererComponent(list, file.getName(), index, isSelected, cellHasFocus);
		ImageSource key = ImageKeyFactory.create(file);
		// The cache is looked up by the key's text, so keys that print alike share one thumbnail.
		BufferedImage image = ImageBrowser.imageCache.get(key.toString());
		// On a miss the cell shows its name only, and a load is asked for each time the row is
		// painted while it still misses.
		if (image == null)
			browser.loadThumbnailAsync(index, key);
		label.setIcon(image == null ? null : new ImageIcon(image));
		label.setHorizontalTextPosition(CENTER);
		label.setVerticalTextPosition(BOTTOM);
		// Every cell takes the browser's full size whatever its image, so all rows stay one size.
		label.setPreferredSize(browser.fullSize);
		return label;
	}
}
