package app.image;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

import unnamed.Log;

/**
 * Where a resource path is looked up: in the application's own package (jar or class folder), or as given.
 */
public enum Location implements ResourceLoader<Path> {
	APP_PACKAGE, GENERIC;

	@Override
	public ResourceLocation load(Context context, Path path, Object... data) {
		if (this == APP_PACKAGE) {
			// Class resources take forward slashes from the root, so backslashes are turned and a
			// leading slash is added.
			URL url = Location.class.getResource("/" + path.toString().replace('\\', '/'));
			if (url != null && "jar".equals(url.getProtocol())) {
				return new JarResource(url, path, context);
			}
			if (url != null && "file".equals(url.getProtocol())) {
				try {
					return new FileResource(Path.of(url.toURI()), this, path, context);
				} catch (URISyntaxException e) {
					Log.logger.error(Log.stackTrace(e));
				}
			}
		}
		// APP_PACKAGE ends here too when the resource is missing, has another protocol or has a
		// bad URI.
		return new FileResource(path, this, path, context);
	}
}
