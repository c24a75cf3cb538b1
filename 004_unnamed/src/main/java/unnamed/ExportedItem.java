package unnamed;

public class ExportedItem {
	public FileEntry locator;

	public FileEntry getLocator() {
		return locator;
	}
}
