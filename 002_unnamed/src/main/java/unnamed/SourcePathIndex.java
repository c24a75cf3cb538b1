package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

// the input files of a conversion job, each under the index it was first added with
public class SourcePathIndex {
    private final Map<String, Integer> indexes = new HashMap<>();
    private final List<String> paths = new ArrayList<>();
    private final boolean recursive;

    public SourcePathIndex(JobConfig config, boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * A key that is already present keeps its first index; adding it again does nothing.
     */
    public synchronized void add(String key) {
        if (!indexes.containsKey(key)) {
            indexes.put(key, paths.size());
            paths.add(key);
        }
    }

    public synchronized int indexOf(String key) {
        Integer index = indexes.get(key);
        // An unknown key gives -1.
        return index == null ? -1 : index;
    }

    public synchronized int size() {
        return paths.size();
    }

    // adds the input file, or the files of the input folder (and of its subfolders when recursive), in name order
    public void scan(Path input) throws IOException {
        if (input == null)
            return;
        // A path that is neither a folder nor a regular file adds nothing.
        if (!Files.isDirectory(input)) {
            if (Files.isRegularFile(input))
                add(input.toString());
            return;
        }
        // The walk goes through subfolders at every depth; try-with-resources closes the stream.
        try (Stream<Path> files = recursive ? Files.walk(input) : Files.list(input)) {
            // Paths are sorted as strings, so new indexes follow that order; paths added earlier
            // keep their index.
            files.filter(Files::isRegularFile).map(Path::toString).sorted().forEach(this::add);
        }
    }
}
