package unnamed;

public enum ViewMode2 {
	VIEW3D, POV, TOP_VIEW, DETECT, HOVER, LIST;

	/**
	 * Enum constants are singletons, so a width set here is shared by every user of that mode.
	 */
	private int width;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
