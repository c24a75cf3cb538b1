package app.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.AppLogger;

class NullEntry implements ByteStreamSource {
	/**
	 * opening cannot fail, so no IOException is declared; each call gives a fresh stream
	 */
	@Override public InputStream openStream() {
		return new ByteArrayInputStream(MemoryResource.emptyBytes);
	}

	@Override public AppLogger getLocator() {
		return AppLogger.EMPTY;
	}
}
