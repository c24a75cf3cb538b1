package app.image;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import unnamed.Header;
import unnamed.Log;

/**
 * The content of a header's file, read into memory when it is first asked for with forceLoad; dispose lets it go.
 */
public class FileLoader {
	private final Path path;
	private byte[] data;

	public FileLoader(Header source) {
		this.path = source.getPath();
	}

	// the bytes held; with forceLoad the file is read first where it is not yet
	public long getMemorySize(boolean forceLoad) {
		// a header without a path always gives 0. A failed read is logged and leaves data null, so
		// the next forceLoad tries again
		if (data == null && forceLoad && path != null) {
			try {
				data = Files.readAllBytes(path);
			} catch (IOException e) {
				Log.logger.error(Log.formatException(e));
			}
		}
		return data == null ? 0L : data.length;
	}

	public void dispose() {
		data = null;
	}
}
