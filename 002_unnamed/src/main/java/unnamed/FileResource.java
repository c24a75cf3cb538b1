/*
 * Serves local files as a Resource keyed by Path: it reports itself as not remote, checks
 * existence through the file system, and opens a stream on request, wrapping the outcome in an
 * already completed future. Its two texts are decoded once at class load by splitting a blob into
 * length-prefixed chunks and XORing each with key 119 and a 7-step position mask.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class FileResource implements Resource<Path> {

    private static final String[] messages;

    static {
        String blob = "";
        String[] decoded = new String[2];
        int count = 0;
        // The first chunk length is fixed; each later length is read from the char after the
        // previous chunk.
        int length = 12;
        int offset = 0;
        // The char after each chunk holds the length of the next chunk
        while (true) {
            decoded[count++] = decode(blob.substring(offset, offset + length));
            offset += length;
            if (offset >= blob.length()) {
                break;
            }
            length = blob.charAt(offset);
            offset++;
        }
        messages = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            // Repeating this XOR restores the input.
            chars[index] ^= 119 ^ mask(index);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 61;
            case 1:
                return 50;
            case 2:
                return 34;
            case 3:
                return 11;
            case 4:
                return 104;
            case 5:
                return 123;
            default:
                return 32;
        }
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public Class<Path> getType() {
        return Path.class;
    }

    @Override
    public boolean exists2(@NonNull Path path) {
        return path.toFile().exists();
    }

    @Override
    public String describe(@NonNull Path path) {
        return messages[1] + path.toString();
    }

    @Override
    public CompletableFuture<InputStream> openStream(@NonNull Path path) throws LoadException {
        // A missing file is reported by throwing LoadException rather than through the future, so
        // callers must handle both paths.
        if (!exists2(path)) {
            throw new LoadException(messages[0], this, path);
        }
        try {
            // The caller receives an open stream and must close it.
            return CompletableFuture.completedFuture(Files.newInputStream(path));
        } catch (IOException e) {
            // An open failure after the existence check, such as denied permission, arrives as a
            // failed future instead.
            return CompletableFuture.failedFuture(e);
        }
    }
}
