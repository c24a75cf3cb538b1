package app.fetch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.FilterFactory;

// the stream of a file resource: the file itself, read from its start
public class FileHandle implements StreamSource {
	private final FileResource resource;

	public FileHandle(FileResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream openStream() throws IOException {
		// Every call opens a new stream at the start of the file; the caller closes it.
		return Files.newInputStream(resource.path);
	}

	@Override
	public FilterFactory getMetadata() {
		return resource.getFingerprint();
	}
}
