/*
 * Gives access to a view's cursor, status text, color, height, canvas state and selection, and
 * dispatches events to it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;

public interface ViewHost {
	
	void setCursor(Cursor cursor);

	void setStatus(String text);

	Color getColor();

	int getHeight();

	ViewMode2 getCanvasState();

	Projection getSelection();

	void setSelection(Projection selection);

	void clearSelection();

	void dispatch(Event e);

}
