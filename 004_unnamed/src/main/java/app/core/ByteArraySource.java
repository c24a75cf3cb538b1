/*
 * Serves an in-memory byte array as a StreamSource. Each open call returns a new stream over the
 * same array starting at its first byte, and the descriptor is kept alongside it.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ExtensionLike;

public class ByteArraySource implements StreamSource {
	private final byte[] bytes;
	private final ExtensionLike descriptor;

	ByteArraySource(byte[] bytes, ExtensionLike descriptor) {
		this.bytes = bytes;
		this.descriptor = descriptor;
	}

	public InputStream open() throws IOException {
		return new ByteArrayInputStream(bytes);
	}

	public ExtensionLike getDescriptor() {
		return descriptor;
	}
}
