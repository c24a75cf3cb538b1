package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

// a shape drawn over the editor's image: the tool that places it, then the finished shape
public abstract class AnnotationLayer {

	public abstract FeatureFlags getType();

	public abstract void draw(Graphics g, AffineTransform transform, boolean handles);

	public abstract boolean hasEndPoint();

	// whether the mouse is over the shape
	public abstract boolean hitTest();

	// takes the style currently set in the editor controls
	public abstract void captureStyle();

	// shows the shape's style in the editor controls
	public abstract void restoreStyle();

	/**
	 * A shape counts as completed once it has its end point; before that the tool is still placing
	 * it.
	 */
	public boolean isCompleted() {
		return hasEndPoint();
	}

	/**
	 * Only completed shapes can be selected.
	 */
	public boolean isSelectable() {
		return isCompleted();
	}

	public boolean isReady() {
		return hitTest();
	}

	public void activate() {
		// Activating copies the shape's style out to the controls, while refresh copies the
		// controls' style in; swapping them would overwrite one with the other.
		restoreStyle();
	}

	public void refresh() {
		captureStyle();
	}

	public int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	public void paint(Graphics g, AffineTransform transform, boolean selected) {
		draw(g, transform, selected);
	}
}
