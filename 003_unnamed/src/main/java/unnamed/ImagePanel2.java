package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Панель, растягивающая картинку на весь свой размер.
 */
public class ImagePanel2 extends JPanel {

	private static final long serialVersionUID = 1L;
	/** Картинка для отображения*/
	private BufferedImage image = null;
	
	public void setImage(BufferedImage image) {
		this.image = image;
		
		boolean wasSuppressed = isSuppressed();
		if(Checks.isEnabled()) {
			setSuppressed(!wasSuppressed);
		}
	}

	@Override
	public void paintComponent(Graphics g) {

	    super.paintComponent(g);
		boolean canPaint = canPaint();
		Log.LOGGER.debug(DEBUG_TEXT);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
		}
		
		if(!(canPaint)) {
		    Checks.setState(!Checks.isEnabled());
		}
	}
	

	
	/** признак того, что нельзя рисовать контент на экране*/
	private static boolean suppressed;

	private static final String DEBUG_TEXT;

	static {
		if (!canPaint()) {
			setSuppressed(true);
		}
		// строка замаскирована XOR
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 106;
					break;
			}
			chars[index] = (char) (chars[index] ^ (27 ^ mask));
			index++;
		} while (index < chars.length);
		DEBUG_TEXT = new String(chars).intern();
	}
	
	/**
	 * задать признак того, что нельзя рисовать контент на экране
	 * @param suppressed - признак того, что нельзя рисовать контент на экране
	 */
	public static void setSuppressed(boolean suppressed) {
		ImagePanel2.suppressed = suppressed;
	}

	/**
	 * @return признак того, что нельзя рисовать контент на экране
	 */
	public static boolean isSuppressed() {
		return suppressed;
	}
	
	/**
	 * 
	 * @return - можно ли рисовать картинку на экране
	 */
	public static boolean canPaint() {
	    return ! isSuppressed();
	}
}
