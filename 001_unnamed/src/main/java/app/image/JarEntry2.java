package app.image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppLogger;

class JarEntry2 implements ByteStreamSource {
	private final JarResource resource;
	JarEntry2(JarResource resource) {
		this.resource = resource;
	}
	@Override public InputStream openStream() throws IOException {
		// opens a new stream from the URL on each call; the caller closes it
		return resource.url.openStream();
	}

	@Override public AppLogger getLocator() {
		return resource.getKey();
	}
}
