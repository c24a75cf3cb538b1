package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

// an object drawn over the screenshot (text, arrow, rectangle, circle): placed with its tool, styled from the dialog
public interface ScreenshotAnnotation
{
	/**
	 * Called while the tool follows the mouse, before it is placed.
	 */
	void setOrigin(Point2D p);

	void refreshStyle();

	// the cursor shown while the tool is active
	int getType();

	void applyStyleToCanvas();

	void draw(Graphics g, AffineTransform transform, boolean showSelected);

	boolean drawSelection(Graphics2D g2, AffineTransform transform, boolean fill);

	boolean isPlaced();

	ObjectType getObjectType();

	void place(Point2D p);

	/**
	 * Takes no point; the annotation decides on its own whether it is hit.
	 */
	boolean isHit();
}
