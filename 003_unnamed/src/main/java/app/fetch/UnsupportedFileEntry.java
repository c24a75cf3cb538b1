/*
 * A Resource whose constructor always throws NotSupportedException once the super call has run, so
 * it never produces a usable instance. The overrides return null, -1 or false, except getRef,
 * which also throws.
 */
package app.fetch;

import java.io.IOException;

import annotations.NotNull;
import unnamed.FilterFactory;
import unnamed.NotSupportedException;
import unnamed.PageRange;

public class UnsupportedFileEntry extends Resource {
	UnsupportedFileEntry(@NotNull Resource resource, @NotNull PageRange pageRange) {
		super(resource.factory);
		// The super call still runs first, so the factory is read from resource before the throw.
		throw new NotSupportedException();
	}

	@Override
	public FilterFactory getFingerprint() {
		return null;
	}

	@Override
	public String getLocation() {
		return null;
	}

	@Override
	public ResourceType getType() {
		return null;
	}

	@Override
	protected StreamSource createHandle() throws IOException {
		return null;
	}

	@Override
	public long size(boolean d) {
		return -1;
	}

	@Override
	protected <G> boolean matches(BuildFlags<G> model) {
		return false;
	}

	@Override
	public String toString() {
		return null;
	}

	@Override
	public boolean checkExists(boolean refresh) {
		return false;
	}

	@Override
	public ModelRequest getRef() {
		throw new NotSupportedException();
	}
}
