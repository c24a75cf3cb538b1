package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Drawing surface of the screenshot dialog: paints the dialog's annotations over the image, moves the
 * tool being placed with the mouse, places it on a click, or picks a placed annotation that is hit.
 */
class ScreenshotCanvas extends ImagePanel
{
	final ScreenshotDialog dialog;

	ScreenshotCanvas(ScreenshotDialog dialog, BufferedImage image, String title, String caption)
	{
		super(image, title, caption);
		this.dialog = dialog;
	}

	@Override
	public void update(Graphics g)
	{
		super.update(g);
		// Refreshed on every paint, before the annotations are drawn with it.
		dialog.transform = getTransform();
		for (ScreenshotAnnotation annotation : dialog.annotations)
		{
			// Selection is drawn only for the active tool once it is placed, not while it follows
			// the mouse.
			annotation.draw(g, dialog.transform, annotation == dialog.activeTool && annotation.isPlaced());
		}
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		super.mouseMoved(e);
		ScreenshotAnnotation tool = dialog.activeTool;
		if (tool != null && !tool.isPlaced())
		{
			tool.setOrigin(toImage(e));
		}
		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		super.mouseClicked(e);
		ScreenshotAnnotation tool = dialog.activeTool;
		if (tool != null && !tool.isPlaced())
		{
			tool.place(toImage(e));
		}
		else
		{
			// Searched from the end, so the last-added annotation, drawn on top, wins where
			// annotations overlap.
			for (int i = dialog.annotations.size() - 1; i >= 0; i--)
			{
				ScreenshotAnnotation annotation = dialog.annotations.get(i);
				if (annotation.isPlaced() && annotation.isHit())
				{
					dialog.activeTool = annotation;
					dialog.reopenTool = true;
					// Loads the picked annotation's style into the controls.
					annotation.applyStyleToCanvas();
					break;
				}
			}
		}
		// Runs after either branch, so the controls match the current tool and its placed state.
		dialog.refreshControls();
		repaint();
	}

	// the mouse position in image coordinates
	private Point2D toImage(MouseEvent e)
	{
		Point2D screen = new Point2D.Double(e.getX(), e.getY());
		try
		{
			return getTransform().inverseTransform(screen, null);
		}
		catch (NoninvertibleTransformException ex)
		{
			Log.logger.error(ex);
			// With a non-invertible transform the screen position is used unchanged.
			return screen;
		}
	}
}
