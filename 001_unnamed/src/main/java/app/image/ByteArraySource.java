/*
 * Holds a byte array and its AppLogger; each openStream returns a new ByteArrayInputStream from
 * offset zero, which ByteStreamSource.openInput then wraps with that logger.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppLogger;

public class ByteArraySource implements ByteStreamSource {
	private final byte[] bytes;
	private final AppLogger locator;
	ByteArraySource(byte[] bytes, AppLogger locator) {
		this.bytes = bytes;
		this.locator = locator;
	}
	@Override public InputStream openStream() throws IOException {
		return new ByteArrayInputStream(bytes);
	}

	@Override public AppLogger getLocator() {
		return locator;
	}
}
