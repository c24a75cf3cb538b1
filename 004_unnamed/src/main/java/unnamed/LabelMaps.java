package unnamed;

import java.awt.image.BufferedImage;

public class LabelMaps {
	/**
	 * Returns 0 for every image and position.
	 */
	public static int labelAt(BufferedImage bufferedImage, int n, int n2) {
		return 0;
	}
}
