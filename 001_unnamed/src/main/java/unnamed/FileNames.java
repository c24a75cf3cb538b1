package unnamed;

import java.nio.file.Path;

public class FileNames {
    public static Path withoutExtension(Path fileName) {
        String name = fileName.toString();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? fileName.resolveSibling(name.substring(0, dot)) : fileName;
    }

    public static Path baseName(Path fileName) {
        return withoutExtension(fileName.getFileName());
    }
}
