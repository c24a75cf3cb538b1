package unnamed;

import java.nio.file.Path;

public class FileNames {
    public static Path withoutExtension(Path fileName) {
        String name = fileName.toString();
        int dot = name.lastIndexOf('.');
        // A dot at position 0, as in ".profile", does not start an extension; "a.tar.gz" gives
        // "a.tar".
        return dot > 0 ? fileName.resolveSibling(name.substring(0, dot)) : fileName;
    }

    // the file name offered for an export of the title: made safe for a file where asked
    public static String suggestName(AppContext4 context, String title, boolean sanitize) {
        return sanitize ? FileUtil.sanitize(title) : title;
    }

    /**
     * Works on the last name only, so a dot in a folder name is never cut.
     */
    public static Path baseName(Path fileName) {
        return withoutExtension(fileName.getFileName());
    }
}
