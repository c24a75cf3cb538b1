/*
 * Streams a single zip entry, found from a path by ZipResourceLoader.findEntry, and closes the
 * whole ZipFile when the stream closes, so each stream owns its ZipFile.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.ZipFile;


public final class ZipEntryStream extends FilterInputStream
{
	private final ZipFile z_file;

	ZipEntryStream(final Path p, final ZipFile file) throws IOException
	{
		super(openEntry(p, file));

		z_file = file;
	}

	private static InputStream openEntry(final Path p, final ZipFile file) throws IOException
	{ return file.getInputStream(ZipResourceLoader.findEntry(p, file)); }

	@Override
	public void close() throws IOException
	{ super.close();

		// After this, the ZipFile is closed and cannot be reused for other entries.
		this.z_file.close(); }
}
