/*
 * Resource for a file stored inside a zip archive, with the ZipSource serving both as the loader
 * in its ImageKey and as the opener of the archive.
 */
package app.image;

import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import annotations2.ParamMemberTarget;
import unnamed.ZipUtils;

class ZipResource extends FileResource {

	public final ZipSource zipSource;
	
	protected ZipResource(
		final @ParamMemberTarget Path key, 
		final @ParamMemberTarget ZipSource zipSource,
		final @ParamMemberTarget Context ctx
	) {
		super(key, zipSource, key, ctx);
		this.zipSource = zipSource;
	}
	
	@Override
	public ResourceType getType() {
		return ResourceType.ZIP_STREAM;
	}

	@Override
	protected synchronized
	ByteStreamSource createEntry() throws IOException {
		return new WrappedStreamSource(this);
	}

	@Override
	public boolean checkExists(final boolean recompute) {
		// The recompute flag is ignored: each call reopens the archive and closes it through
		// try-with-resources, and any IOException counts as absent.
		try (ZipFile jf = zipSource.open())
		{
			final ZipEntry en = ZipUtils.findZipEntry(file, jf);
			return en != null;
		} catch(final IOException x) {
			return false;
		}
	}

}
