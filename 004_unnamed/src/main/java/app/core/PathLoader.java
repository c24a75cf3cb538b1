/*
 * Maps a path key to a FileResource at that key resolved against a fixed root, using the same
 * format for every key. Extra arguments play no part in loading; a non-empty set only produces a
 * warning in the log.
 */
package app.core;

import java.nio.file.Path;

import unnamed.CollectionUtils;
import unnamed.Log;

public class PathLoader implements Loader2<Path> {
	final Path root;
	private final Format factory;

	public PathLoader(Format factory, Path root) {
		this.factory = factory;
		this.root = root;
	}

	@Override
	public LocalResource load(CacheFactory cacheFactory, Path key, Object... optArgs) {
		if(!CollectionUtils.isEmptyArray(optArgs)) {
			Log.logger.warn(warnMessage, factory, key, optArgs);
		}

		// If key is absolute, Path.resolve returns key itself and root is ignored.
		return new FileResource(root.resolve(key), factory, key, cacheFactory);
	}

	/**
	 * Warning text built once at class load by XORing each char with a mask that cycles by
	 * position modulo 7.
	 */
	private static final String warnMessage;

	static {
		// XOR-decode the warning message
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int mask;
			switch(pos % 7) {
				case 0: mask = 75; break;
				case 1: mask = 111; break;
				case 2: mask = 32; break;
				case 3: mask = 87; break;
				case 4: mask = 58; break;
				case 5: mask = 85; break;
				default: mask = 103; break;
			}
			chars[pos] = (char) (chars[pos] ^ (104 ^ mask));
			pos++;
		} while(pos < chars.length);
		warnMessage = new String(chars).intern();
	}
}
