/*
 * A source of raw streams paired with a descriptor. openStream calls open and passes the stream
 * through the descriptor's wrap, and of builds a source backed by a byte array.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ExtensionLike;

public interface StreamSource extends StreamProvider {

	InputStream open() throws IOException;

	ExtensionLike getDescriptor();

	@Override
	default InputStream openStream() throws IOException { return getDescriptor().wrap(open());  }

	static StreamSource of(byte[] bytes, ExtensionLike extensionLike) {
		return new ByteArraySource(bytes, extensionLike);
	}
}
