/*
 * Narrows a multi-file drop to one path: only the first file reaches onFile, only if it exists,
 * and an empty drop is ignored.
 */
package unnamed;

import java.io.File;

public interface FileDropListener extends FileListener {
    @Override
    default void onFilesDropped(final File[] files) {
        if (files.length <= 0) {
            return;
        }
        final File first = files[0];
        if (!first.exists()) {
            return;
        }
        onFile(first.getAbsolutePath());
    }

    void onFile(final String path);
}
