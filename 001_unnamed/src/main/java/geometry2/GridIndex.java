package geometry2;

/**
 * The column and row of a cell in a grid.
 */
public class GridIndex {
	public final int x;
	public final int y;

	public GridIndex(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		// Column, then row: x 3 and y 7 print as 3,7.
		return x + "," + y;
	}
}
