package app.patch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The patch projects that have been current, in the order they first became current; a layer names one by its index.
 */
public class ParseSettings {
    private static final ParseSettings INSTANCE = new ParseSettings();
    private static final ModeEntry NO_PROJECT = new ModeEntry(null);

    private final List<ModeEntry> entries = new CopyOnWriteArrayList<>();

    public static ParseSettings getInstance() {
        return INSTANCE;
    }

    /**
     * @return the entry of the current project; one without a project when none is current
     */
    public ModeEntry getActive() {
        PatchProject current = AppController.getInstance().getCurrentProject();
        if (current == null) {
            return NO_PROJECT;
        }
        // Look-up and add share one lock, so a project never gets two entries. Projects are
        // compared by identity, and entries are never removed, so indices stay fixed.
        synchronized (entries) {
            for (ModeEntry entry : entries) {
                if (entry.getProject() == current) {
                    return entry;
                }
            }
            ModeEntry entry = new ModeEntry(current);
            entries.add(entry);
            return entry;
        }
    }

    public List<ModeEntry> getEntries() {
        // Registers the current project first, so it is always in the list.
        getActive();
        return entries;
    }
}
