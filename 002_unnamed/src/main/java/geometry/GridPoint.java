package geometry;

// a cell of a pixel grid: its column and row
public class GridPoint {
	public int x;
	public int y;

	public GridPoint() {
	}

	/**
	 * Copies both coordinates; a null source throws NullPointerException.
	 */
	public GridPoint(final GridPoint p) {
		this.x = p.x;
		this.y = p.y;
	}
}
