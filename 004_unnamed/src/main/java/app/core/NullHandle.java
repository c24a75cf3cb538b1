package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import unnamed.ExtensionLike;

/**
 * The stream of a resource without content: always empty.
 */
class NullHandle implements StreamSource {
	@Override
	public InputStream open() {
		// A new stream on each call, always at end of input.
		return new ByteArrayInputStream(EmptyResource.emptyBytes);
	}

	@Override
	public ExtensionLike getDescriptor() {
		// No extension, since there is no content to describe.
		return ExtensionLike.EMPTY;
	}
}
