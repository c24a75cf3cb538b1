package unnamed;

import java.awt.Point;

public class CursorSpec {
	public Object cursor;
	public Object value;
	public Point point;
	public String text;

	public CursorSpec(Object value, Point point, String text) {
		this.value = value;
		this.point = point;
		this.text = text;
	}

	public Object getCursor() {
		return cursor;
	}
}
