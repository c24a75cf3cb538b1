/*
 * Stream source whose descriptor and stream both come from its owning zip resource; each open call
 * opens the zip again and wraps it for the owner's path.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.ExtensionLike;

/** Stream source that reads from a {@link ZipResource}. */
final class WrappedSource implements StreamSource {
	
	final ZipResource owner;

	WrappedSource(ZipResource resource) {
		owner = resource;
	}

	@Override
	public ExtensionLike getDescriptor() {
		return owner.getFileView();
	}

	@Override
	public FilterInputStream open() throws IOException {
		return new ZipEntryStream(owner.path, owner.zip.openZip());
	}
}
