package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Displays an image that can be modified by drawing shapes over it.
 */
final class LayerCanvas extends ImagePanel {
	final Editor owner;
	LayerCanvas(final Editor editor, final BufferedImage image, final String name, final String id) {
		super(image, name, id);

		this.owner = editor;
	}

	/**
	 * Paints the panel and then every layer of the owner. Interactive layers are first moved
	 * to the mouse position, translated into image coordinates.
	 *
	 * @param graphics the graphics context to paint with.
	 */
	@Override
	public void update(final Graphics graphics) {
		final int[] snapshot = Defaults.snapshot();
		super.update(graphics);

		final Point mousePosition = getMousePosition();
		this.owner.transform = this.getTransform();

		for (final AnnotationLayer layer : this.owner.shapes) {
			if (layer instanceof InteractiveLayer && mousePosition != null) {
				final Point2D.Double coordinate = new Point2D.Double(mousePosition.getX(), mousePosition.getY());
				Point2D translated = new Point2D.Double();
				try {
					translated = this.owner.transform.inverseTransform(coordinate, null);
				} catch (final NoninvertibleTransformException e) {
					Log.logger.error(e);
				}
				((InteractiveLayer) layer).moveTo(translated);
 			}

			final boolean selected = layer == this.owner.activeTool && layer.isSelectable();
			layer.paint(graphics, this.owner.transform, selected);
		}
	}

	/**
	 * Overrides the method from the {@link ImagePanel} super class,
	 * handling the mouse movement events for a specific layer in the image panel.
	 *
	 * @param event is an object that represents the mouse movement events.
	 */
	@Override
	public void mouseMoved(final MouseEvent event) {
		super.mouseMoved(event);

		if (this.owner.activeTool != null)
			this.owner.activeTool.refresh();

		this.revalidate();
		this.repaint();
	}

	/**
	 * Handles the mouse click events on the {@link LayerCanvas}. Selects a ready layer when no tool is active
	 * or a shape is pending; otherwise removes the active tool's shape and passes the click to an interactive tool.
	 * The owner's controls are updated afterwards.
	 *
	 * @param event is an object that represents mouse movement and actions made by the user.
	 */
	@Override
	public void mouseClicked(final MouseEvent event) {

		super.mouseClicked(event);

		final int[] snapshot = Defaults.snapshot();
		final AffineTransform transform = this.owner.canvas.getTransform();
		final int mouseX = event.getX();
		final int mouseY = event.getY();

		if (this.owner.activeTool == null) {
			this.selectReadyLayer();
		} else {
			if (this.owner.shapePending) {
				if (!this.selectReadyLayer())
					this.owner.discardInactiveShapes();
			} else {
				this.owner.selectTool(this.owner.activeTool.getType());
				this.owner.activeTool.refresh();

				if (this.owner.activeTool instanceof InteractiveLayer) {
					Point2D result = new Point2D.Double(mouseX, mouseY);
					try {
						result = transform.inverseTransform(result, null);
					} catch (final NoninvertibleTransformException e) {
						Log.logger.error(e);
					}

					((InteractiveLayer) this.owner.activeTool).onPress(result);
				}
			}
		}
		this.owner.updateControls();
	}

	/**
	 * Finds and selects a layer that is ready to perform the draw in the owner layers list.
	 *
	 * @return True if a layer was found and selected for drawing, false otherwise.
	 */
	private boolean selectReadyLayer() {
		final int[] snapshot = Defaults.snapshot();
		for (final AnnotationLayer iterator : this.owner.shapes) {
			if (iterator.isSelectable()) {
				if (iterator.isReady()) {
					this.owner.activeTool = iterator;
					this.owner.shapePending = true;
					iterator.activate();
					return true;
				}
			}
		}
		return false;
	}
}
