// Plain stand-in for a benchmark case: one point-cloud file of a known format; loading checks it can be read, a run reads it through.
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BenchCase {
    private final File file;
    private final FileFormat format;
    private final FileEntry entry;
    private double rotation;

    BenchCase(File file, FileFormat format) {
        this.file = file;
        this.format = format;
        this.entry = new FileEntry(file.getName());
    }

    // 0 without a screen (no progress window), 1 with one
    public static int mode() {
        return GraphicsEnvironment.isHeadless() ? 0 : 1;
    }

    // the cases for the files of a known format in the first folder: true those ready to run, false those to load first
    // (GUESS: ready = a file of the same name stands in the second folder)
    public static Map<Boolean, List<BenchCase>> groupByType(ArgParser2 args) {
        Map<Boolean, List<BenchCase>> grouping = new HashMap<>();
        // listFiles is null for a missing or unreadable folder, giving an empty map; either key
        // may be absent.
        File[] files = args.pathOne != null ? args.pathOne.toFile().listFiles() : null;
        if (files == null)
            return grouping;
        for (File file : files)
            for (FileFormat format : FileFormat.values())
                if (file.isFile() && file.getName().toLowerCase().endsWith(format.getDottedExtension())) {
                    // Ready depends only on a file of the exact same name existing in the second
                    // folder.
                    boolean ready = args.pathTwo != null && args.pathTwo.resolve(file.getName()).toFile().exists();
                    grouping.computeIfAbsent(ready, b -> new ArrayList<>()).add(new BenchCase(file, format));
                }
        return grouping;
    }

    public FileEntry getEntry() {
        return entry;
    }

    public FileFormat source() {
        return format;
    }

    public File getDescriptor() {
        return file;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public boolean load(ArgParser2 args) throws IOException {
        // Loading only checks that the file is readable.
        return Files.isReadable(file.toPath());
    }

    public void run(ArgParser2 args) throws IOException {
        // Reads the whole file in 64 KiB blocks and discards the bytes.
        byte[] buffer = new byte[1 << 16];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            while (in.read(buffer) >= 0) {
            }
        }
    }
}
