package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

// the export records the share actions have handled, by their file path (the latest record of a path stays)
public class ExportRecordStore {
    private final Map<Path, ExportOptions> records = new LinkedHashMap<>();

    // the action or state the record got is what the callers show; the store keeps the record itself
    public synchronized void record(ExportOptions record, Object action) {
        records.put(record.getPath(), record);
    }

    public synchronized ExportOptions find(Path path) {
        return records.get(path);
    }

    public synchronized void clear() {
        records.clear();
    }
}
