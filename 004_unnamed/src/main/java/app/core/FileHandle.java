package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.ExtensionLike;

/**
 * Reads a file resource straight from its path.
 */
public class FileHandle implements StreamSource {
	private final FileResource resource;

	public FileHandle(FileResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream open() throws IOException {
		// Each call opens a new stream on the path; the caller closes it.
		return Files.newInputStream(resource.getPath());
	}

	@Override
	public ExtensionLike getDescriptor() {
		return resource.getFileView();
	}
}
