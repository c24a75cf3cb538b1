package unnamed;

/**
 * The selection and hover flags are plain fields; setting them notifies no one.
 */
public class ElementGroup extends CacheEntry {
	public boolean selected;
	public boolean hovered;
	public FileEntry locator;

	public FileEntry getLocator() {
		return locator;
	}

	public boolean isHovered() {
		return hovered;
	}

	public boolean isSelected() {
		return selected;
	}
}
