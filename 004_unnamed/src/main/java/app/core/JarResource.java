package app.core;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import annotations.NotNull;
import unnamed.ExtensionLike;
import unnamed.Log;

public class JarResource extends LocalResource {

    final URL url;
    private final ExtensionLike fileView;
    private Path jarPath;
    private boolean available;
    private static final String[] strings;

    // decodes the string table of this class
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public JarResource(@NotNull URL url, @NotNull Path jarPath, @NotNull CacheFactory cacheFactory) {
        super(cacheFactory);
        this.url = Objects.requireNonNull(url);
        this.jarPath = Objects.requireNonNull(jarPath);
        this.available = checkExists(true);
        this.fileView = ExtensionLike.of(this.url.getFile());
    }

    private static boolean hasJarEntry(@NotNull URL jarResourceUrl) {
        boolean exists = false;
        try {
            var connection = jarResourceUrl.openConnection();

            if (connection instanceof JarURLConnection jarConn) {
                var jarFileUri = jarConn.getJarFileURL()
                        .toURI();
                // fails when the jar file URL does not map to a path
                Path.of(jarFileUri);
                String resourcePath = jarResourceUrl.getPath();
                int bang = resourcePath.indexOf('!');
                String locator = resourcePath.substring(bang + 1);

                while (locator.startsWith("")) {
                    locator = locator.substring(1);
                }

                ZipFile zipFile = jarConn.getJarFile();
                ZipEntry entry = zipFile.getEntry(locator);
                exists = entry != null;
            }
        } catch (URISyntaxException | IOException ignore) {
            // the entry cannot be reached, so it is reported as missing
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }

        return exists;
    }

    @Override
    protected StreamSource createHandle() {
        return new WrappedStreamSource(this);
    }

    @Override
    protected <G extends Object> boolean equalsSource(Resource<G> other) {
        if (other instanceof JarResource jar) {
            return jar.url.equals(this.url);
        }

        return false;
    }

    @Override
    public ExtensionLike getFileView() {
        return fileView;
    }

    @Override
    public String getLocation() {
        return url.toString();
    }

    @Override
    public long getLength(boolean force) {
        return url.toString().length();
    }

    @Override
    public String toString() {
        String thisId = super.toString();
        String u = url.toString();

        return strings[1] + thisId +
                strings[0] + u;
    }

    /**
     * @param block re-run the jar entry lookup instead of returning the cached result
     */
    @Override
    public boolean checkExists(boolean block) {
        if (!block) {
            return available;
        }

        available = hasJarEntry(url);
        return available;
    }

    @Override
    public Kind getKind() {
        return Kind.IN_JAR_STREAM;
    }

    @Override
    public ImageKey getLocator() {
        return new ImageKey<>(Format.APP_PACKAGE, jarPath);
    }
}
