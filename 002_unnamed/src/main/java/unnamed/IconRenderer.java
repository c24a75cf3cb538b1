package unnamed;

// the renderer of an icon option row (ComponentUtils): the row it shows
public class IconRenderer implements Renderer<Object> {
	private final CellItem item;

	/**
	 * Keeps the row given; getItem returns that same one.
	 */
	public IconRenderer(CellItem item) {
		this.item = item;
	}

	public CellItem getItem() {
		return item;
	}
}
