package app.image;

import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipFile;

/**
 * Loads resources stored as entries of one zip archive.
 */
final class ZipSource implements ResourceLoader<Path> {

	private final Path zipPath;

	ZipSource(Path zipPath) {
		this.zipPath = zipPath;
	}

	@Override
	public ResourceLocation load(Context context, Path key, Object... data) {
		// The key is passed on unchecked, and the archive is not opened here.
		return new ZipResource(key, this, context);
	}

	/**
	 * Each call opens a new read-only handle on the archive, which the caller must close.
	 */
	ZipFile open() throws IOException {
		return new ZipFile(zipPath.toFile(), ZipFile.OPEN_READ);
	}

	@Override
	public String toString() {
		return zipPath.toString();
	}
}
