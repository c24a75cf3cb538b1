package unnamed;

public class ElementGroup {
	public boolean selected;
	public boolean hovered;
	public Object locator;

	public Object getLocator() {
		return locator;
	}

	public boolean isHovered() {
		return hovered;
	}

	public boolean isSelected() {
		return selected;
	}
}
