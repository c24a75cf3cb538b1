package app.image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppLogger;

public interface ByteStreamSource extends InputSupplier {

	public abstract AppLogger getLocator();

	public abstract InputStream openStream() throws IOException;

	@Override
	public default InputStream openInput() throws IOException {
		return getLocator().wrap(openStream());
	}

	// a stream to read the source's header (its size and format) from: the source itself
	public default InputStream openMetadataStream() throws IOException {
		return openInput();
	}

	public static ByteStreamSource of(byte[] data, AppLogger locator) {
		return new ByteArraySource(data, locator);
	}

}
