package app.fetch;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import unnamed.Log;

// where an image path is looked up: in the application's own package (jar or class folder), or as given
public enum ImageKind implements ModelLoader<Path> {
    APP_PACKAGE,
    GENERIC;

    @Override
    public Resource newFetcher(Factory factory, Path key, Object... args) {
        if (this == APP_PACKAGE) {
            URL url = packaged(key);
            // The image is inside a jar, so it is read through its URL.
            if (url != null && "jar".equals(url.getProtocol())) {
                return new JarResource(url, key, factory);
            }
            // The image is in a class folder, so it is opened as a plain file.
            if (url != null && "file".equals(url.getProtocol())) {
                try {
                    return new FileResource(Path.of(url.toURI()), this, key, factory);
                } catch (URISyntaxException e) {
                    // A URL that can't be turned into a path falls through to the key as given.
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        }
        // GENERIC keys, and packaged keys that are not found, are opened as paths as given.
        return new FileResource(key, this, key, factory);
    }

    @Override
    public boolean exists(Path key) {
        // && binds tighter than ||: APP_PACKAGE looks in the package first and then on disk, while
        // GENERIC looks only on disk.
        return this == APP_PACKAGE && packaged(key) != null || Files.exists(key);
    }

    private static URL packaged(Path key) {
        // The leading slash resolves the name from the classpath root, and backslashes become '/'.
        // For example, img\a.png becomes /img/a.png.
        return ImageKind.class.getResource("/" + key.toString().replace('\\', '/'));
    }
}
