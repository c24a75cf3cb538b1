package unnamed;

// Stand-in: the reader of a saved layout file (RefactorTask's backup of the page tree, in the page parser's format; that
// engine is not rebuilt, see PageParser): it reads nothing of the loader's file, so its result holds no widget
public class LayoutFileReader {
	private final DocumentLoader2 loader;

	public LayoutFileReader(DocumentLoader2 loader) {
		this.loader = loader;
	}

	/**
	 * Each call returns a new result with no widget; the loader's file is not read.
	 */
	public LayoutResult build() {
		return new LayoutResult();
	}
}
