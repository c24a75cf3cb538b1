/*
 * Paints a BufferedImage stretched over the whole panel and keeps one static string array shared
 * by all instances. setImage stores the image and, when Settings4.current() is non-null, swaps in
 * a fresh four-slot array; paintComponent logs the decoded tag, draws any image, then calls
 * Settings4.record if the array is set.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePreviewPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private BufferedImage image = null;

	public ImagePreviewPanel() {
		super();
	}

	/**
	 * Sets the image to display
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
		if(Settings4.current() != null)
			setStrings(new String[4]);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		String[] current = getStrings();
		Log.logger.debug(tag);
		if (image != null) {
			// Source is the full image and destination the full panel, so aspect ratio is ignored:
			// a 100x50 image on a 200x200 panel stretches 2x wide and 4x tall.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
		}
		if (current != null) {
			Settings4.record("");
		}
	}
	private static String[] strings;
	private static final String tag;
	
	static {
		if(getStrings() != null)
			setStrings(new String[4]);
		
		// XOR-decode the tag with a rotating mask
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 5;
				break;
			case 1:
				mask = 2;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 20;
				break;
			case 4:
				mask = 40;
				break;
			case 5:
				mask = 114;
				break;
			default:
				mask = 81;
				break;
			}
			// The mask is chosen by index mod 7, so the key sequence repeats every seven
			// characters.
			chars[index] = (char) (chars[index] ^ (9 ^ mask));
			index++;
		} while(index < chars.length);
		
		tag = new String(chars).intern();
	}
	
	public static void setStrings(String[] strings) {
		ImagePreviewPanel.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
		
	}
}
