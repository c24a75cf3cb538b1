package app.fetch;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.FilterFactory;

final class StreamSources {

	private StreamSources() {
	}

	// a source without content, for a resource that is not there
	static StreamSource emptyHandle() {
		return new StreamSource() {
			@Override
			public InputStream openStream() {
				// Each call opens a new empty stream, so the first read reports end of stream.
				return new ByteArrayInputStream(new byte[0]);
			}

			@Override
			public FilterFactory getMetadata() {
				return null;
			}
		};
	}
}
