/*
 * Stream source that delegates to its ZipResource: metadata is the owner's fingerprint, and each
 * openStream call opens a new stream over the owner's entry path in its zip file.
 */
package app.fetch;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.FilterFactory;

final class ProxyStreamSource implements StreamSource {
	final ZipResource owner;

	ProxyStreamSource(ZipResource forge){
		owner = forge;
	}

	@Override
	public FilterFactory getMetadata(){
		return owner.getFingerprint();
	}

	@Override
	public FilterInputStream openStream() throws IOException {
		FilterInputStream result = new ZipEntryInputStream(owner.path, owner.zipSource.getZipFile());
		return result;
	}
}
