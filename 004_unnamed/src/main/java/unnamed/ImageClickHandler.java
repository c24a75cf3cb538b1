package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

// the scan dialog's clicks on its image: the image panel moves the marker (double click), the dialog shows it (GUESS)
public class ImageClickHandler extends MouseAdapter {
	public ScanDialog scanDialog;
	public BufferedImage bufferedImage;
	public ImageClickHandler(ScanDialog scanDialog, BufferedImage bufferedImage) {
		this.scanDialog = scanDialog;
		this.bufferedImage = bufferedImage;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Every click, single or double, only repaints the dialog.
		scanDialog.repaint();
	}
}
