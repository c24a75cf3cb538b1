package unnamed;

import java.awt.image.BufferedImage;

public class ImageClickHandler {
	public ScanDialog scanDialog;
	public BufferedImage bufferedImage;
	public ImageClickHandler(ScanDialog scanDialog, BufferedImage bufferedImage) {
		this.scanDialog = scanDialog;
		this.bufferedImage = bufferedImage;
	}
}
