package unnamed;

// a request for the image of an entry; a view takes the image it brings only while it still shows that entry
public class ImageRequest<T> {
	private final FileEntry locator;

	public ImageRequest(FileEntry locator) {
		this.locator = locator;
	}

	public FileEntry getLocator() {
		return locator;
	}
}
