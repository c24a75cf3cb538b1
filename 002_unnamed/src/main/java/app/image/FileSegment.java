package app.image;

import java.io.File;

import unnamed.ByteRange;
import unnamed.FileExtension;

/**
 * A file, a byte range in it and its extension, each set once at construction.
 */
class FileSegment {

    final File file;
    final ByteRange range;
    final FileExtension extension;

    FileSegment(File file, ByteRange range, FileExtension extension) {
        this.file = file;
        this.range = range;
        this.extension = extension;
    }
}
