package unnamed;

// the largest page the viewer renders, across (width) and down (height), as chosen in the settings panel and kept in the graphics settings
public class PageSizes {
	/**
	 * Zero until set. The fields are static, so one limit is shared by every viewer.
	 */
	private static int maxWidth;
	private static int maxHeight;

	public static int get(boolean height) {
		return height ? maxHeight : maxWidth;
	}

	public static void set(boolean height, int value) {
		if (height)
			maxHeight = value;
		else
			maxWidth = value;
	}

	/**
	 * getMax and setMax are the same as get and set.
	 */
	public static int getMax(boolean height) {
		return get(height);
	}

	public static void setMax(boolean height, int value) {
		set(height, value);
	}
}
