package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

// the export records the share actions have handled, by their file path (the latest record of a path stays)
public class ExportRecordStore {
    /**
     * Insertion order is kept for findOptions and forEach. Recording a path again replaces its
     * record but keeps its place.
     */
    private final Map<Path, ExportOptions> records = new LinkedHashMap<>();

    // the action or state the record got is what the callers show; the store keeps the record itself
    public synchronized void record(ExportOptions record, Object action) {
        // The action is not stored. A record without a path is kept under the null key.
        records.put(record.getPath(), record);
    }

    public synchronized ExportOptions find(Path path) {
        return records.get(path);
    }

    // the records of files in the bundle's folder (withinBundle; else all), without the closed ones unless withClosed
    // (GUESS of the two flags)
    public synchronized List<ExportOptions> findOptions(BundleBase bundle, boolean withClosed, boolean withinBundle) {
        Path folder = bundle == null ? null : bundle.getBaseDir();
        List<ExportOptions> found = new ArrayList<>();
        for (ExportOptions record : records.values()) {
            if (!withClosed && record.isClosed())
                continue;
            // With withinBundle and no bundle folder, nothing is returned. startsWith compares
            // whole name parts, so "/a/bc" is not within "/a/b".
            if (withinBundle && (folder == null || record.getPath() == null || !record.getPath().startsWith(folder)))
                continue;
            found.add(record);
        }
        return found;
    }

    public synchronized void forEach(Consumer<ExportOptions> action) {
        // The action runs on a copy, so it may record or clear without a
        // ConcurrentModificationException. It still runs holding the store's lock.
        new ArrayList<>(records.values()).forEach(action);
    }

    public synchronized void clear() {
        records.clear();
    }
}
