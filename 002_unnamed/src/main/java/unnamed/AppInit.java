package unnamed;

import java.net.URL;

final class AppInit {
	/**
	 * never made; it only holds a static lookup
	 */
	private AppInit() {
	}

	static URL resolveUrl(String path) {
		return ResourceLocator.resolveUrl(path);
	}
}
