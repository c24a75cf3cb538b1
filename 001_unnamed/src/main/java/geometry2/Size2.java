package geometry2;

public class Size2 {
	public int x;
	public int y;

	public Size2() {
	}

	public Size2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Size2(Size2 other) {
		this(other.x, other.y);
	}

	public Size2(float width, float height) {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		this(Math.round(width), Math.round(height));
	}

	public int getWidth() {
		return x;
	}

	public int getHeight() {
		return y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Size2 s && s.x == x && s.y == y;
	}

	@Override
	public int hashCode() {
		// Equal sizes give equal hashes, as equals needs; 2x3 hashes to 65.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return x + "x" + y;
	}
}
