/*
 * A LocalResource that can never be built: its constructor hands the given resource's bank to the
 * superclass and then throws UnsupportedFeatureException. The other overrides answer null, -1 or
 * false, and getLocator throws the same exception.
 */
package app.core;

import java.io.IOException;

import annotation.NotNull;
import unnamed.AttributeScope;
import unnamed.ExtensionLike;
import unnamed.UnsupportedFeatureException;

/** placeholder resource; creating it always throws. */
public class UnsupportedSource extends LocalResource
{
	UnsupportedSource(final @NotNull LocalResource resource, final @NotNull AttributeScope scope)
	{
		// Reading resource.bank comes first, so a null resource fails with NullPointerException
		// rather than UnsupportedFeatureException.
		super(resource.bank);

		throw new UnsupportedFeatureException();
	}

	@Override
	public ExtensionLike getFileView() { return null; }

	@Override
	public String getLocation() { return null; }

	@Override
	public Kind getKind() { return null; }

	@Override
	protected StreamSource createHandle() throws IOException { return null; }

	@Override
	public long getLength(final boolean refresh) { return -1L; }

	@Override
	protected <G> boolean equalsSource(final Resource<G> other) { return false; }

	@Override
	public String toString() { return null; }

	@Override
	public boolean checkExists(final boolean refresh) { return false; }

	@Override
	public ImageKey getLocator() { throw new UnsupportedFeatureException(); }
}
