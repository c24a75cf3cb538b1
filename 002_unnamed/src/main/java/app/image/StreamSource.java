package app.image;

import java.io.InputStream;

import annotations.Nullable;
import unnamed.FileExtension;

public interface StreamSource {

    /**
     * May be null when the stream cannot be opened, so callers must check.
     */
    @Nullable InputStream openStream();

    FileExtension getMetadata();

    // the file type's extension, as ImageFormat.fromExtension reads it
    default String getExtension() {
        return getMetadata().getExtension();
    }

    // a stream to read the image's header (size) from: the same bytes
    default @Nullable InputStream openInfoStream() {
        // Calls openStream again; with StreamResource this is a separate stream that must be
        // closed too.
        return openStream();
    }
}
