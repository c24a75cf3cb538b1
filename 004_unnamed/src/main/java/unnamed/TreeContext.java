package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// what the content items of one tree share: the listeners told of their changes
public class TreeContext {
    /**
     * Copy-on-write, so listeners can be added or removed while the list is being walked.
     */
    private final List<HolderListener> listeners = new CopyOnWriteArrayList<>();

    public List<HolderListener> getListeners() {
        return listeners;
    }
}
