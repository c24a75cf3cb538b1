package unnamed;

import java.awt.Rectangle;

public class ApplicationContext {
	public static int[] flags;
	public Rectangle frameBounds;

	public static int[] getFlags() {
		return flags;
	}

	public void setFrameBounds(Rectangle bounds) {
		this.frameBounds = new Rectangle(bounds);
	}
}
