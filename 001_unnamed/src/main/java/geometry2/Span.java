package geometry2;

/**
 * Three mutable ints, set together by the one constructor and never checked.
 */
public class Span {
	public int x;
	public int y;
	public int z;

	public Span(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
