package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

// the filters the tool windows scan folders with
public final class FileFilters {
    // folders and visible files
    public static final FileFilter SCAN_FILTER = file -> !file.isHidden();

    private FileFilters() {
    }

    // the entries of a folder the image tool works on, in name order (GUESS: each sub-folder holds one entry's images)
    public static List<JnlpFile> scanFiles(File dir) {
        List<JnlpFile> result = new ArrayList<>();
        // A null folder, or one that cannot be listed, gives an empty list, never null.
        File[] files = dir == null ? null : dir.listFiles(SCAN_FILTER);
        if (files == null) {
            return result;
        }
        // Sorted by path name, case-insensitive on Windows and case-sensitive elsewhere.
        java.util.Arrays.sort(files);
        for (File file : files) {
            result.add(new JnlpFile(file));
        }
        return result;
    }
}
