package app.fetch;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.FilterFactory;

// the handle of a resource without content: an empty stream and no entry
public class CommandEvent implements StreamSource {

	@Override
	public InputStream openStream() {
		// Each call returns a new empty stream, so every reader reaches end of stream at once.
		return new ByteArrayInputStream(new byte[0]);
	}

	@Override
	public FilterFactory getMetadata() {
		return null;
	}
}
