package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

// after the image's marker was moved (click or drag), takes its column as the scan's rotation
public class ImageMouseListener extends MouseAdapter {
	final ImportDialog2 owner;
	final BufferedImage image;

	public ImageMouseListener(ImportDialog2 owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		update();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		update();
	}

	private void update() {
		Camera2 marker = owner.imageOverlay;
		// With no marker, no position or an empty image, the angle is left unchanged.
		if (marker == null || marker.getPosition() == null || image.getWidth() <= 0) {
			return;
		}
		// The column's share of the width becomes a share of a full turn: x 512 in a 2048-wide
		// image gives π/2, which is 90 degrees.
		owner.rotationAngle = marker.getPosition().x / image.getWidth() * 2.0 * Math.PI;
		owner.setSizeLabel(VectorMath.toDegrees(owner.rotationAngle));
	}
}
