package app.fetch;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import unnamed.CachedSceneNode;

// GUESS: the bytes of a scene node's file, read when the content is made and held until it is disposed
public class FileContent {
	private byte[] data;

	public FileContent(CachedSceneNode file) {
		try {
			// The whole file is read in the constructor. A read failure is rethrown unchecked, so
			// no content is made.
			data = Files.readAllBytes(file.getFilePath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public long getMemorySize(boolean all) {
		// After dispose the size is 0.
		return data == null ? 0L : data.length;
	}

	public void dispose() {
		data = null;
	}
}
