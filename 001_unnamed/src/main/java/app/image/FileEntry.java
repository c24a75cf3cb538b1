package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.AppLogger;

class FileEntry implements ByteStreamSource {
	private final FileResource resource;
	FileEntry(FileResource resource) {
		this.resource = resource;
	}
	@Override public InputStream openStream() throws IOException {
		// a new stream on each call; the caller must close it
		return Files.newInputStream(resource.file);
	}

	@Override public AppLogger getLocator() {
		return resource.getKey();
	}
}
