package app.fetch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FilterFactory;
import unnamed.ImageFormat;

public interface StreamSource {

	InputStream openStream() throws IOException;

	static StreamSource fromBytes(byte[] bytes, ImageFormat format) {
		// The format is not used. Each openStream call gives a fresh stream over the same array,
		// starting at its first byte.
		return () -> new ByteArrayInputStream(bytes);
	}

	default InputStream getStream() throws IOException {
		return openStream();
	}

	default InputStream stream() throws IOException {
		return openStream();
	}

	// a source names its entry either as metadata or as info
	default FilterFactory getMetadata() {
		return getInfo();
	}

	default FilterFactory getInfo() {
		return getMetadata();
	}

	default FilterFactory getEntry() {
		return getMetadata();
	}

	default InputStream openMetadataStream() throws IOException {
		return openStream();
	}

	/**
	 * Sources are not inline unless they override this.
	 */
	default boolean isInline() {
		return false;
	}
}
