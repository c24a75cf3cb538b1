/*
 * Builds one shared texture resource for a blank buffer during class initialization and exposes it
 * through instance.
 */
package app.core;

import java.io.IOException;

import unnamed.Log;

/**
 * Holds a shared texture resource that is loaded when the class is initialized.
 */

class Loader4 {

	final static TextureResource instance;

	private static final String message;

	// Decodes the error message, then loads the shared resource.
	static {
		char[] chars = "".toCharArray();
		int xorKey = 24;
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 90;
					break;
			}
			chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
			index++;
		} while (index < chars.length);
		message = new String(chars).intern();
		// The message is decoded first because createLoader logs it when preloading fails.
		instance = createLoader(Buffer2.blank());
	}
	
	private Loader4() {}

	private static TextureResource createLoader(Buffer2 buffer) {
		TextureResource resource = CacheFactory.SHARED.forBuffer(buffer)
				.addListener(RefCondition.alwaysTrue());

		// An out-of-memory error or I/O failure while preloading is only logged, and the resource
		// is still returned without its preloaded data.
		try {
			resource.preload();
		} catch (OutOfMemoryError | IOException ex) {
			Log.logger.error(message);
		}

		return resource;
	}

}
