/*
 * Adapts a JarResource into a StreamSource: each open asks the resource's URL for a new stream,
 * and the descriptor is the resource's file view.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ExtensionLike;
import unnamed.Log;

class WrappedStreamSource implements StreamSource {
	final JarResource source;

	WrappedStreamSource(JarResource source) {
		this.source = source;
	}

	@Override
	public InputStream open() {
		// A failed open is logged with its stack trace and becomes an empty stream, so callers get
		// zero bytes instead of null or a checked exception.
		try {
			return source.url.openStream();
		} catch (IOException e) {
			Log.logger.error(ioErrorMessage);
			Log.logger.error(Log.stackTrace(e));
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	@Override
	public ExtensionLike getDescriptor() {
		return source.getFileView();
	}

	private static final String ioErrorMessage;

	// Decodes the error message
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 76;
					break;
				case 4:
					key = 24;
					break;
				case 5:
					key = 44;
					break;
				default:
					key = 10;
					break;
			}
			chars[index] = (char) (chars[index] ^ (125 ^ key));
			index++;
		} while (index < chars.length);
		ioErrorMessage = new String(chars).intern();
	}
}
