/*
 * Shows one image stretched over the whole panel, redrawn on each repaint from the image last
 * given to setImage. A static string array is shared by every instance through setCache and
 * getCache. A static initializer builds the log tag with XOR.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Class for displaying images.
 */
public class ImagePanel2 extends JPanel {
	public void setImage(BufferedImage image) {
		this.image = image;
		if (Settings3.getRegistry() != null) setCache(new String[3]);
		return;
	}
	@Override
	public void paintComponent(Graphics g) {
		String[] array = getCache();
		super.paintComponent(g);
		Log.logger.debug(tag);
		// The source rectangle is the whole image and the target is the whole panel, so the aspect
		// ratio is not kept: a 100x50 image in a 200x200 panel is scaled 2x across and 4x down.
		if (image != null) g.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
		if (array != null) Settings3.trace("");
		return;
	}
	public static void setCache(String[] array) {
		cache = array;
		return;
	}
	public static String[] getCache() {
		return cache;
	}
	private BufferedImage image = null;
	private static final long serialVersionUID = 1L;
	private static String[] cache;
	private static final String tag;

	// Decodes the log tag.
	static {
		if (getCache() != null) setCache(new String[4]);
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int n4;
			switch (index % 7) {
			case 0: {
				n4 = 108;
				break;
			}
			case 1: {
				n4 = 35;
				break;
			}
			case 2: {
				n4 = 8;
				break;
			}
			case 3: {
				n4 = 28;
				break;
			}
			case 4: {
				n4 = 124;
				break;
			}
			case 5: {
				n4 = 67;
				break;
			}
			default: {
				n4 = 98;
				break;
			}
			}
			// XOR with (15 ^ key) undoes itself, and the key repeats every seven characters.
			chars[index] = (char) (chars[index] ^ (15 ^ n4));
			index++;
		} while (index < chars.length);
		tag = new String(chars).intern();
	}
}
