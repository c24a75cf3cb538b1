package unnamed;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public final class Drawing {

	private Drawing() {
	}

	// the image at the address as a square icon of the given size; no icon when there is no address
	public static ImageIcon scaleIcon(URL url, int size) {
		if (url == null)
			return null;
		Image image = new ImageIcon(url).getImage();
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}
}
