package geometry;

// an integer run from x to y that carries the weight z
public class Span {
	public final int x;
	public final int y;
	public final int z;

	public Span(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		// Prints as "[x, y] z", for example "[3, 7] 2".
		return "[" + x + ", " + y + "] " + z;
	}
}
