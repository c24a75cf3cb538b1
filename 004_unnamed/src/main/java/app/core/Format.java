package app.core;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

import unnamed.Log;

public enum Format implements Loader2<Path> {
	APP_PACKAGE, GENERIC;

	@Override
	public LocalResource load(CacheFactory cacheFactory, Path path, Object... objects) {
		if (this == APP_PACKAGE) {
			// Looked up as a classpath resource; backslashes become slashes because resource names
			// use '/'.
			URL url = Format.class.getResource("/" + path.toString().replace('\\', '/'));
			// Inside a jar the content is read through the jar URL; in a plain folder, from the
			// real file.
			if (url != null && "jar".equals(url.getProtocol())) {
				return new JarResource(url, path, cacheFactory);
			}
			if (url != null && "file".equals(url.getProtocol())) {
				try {
					return new FileResource(Path.of(url.toURI()), this, path, cacheFactory);
				} catch (URISyntaxException e) {
					// A bad URI is logged and the path is then used as given.
					Log.logger.error(Log.stackTrace(e));
				}
			}
		}
		// GENERIC, and any lookup that found nothing, read the path as given.
		return new FileResource(path, this, path, cacheFactory);
	}
}
