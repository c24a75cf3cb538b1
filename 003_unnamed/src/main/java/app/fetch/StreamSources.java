package app.fetch;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.FileEntry2;

final class StreamSources {

	private StreamSources() {
	}

	// a source without content, for a resource that is not there
	static StreamSource emptyHandle() {
		return new StreamSource() {
			@Override
			public InputStream openStream() {
				return new ByteArrayInputStream(new byte[0]);
			}

			@Override
			public FileEntry2 getMetadata() {
				return null;
			}
		};
	}
}
