package unnamed;

// pixels of an image numbered row by row: index = y * width + x
public class Contours {
	public static int toIndex(int x, int y, int width) {
		return y * width + x;
	}

	public static int getX(int index, int width) {
		return index % width;
	}

	public static int getY(int index, int width) {
		return index / width;
	}

	public static double distance(int index1, int index2, int width) {
		return Math.hypot(getX(index1, width) - getX(index2, width), getY(index1, width) - getY(index2, width));
	}
}
