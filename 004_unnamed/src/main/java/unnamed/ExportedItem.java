package unnamed;

public class ExportedItem {
	public Object locator;

	public Object getLocator() {
		return locator;
	}
}
