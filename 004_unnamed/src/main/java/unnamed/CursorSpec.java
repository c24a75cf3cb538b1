package unnamed;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

public class CursorSpec {
	public Cursor cursor;
	public Object value;
	public Point point;
	public String text;

	public CursorSpec(Object value, Point point, String text) {
		this.value = value;
		this.point = point;
		this.text = text;
	}

	// the cursor made from the spec's image and hot spot; a spec without an image has none of its own
	public Cursor getCursor() {
		// Built once and kept; a spec holding neither a Cursor nor an Image stays null, and the
		// caller must supply its own.
		if (cursor == null) {
			if (value instanceof Cursor c) {
				cursor = c;
			} else if (value instanceof Image image) {
				cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, point, text);
			}
		}
		return cursor;
	}
}
