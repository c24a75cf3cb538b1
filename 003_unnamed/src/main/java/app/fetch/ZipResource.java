/*
 * Treats a path as an entry inside a zip file: existence is checked by searching the zip for that
 * entry, and reads go through a proxy stream over this resource.
 */
package app.fetch;

import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import annotations.NotNull;
import unnamed.ZipUtils;

/**
 * A file resource whose entry is looked up inside a zip file.
 */
class ZipResource extends FileResource {

	public final ZipEntryLoader zipSource;

	protected ZipResource(
			@NotNull Path path, 
			@NotNull ZipEntryLoader zipSource,
			@NotNull Factory cache
			) {
		// The path serves as both the file location and the request key.
		super(path, zipSource, path, cache);
		this.zipSource = zipSource;
	}

	@Override
	public ResourceType getType() {
		return ResourceType.ZIP_STREAM;
	}

	@Override
	protected synchronized StreamSource createHandle() throws IOException {
		return new ProxyStreamSource(this);
	}

	@Override
	public boolean checkExists(boolean force) {
		// Reopens the zip on every call and ignores force; an IOException reports the entry as
		// missing.
		try (ZipFile zipFile = zipSource.openZipFile()) {
			ZipEntry entry = ZipUtils.findZipEntry(this.path, zipFile);
			return entry != null;

		} catch (IOException e) {
			return false;
		}
	}
}
