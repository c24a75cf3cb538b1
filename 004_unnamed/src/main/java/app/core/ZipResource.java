/*
 * Models a FileResource whose path names an entry inside a zip archive. ZipResourceLoader serves
 * both as the locator's loader and as the source of the archive.
 */
package app.core;

import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;

import annotations.NotNull;

/**
 * File resource that refers to an entry inside a zip archive.
 */
class ZipResource extends FileResource {

    public final ZipResourceLoader zip;

    protected ZipResource(@NotNull Path path, @NotNull ZipResourceLoader zip,
                          @NotNull CacheFactory cacheFactory) {
        // The entry path is used both as the file path and as the locator key.
        super(path, zip, path, cacheFactory);
        this.zip = zip;
    }

    @Override
    public Kind getKind() {
        return Kind.ZIP_STREAM;
    }

    @Override
    protected synchronized StreamSource createHandle() throws IOException {
        return new WrappedSource(this);
    }

    @Override
    public boolean checkExists(boolean block) {
        // Opens the archive on each call and ignores block and the cached field; an IOException is
        // reported as a missing entry.
        try (var zip = this.zip.openZip()) {
            ZipEntry entry = ZipResourceLoader.findEntry(path, zip);
            return entry != null;
        } catch (IOException e) {
            return false;
        }
    }

}
