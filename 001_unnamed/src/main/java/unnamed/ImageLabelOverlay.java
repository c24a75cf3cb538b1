package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// the label images (the active manipulator's command) drawn in the upper left corner of every view
public class ImageLabelOverlay implements Overlay {

	private static final int MARGIN = 10;

	/**
	 * A copy-on-write list, so paint walks a snapshot while images are added or removed.
	 */
	private final List<ImageProvider> images = new CopyOnWriteArrayList<>();

	public ImageLabelOverlay() {
		// Each instance registers itself on construction and is painted from then on.
		EventBus.getOverlayManager().add(this);
	}

	public void addImage(ImageProvider image) {
		// Null and duplicates are ignored; views are repainted only when the list really changes.
		if (image != null && !images.contains(image)) {
			images.add(image);
			repaintViews();
		}
	}

	public void removeImage(ImageProvider image) {
		if (image != null && images.remove(image))
			repaintViews();
	}

	// the image added last
	public ImageProvider getImage() {
		return images.isEmpty() ? null : images.get(images.size() - 1);
	}

	private static void repaintViews() {
		for (ComponentHost<?> view : ComponentHost.getOpenViews())
			view.requestRepaint();
	}

	@Override
	public boolean isTarget(ComponentHost source) {
		return !images.isEmpty();
	}

	@Override
	public boolean paint(Graphics2D graphics2D, ViewType viewType, ComponentHost canvas) {
		int y = MARGIN;
		for (ImageProvider provider : images) {
			Image image = provider.getImage();
			// An image that is not there yet is skipped and takes no space.
			if (image == null)
				continue;
			graphics2D.drawImage(image, MARGIN, y, null);
			// Images stack downward with MARGIN between them: two images 20 high are drawn at y 10
			// and 40.
			y += image.getHeight(null) + MARGIN;
		}
		return false;
	}
}
