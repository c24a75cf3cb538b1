package app.fetch;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import unnamed.FileDescriptor;
import unnamed.FilterFactory;

// how a requested file is read: GENERIC reads it whole, or the slice that the arguments name
public enum RequestKind implements ModelLoader<Path> {
	GENERIC;

	@Override
	public Resource newFetcher(Factory factory, Path key, Object... args) {
		File file = key.toFile();
		// Without a FileDescriptor as the first argument, one is built from 0, the file's length
		// and its last-modified time.
		FileDescriptor attributes = args.length > 0 && args[0] instanceof FileDescriptor d ? d
				: new FileDescriptor(0, file.length(), file.lastModified());
		// A second argument of any other type falls back to the factory made from the path.
		FilterFactory identity = args.length > 1 && args[1] instanceof FilterFactory t ? t : FilterFactory.of(key);
		return new FileEntry(factory, file, attributes, identity);
	}

	@Override
	public boolean exists(Path key) {
		return Files.exists(key);
	}
}
