package geometry;

public class Binding {
	public final int minX;
	public final int minY;
	public final int maxX;
	public final int maxY;

	/**
	 * Nothing checks that min is at most max.
	 */
	public Binding(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
