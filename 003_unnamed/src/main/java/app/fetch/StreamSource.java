package app.fetch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FileEntry2;
import unnamed.ImageFormat;

public interface StreamSource {

	InputStream openStream() throws IOException;

	static StreamSource fromBytes(byte[] bytes, ImageFormat format) {
		return () -> new ByteArrayInputStream(bytes);
	}

	default InputStream getStream() throws IOException {
		return openStream();
	}

	default InputStream stream() throws IOException {
		return openStream();
	}

	// a source names its entry either as metadata or as info
	default FileEntry2 getMetadata() {
		return getInfo();
	}

	default FileEntry2 getInfo() {
		return getMetadata();
	}

	default FileEntry2 getEntry() {
		return getMetadata();
	}

	default InputStream openMetadataStream() throws IOException {
		return openStream();
	}

	default boolean isInline() {
		return false;
	}
}
