/*
 * Turns a path into a FileResource by resolving it against a fixed root, keeping the unresolved
 * path and this loader with it. Extra data is not used; when any is passed, a warning names the
 * locator, the path and the data.
 */
package app.image;

import java.nio.file.Path;

import unnamed.CollectionUtils;
import unnamed.Log;

/**
 * Loads resources relative to a root path.
 */
public class PathResourceLoader implements ResourceLoader<Path> {

	final Path root;
	private final Location locator;
	public PathResourceLoader(Location locator, Path root) { this.locator = locator; this.root = root; }

	@Override
	public ResourceLocation load(Context context, Path resource, Object... data) {
		if(!CollectionUtils.isEmpty(data)) Log.logger.warn(WARN_MESSAGE, locator, resource, data);
		return new FileResource(root.resolve(resource), this, resource, context);
	}

	// Stored XOR-masked and unmasked when the class loads.
	private static final String WARN_MESSAGE = decode("");

	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 12; break;
				case 1: mask = 121; break;
				case 2: mask = 83; break;
				case 3: mask = 38; break;
				case 4: mask = 56; break;
				case 5: mask = 31; break;
				default: mask = 39; break;
			}
			// Uses the same seven-position cycling mask as the other loaders, with its own mask
			// values and a fixed key of 22.
			chars[i] = (char) (chars[i] ^ (22 ^ mask));
		}
		return new String(chars).intern();
	}

}
