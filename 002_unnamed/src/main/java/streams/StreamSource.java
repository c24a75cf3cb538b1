package streams;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StreamSource {
    private StreamSource() {
    }

    public static InputStream open(StreamKind kind, Path path) throws IOException {
        switch (kind) {
            case GENERIC:
            // Every kind falls through to a buffered file stream, which the caller has to close.
            default:
                return new BufferedInputStream(Files.newInputStream(path));
        }
    }
}
