package app.image;

import java.io.InputStream;

import annotations.Nullable;
import unnamed.FileExtension;

public interface StreamSource {

    @Nullable InputStream openStream();

    FileExtension getMetadata();
}
