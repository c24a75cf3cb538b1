package unnamed;

public class Item5 {
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	public final Object data;

	public Item5(int x, int y, int width, int height, Object data) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.data = data;
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + ", " + width + "x" + height + "] " + data;
	}
}
