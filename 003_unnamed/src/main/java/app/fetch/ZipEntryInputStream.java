/*
 * Streams one entry of a ZipFile and closes the whole ZipFile when the stream is closed, so the
 * caller hands ownership of zf to this stream.
 */
package app.fetch;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import unnamed.ZipUtils;

public final class ZipEntryInputStream extends FilterInputStream {

	private final ZipFile zipFile;

	ZipEntryInputStream(Path ref, ZipFile zf) throws IOException {
		// The entry is opened in a static helper because the super call must come first.
		super(openEntry(ref, zf));
		zipFile = zf;
	}

	private static InputStream openEntry(Path file, ZipFile zf) throws IOException {
		return zf.getInputStream(ZipUtils.findZipEntry(file, zf));
	}

	@Override
	public void close() throws IOException {
		super.close();
		zipFile.close();
	}
}
